/*
 * Ramp12 page that edits one starting level, an integer from 0 to 4095, through a slider, a
 * spinner and a percent text field kept in step. Every edit goes through setStartLevel, which
 * copies the value into all three controls and, for user edits, writes the SLVL parameter of the
 * page's image. readAll reads the same parameter back without sending it.
 */
package com.ixvodex.imgcontrol;

import com.ixvodex.std.InstrumentException;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDStdUI;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Ramp12Page extends ImageControlPage implements ChangeListener, ActionListener, FocusListener {
	private static final long serialVersionUID = 1L;
	private JTextField m_startLevel;
	private JSpinner m_spin;
	private JSlider m_slide;
	/** Set while setStartLevel updates the controls, so stateChanged ignores the events they raise. */
	private boolean m_updating = false;
	
	public Ramp12Page() {
		super("Ramp12");

		GridBagLayout gbl = new GridBagLayout();
		
		// Our main content panel.
		QDPanel mcp = new QDPanel(gbl);

		setLayout(new BorderLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5,5,5,5);
		
		// Create the custom labels for the slider.
		Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		Font font = new Font("SansSerif", Font.PLAIN, 10);
		// Nine labels are placed every 512 steps; the last lands at 4096, past the slider's 4095
		// maximum, so it moves to 4095. For idx 4, value is 2048 and the label reads " 50.0%".
		for (int idx=0; idx<=8; idx++) {
			int value = (idx*512); 
			if (value==4096) value--;

			String label = String.format("%1$5.1f%%", (idx/8.0) * 100.0);
			JLabel l = new JLabel(label);
			l.setForeground(QDStdUI.getActionForeground());
			l.setFont(font);
			labels.put(value, l);
		}
		
		// The slider itself
		m_slide = new JSlider(JSlider.HORIZONTAL, 0, 4095, 0);
		m_slide.setPaintLabels(true);
		m_slide.setPaintTrack(true);
		m_slide.setLabelTable(labels);
		m_slide.setBackground(QDStdUI.getBackground());
		m_slide.addChangeListener(this);
		c.gridx=0; c.gridy=0;
		gbl.setConstraints(m_slide, c);
		mcp.add(m_slide);
		
		QDPanel sl = new QDPanel();
		m_startLevel = new JTextField(4);
		m_startLevel.addActionListener(this);
		m_startLevel.addFocusListener(this);
		sl.add(new QDLabel("Starting Level %: "));
		sl.add(m_startLevel);
		m_spin = new JSpinner();
		// With the plain text field as editor, typed values arrive through actionPerformed, while
		// the arrows change the spinner model and fire stateChanged.
		m_spin.setEditor(m_startLevel);
		m_spin.addChangeListener(this);
		sl.add(m_spin);
		c.gridx=0; c.gridy=1;
		gbl.setConstraints(sl, c);
		mcp.add(sl);
		
		// Add the content panel through a scroller.
		add(new JScrollPane(mcp), BorderLayout.CENTER);		
	}
		
	public void stateChanged(ChangeEvent ce) {
		if (m_updating) return;
		if (ce.getSource()==m_spin) {
			int val = ((Integer)m_spin.getValue()).intValue();
			// An out-of-range value is clamped by setting the model again, which fires
			// stateChanged once more with the clamped value, and that second call does the send.
			if (val < 0) { m_spin.setValue(new Integer(0)); return; }
			if (val > 4095) { m_spin.setValue(new Integer(4095)); return; }
			setStartLevel(val, true);
		} else if (ce.getSource()==m_slide) {
			setStartLevel(m_slide.getValue(), true);
		}
	}
	
	protected void readAll() throws InstrumentException {
		// Passes false so the level read from the instrument is shown but not sent back.
		setStartLevel(getInt("XIMG:PARM? " + getImageName() + " SLVL"), false);
	}
	
	
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource()==m_startLevel) {
			double val;
			try {
				val = Double.parseDouble(m_startLevel.getText());
			} catch (NumberFormatException e) {
				// Text that is not a number puts the current level back.
				setStartLevel(m_slide.getValue(), false);
				return;
			}
			// Converts percent to level, then clamps. For example, 50 gives round(2047.5) = 2048.
			int intVal = (int)Math.round((val/100.0) * 4095.0);
			if (intVal < 0) intVal = 0;
			if (intVal > 4095) intVal = 4095;
			setStartLevel(intVal, true);
			m_startLevel.selectAll();
		}
	}
	
	/**
	 * The text, spinner and slider are updated while m_updating is set, so their change events do
	 * not recurse; only then, when asked, is the level sent. For level 4095 the text shows 100.00.
	 */
	protected void setStartLevel(int level, boolean sendResult) {
		try {
			m_updating = true;
			m_startLevel.setText(String.format("%1$.2f", ((level/4095.0) * 100.0)));
			m_spin.setValue(new Integer(level));
			m_slide.setValue(level);
			m_updating = false;
			if (sendResult) {
				sendCmd("XIMG:PARM " + getImageName() + " SLVL " + level);
			}
		} catch (InstrumentException e) {}
	}
	
	public void focusGained(FocusEvent fe) {
		if (fe.getSource() instanceof JTextField) {
			((JTextField)fe.getSource()).selectAll();
		}
	}

	public void focusLost(FocusEvent fe) {
	}
}
