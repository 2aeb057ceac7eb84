/*
 * Exercises the Image Control plug-in end to end against a simulated unit whose every command line
 * is logged. Each test calls start, which builds the panel through the plug-in with getTopPanel
 * and then calls starting, as a host does. Widgets are found by type and by their position in the
 * component tree, then driven. The tests check the logged commands, the widgets, and the unit's
 * state. Reads through unit leave the log unchanged, so they can sit between the steps under test.
 */
package com.ixvodex.imgcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvodex.std.InstrumentResponse;
import com.ixvodex.std.QDUtil;
import com.ixvodex.std.SimulatedInstrument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * What Image Control does, run through the plug-in as a host starts it, against the simulated
 * unit. Each test drives the widgets and reads back what the unit holds.
 */
public class ImageControlTest {
	/**
	 * Every line the current unit received, in order. Each start replaces it, and page clears it
	 * so later checks see only what the widget action sent.
	 */
	private List<String> m_sent;
	private SimulatedInstrument m_unit;
	/**
	 * A test that starts twice must assign a fresh plug-in first, since getTopPanel returns the
	 * panel it already built.
	 */
	private ImageControlPlugin m_plugin = new ImageControlPlugin();
	private ImageControl m_panel;

	/** Starts the plug-in as its hosts do, on a unit of the given model that logs every line. */
	private void start(String model, final String failing) {
		// The anonymous unit below logs into this final local, so the list it writes to is the one
		// the field holds.
		final List<String> sent = m_sent = new ArrayList<String>();
		m_unit = new SimulatedInstrument(model) {
			public InstrumentResponse sendCmd(String cmd) {
				sent.add(cmd);
				// Only a line equal to failing, as a whole, gets the error reply. A null failing
				// never matches, so every line then reaches the simulation.
				return cmd.equals(failing) ? new InstrumentResponse("Failed: " + cmd, true) : super.sendCmd(cmd);
			}
		};
		// getTopPanel comes before starting, the same order runStandalonePlugIn uses.
		m_panel = (ImageControl)m_plugin.getTopPanel(QDUtil.createContext(m_unit));
		m_plugin.starting();
	}

	/** Asks the unit directly, leaving no trace in the log. */
	private String unit(String cmd) {
		String reply = m_unit.sendCmd(cmd).getResponse();
		// sendCmd on the logging unit has just appended cmd. Removing the last entry takes it out
		// of the log again.
		m_sent.remove(m_sent.size() - 1);
		return reply;
	}

	/**
	 * Depth-first in component order, with each parent listed before its children. The indexes
	 * given to find count positions in this order.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add((T)child);
			if (child instanceof Container)
				found.addAll(all((Container)child, type));
		}
		return found;
	}

	/**
	 * Throws IndexOutOfBoundsException when fewer than index + 1 components of the type exist.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, int index) {
		return all(c, type).get(index);
	}

	/**
	 * The first button in tree order whose text matches exactly.
	 */
	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText()))
				return b;
		}
		throw new AssertionError("No button " + text);
	}

	private JTabbedPane tabs() {
		return find(m_panel, JTabbedPane.class, 0);
	}

	/** Selects the tab and returns its page. */
	private Container page(int tab) {
		tabs().setSelectedIndex(tab);
		m_sent.clear();
		return (Container)tabs().getComponentAt(tab);
	}

	/**
	 * postActionEvent runs the field's action listeners as pressing Enter would, so the typed text
	 * is committed.
	 */
	private static void type(JTextField field, String text) {
		field.setText(text);
		field.postActionEvent();
	}

	private List<String> labels() {
		List<String> texts = new ArrayList<String>();
		for (JLabel l : all(m_panel, JLabel.class))
			texts.add(l.getText());
		return texts;
	}

	private boolean visible(Component c) {
		// Checks c and each ancestor below m_panel. c must lie inside m_panel, and m_panel's own
		// visibility is not checked.
		for (; c != m_panel; c = c.getParent()) {
			if (!c.isVisible())
				return false;
		}
		return true;
	}

	private JLabel errorLine() {
		for (JLabel l : all(m_panel, JLabel.class)) {
			// The error line is taken to be the first label drawn in red.
			if (Color.red.equals(l.getForeground()))
				return l;
		}
		throw new AssertionError("No error line");
	}

	@Test
	public void standaloneStartAsksTheUnitAndFillsTheFormatPanel() {
		start("9800", null);
		assertEquals("*IDN?", m_sent.get(0));
		assertEquals("IMGL Ramp12", m_sent.get(2));
		assertTrue(m_sent.contains("XVSI 4;FMTU"));
		// XVSI? reports the applied value, which only FMTU updates. So 4 shows that FMTU followed
		// XVSI 4.
		assertEquals("4", unit("XVSI?"));
		assertTrue(labels().contains("1080p60: 1920 x 1080"));
		// main titles the frame with this name.
		assertEquals("Simulated 9800", m_panel.getInstrument().getConnection().getName());
	}

	@Test
	public void appletStartedAgainAfterStopReactivatesWithoutResettingTheInput() {
		start("9800", null);
		assertTrue(m_plugin.closing());
		m_sent.clear();
		m_plugin.starting();
		assertTrue(m_sent.contains("IMGL Ramp12"));
		// On restart the image is reloaded, but the video input is not sent again.
		assertFalse(m_sent.contains("XVSI 4;FMTU"));
	}

	@Test
	public void hostGetsOnePanelAndMayClose() {
		start("9800", null);
		assertEquals("Image Control", m_plugin.getPlugInName());
		assertSame(m_panel, m_plugin.getTopPanel(QDUtil.createContext(null)));
		assertTrue(m_plugin.closing());
	}

	@Test
	public void unsupportedOrSilentUnitHidesTheForm() {
		for (int i = 0; i < 2; i++) {
			m_plugin = new ImageControlPlugin();
			start(i == 0 ? "8812" : "9800", i == 0 ? null : "*IDN?");
			// Only *IDN? was sent in both cases: model 8812 answers it but is unsupported, and on
			// 9800 the *IDN? line itself fails.
			assertEquals(1, m_sent.size());
			assertFalse(visible(tabs()));
			assertFalse(visible(button(m_panel, "Save")));
			assertFalse(visible(button(m_panel, "Get")));
			assertTrue(labels().contains("The instrument does not support the Image Control feature."));
		}
	}

	@Test
	public void withoutInstrumentTheErrorLineSaysNotConnected() {
		m_panel = (ImageControl)m_plugin.getTopPanel(QDUtil.createContext(null));
		m_plugin.starting();
		tabs().setSelectedIndex(2);
		assertEquals("Not Connected", errorLine().getText());
	}

	@Test
	public void selectingATabActivatesItsPageAndReadsItsParameters() {
		start("9800", null);
		unit("XIMG:PARM Checkers CHECKW 37");
		m_sent.clear();
		tabs().setSelectedIndex(2);
		assertEquals(Arrays.asList("IMGP /Cache0/Images", "IMGL Checkers", "ISUB 0;IMGU;*OPC?",
			"XIMG:PARM? Checkers CLR1"), m_sent.subList(0, 4));
		// Spinner 6 on the Checkers page shows the CHECKW of 37 that was set directly on the unit.
		assertEquals(37, find((Container)tabs().getComponentAt(2), JSpinner.class, 6).getValue());
	}

	@Test
	public void rampStartLevelFollowsSliderSpinnerAndPercentWithinRange() {
		start("9800", null);
		Container ramp = page(0);
		JSlider slider = find(ramp, JSlider.class, 0);
		JSpinner spinner = find(ramp, JSpinner.class, 0);
		JTextField percent = find(ramp, JTextField.class, 0);
		slider.setValue(1000);
		assertEquals("1000", unit("XIMG:PARM? Ramp12 SLVL"));
		assertEquals(1000, spinner.getValue());
		// 1000 / 4095 * 100 = 24.42.
		assertEquals("24.42", percent.getText());
		spinner.setValue(5000);
		// 5000 is above the 12-bit top of 4095, so it is clamped.
		assertEquals("4095", unit("XIMG:PARM? Ramp12 SLVL"));
		assertEquals(4095, slider.getValue());
		type(percent, "50");
		// 50 % of 4095 is 2047.5, sent as 2048. Shown back, 2048 / 4095 * 100 is 50.01.
		assertEquals("2048", unit("XIMG:PARM? Ramp12 SLVL"));
		assertEquals("50.01", percent.getText());
		type(percent, "-20");
		assertEquals("0", unit("XIMG:PARM? Ramp12 SLVL"));
	}

	@Test
	public void colourComponentsAreSentAndGrayScaleAveragesThem() {
		start("9800", null);
		Container rampDif = page(1);
		find(rampDif, JSlider.class, 0).setValue(3000);
		type(find(rampDif, JTextField.class, 1), "50");
		find(rampDif, JSpinner.class, 2).setValue(-7);
		// Red comes from slider 0, green from 50 % typed in field 1, and blue -7 is clamped to 0.
		assertEquals("3000, 2048, 0", unit("XIMG:PARM? RampDif CLR1"));
		assertEquals("2048", find(rampDif, JSpinner.class, 1).getValue().toString());
		// The swatch scales each component to 0..255: 3000 gives 187, 2048 gives 128, 0 gives 0.
		assertEquals(new Color(187, 128, 0), all(rampDif, JLabel.class).get(0).getBackground());
		button(rampDif, "Gray Scale Mode").doClick();
		// The average (3000 + 2048 + 0) / 3 = 1682.67 is sent as 1682, on all three components.
		assertEquals("1682, 1682, 1682", unit("XIMG:PARM? RampDif CLR1"));
		assertEquals("0, 0, 0", unit("XIMG:PARM? RampDif CLR2"));
		// In gray mode one slider sets all three components of CLR2.
		find(rampDif, JSlider.class, 4).setValue(900);
		assertEquals("900, 900, 900", unit("XIMG:PARM? RampDif CLR2"));
		button(m_panel, "Set to Defaults").doClick();
		assertEquals("0, 0, 0", unit("XIMG:PARM? RampDif CLR2"));
	}

	@Test
	public void sizesAreClampedAndSquareChecksCopiesWidthToHeight() {
		start("9800", null);
		// NBITS above 12 is clamped to 12.
		find(page(1), JSpinner.class, 6).setValue(20);
		assertEquals("12", unit("XIMG:PARM? RampDif NBITS"));
		// NBARS below 2 is raised to 2.
		type(find(page(3), JTextField.class, 6), "1");
		assertEquals("2", unit("XIMG:PARM? ContBars NBARS"));
		Container checkers = page(2);
		type(find(checkers, JTextField.class, 6), "30");
		button(checkers, "Square Checks").doClick();
		assertEquals("30", unit("XIMG:PARM? Checkers CHECKH"));
		// With Square Checks set, changing spinner 7 also sends CHECKW and updates text field 6.
		find(checkers, JSpinner.class, 7).setValue(44);
		assertEquals("44", unit("XIMG:PARM? Checkers CHECKW"));
		assertEquals("44", find(checkers, JTextField.class, 6).getText());
	}

	@Test
	public void toolbarSavesResetsAndRestoresDefaultsOfTheCurrentPage() {
		start("9800", null);
		Container checkers = page(2);
		JSpinner width = find(checkers, JSpinner.class, 6);
		width.setValue(50);
		button(m_panel, "Save").doClick();
		width.setValue(60);
		button(m_panel, "Reset to Saved").doClick();
		assertEquals("50", unit("XIMG:PARM? Checkers CHECKW"));
		assertEquals(50, width.getValue());
		// Defaults come from the unit, where CHECKW is 16.
		button(m_panel, "Set to Defaults").doClick();
		assertEquals("16", unit("XIMG:PARM? Checkers CHECKW"));
		assertEquals(16, width.getValue());
	}

	@Test
	public void formatControlsSendTheirCommandsAndGetMapsTheUnitBack() {
		start("9800", null);
		// The lists are indexed in tree order.
		List<JComboBox> lists = all(m_panel, JComboBox.class);
		lists.get(0).setSelectedIndex(1);
		lists.get(2).setSelectedIndex(2);
		lists.get(3).setSelectedIndex(2);
		button(m_panel, "GAMC").doClick();
		// The queries read applied values, so these five numbers show that FMTU ran after the
		// settings were sent.
		assertEquals("32;15;2;12;1", unit("PELD?;DVST?;DVSM?;NBPC?;GAMC?"));
		assertTrue(m_sent.contains("DVST 15;DVSM 2"));
		assertTrue(m_sent.contains("FMTU"));
		lists.get(2).setSelectedIndex(0);
		assertEquals("10;0", unit("DVST?;DVSM?"));
		// Sets and applies settings on the unit directly. Get must then select each list from what
		// the unit reports.
		unit("DVST 15;DVSM 0;NBPC 10;PELD 8;DVQM 2;FMTU");
		button(m_panel, "Get").doClick();
		assertEquals(0, lists.get(0).getSelectedIndex());
		assertEquals(2, lists.get(1).getSelectedIndex());
		assertEquals(1, lists.get(2).getSelectedIndex());
		assertEquals(1, lists.get(3).getSelectedIndex());
	}

	@Test
	public void errorReplyIsShownInRedUntilTheNextGoodReply() {
		start("9800", null);
		Container checkers = page(2);
		button(m_panel, "Reset to Saved").doClick();
		assertEquals("No saved parameters for Checkers", errorLine().getText());
		// No save has been made for Checkers yet, so XIMG:PRML fails and its message is shown.
		assertEquals("XIMG:PRML Checkers", m_sent.get(m_sent.size() - 1));
		find(checkers, JSpinner.class, 6).setValue(9);
		// The next reply without an error empties the error line.
		assertEquals("", errorLine().getText());
	}
}
