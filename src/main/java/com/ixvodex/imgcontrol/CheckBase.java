/*
 * Builds a settings page for a two-colour pattern image from two ColorControl panels, a grey-scale
 * toggle and a numeric size field that serves as a JSpinner's editor. Colour edits arrive through
 * stateChanged, which sends both colours with XIMG:PARM. Size edits are clamped to the
 * constructor's range and pass through setCheckSize, which updates the field, the spinner and the
 * instrument. readAll pulls the current values back from the instrument. A second size field and
 * the Square Checks toggle exist only after a subclass calls addSecondSize.
 */
package com.ixvodex.imgcontrol;

import com.ixvodex.std.InstrumentException;
import com.ixvodex.widgets.QDCheckBox;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CheckBase extends ImageControlPage
	implements ChangeListener, ActionListener, FocusListener
{
	private static final long serialVersionUID = 1L;
	private ColorControl	m_color1, m_color2;
	private QDCheckBox		m_grayScale;
	private JTextField		m_checkSize, m_checkSize2;
	private JSpinner		m_spin, m_spin2;
	private QDCheckBox		m_square;
	/**
	 * When true, setCheckSize copies every size change to the other field, so both sizes stay
	 * equal.
	 */
	private boolean			m_isSquare = false;
	
	/**
	 * Parameter names used for the two sizes in XIMG:PARM commands; m_nName2 stays null until
	 * addSecondSize runs, which readAll checks.
	 */
	private String			m_nName, m_nName2 = null;
	/**
	 * Inclusive bounds shared by both sizes, for example 1 to 100 on the checkers page.
	 */
	private int				m_minN, m_maxN;
	
	/**
	 * Kept as fields so that addSecondSize can add a third row to the same grid.
	 */
	private GridBagLayout	m_layout;
	private QDPanel			m_panel;

	public CheckBase(String pageName, String color1Name, 
						String color2Name, String sizeLabel, 
						int minN, int maxN, String nName)
	{
		super(pageName);
		m_minN = minN;
		m_maxN = maxN;
		m_nName = nName;
		m_layout = new GridBagLayout();
		m_panel = new QDPanel(m_layout);
		setLayout(new BorderLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		// For color 1
		gbc.gridx = 0;
		gbc.gridy = 0;
		m_color1 = new ColorControl(color1Name);
		m_color1.addChangeListener(this);
		m_layout.setConstraints(m_color1, gbc);
		m_panel.add(m_color1);
		gbc.gridx = 1;
		gbc.gridy = 0;
		// For color 2
		m_color2 = new ColorControl(color2Name);
		m_color2.addChangeListener(this);
		m_layout.setConstraints(m_color2, gbc);
		m_panel.add(m_color2);
		// Other commands
		m_grayScale = new QDCheckBox("Gray Scale Mode");
		m_grayScale.addActionListener(this);
		gbc.gridx = 0;
		gbc.gridy = 1;
		m_layout.setConstraints(m_grayScale, gbc);
		m_panel.add(m_grayScale);
		QDPanel comp = new QDPanel();
		m_checkSize = new JTextField(4);
		m_checkSize.addActionListener(this);
		m_checkSize.addFocusListener(this);
		comp.add(new QDLabel(sizeLabel + ": "));
		comp.add(m_checkSize);
		m_spin = new JSpinner();
		// The text field becomes the spinner's editor, so typed text and the arrows show one
		// value, while the field's own listeners still handle Enter and focus.
		m_spin.setEditor(m_checkSize);
		m_spin.addChangeListener(this);
		comp.add(m_spin);
		gbc.gridx = 1;
		gbc.gridy = 1;
		m_layout.setConstraints(comp, gbc);
		m_panel.add(comp);

		add(new JScrollPane(m_panel), BorderLayout.CENTER);
	}
	/**
	 * Adds a third grid row, with the second size field and spinner on the right and the Square
	 * Checks toggle on the left, and records the parameter name used for that size.
	 */
	protected void addSecondSize(String sizeLabel, String nName)
	{
		m_nName2 = nName;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		QDPanel comp = new QDPanel();
		m_checkSize2 = new JTextField(4);
		m_checkSize2.addActionListener(this);
		m_checkSize2.addFocusListener(this);
		comp.add(new QDLabel(sizeLabel + ": "));
		comp.add(m_checkSize2);
		m_spin2 = new JSpinner();
		m_spin2.setEditor(m_checkSize2);
		m_spin2.addChangeListener(this);
		comp.add(m_spin2);
		gbc.gridx = 1;
		gbc.gridy = 2;
		m_layout.setConstraints(comp, gbc);
		m_panel.add(comp);
		m_square = new QDCheckBox("Square Checks");
		m_square.addActionListener(this);
		gbc.gridx = 0;
		gbc.gridy = 2;
		m_layout.setConstraints(m_square, gbc);
		m_panel.add(m_square);
	}
	////////////////////////////////////////////////////////////////////////////
	// ChangeListener Methods

	public void stateChanged(ChangeEvent event)
	{
		// Only the size spinners take this branch; every other change event comes from a
		// ColorControl.
		if (event.getSource() instanceof JSpinner &&
			(event.getSource() == m_spin || event.getSource() == m_spin2)) {
			JSpinner spin = (JSpinner)event.getSource();
			int newSize = ((Integer)spin.getValue()).intValue();
			// An out-of-range value is replaced by the nearest bound and nothing is sent yet;
			// setValue changes the spinner, which fires this method again with the in-range value.
			// With bounds 1 to 100, arrowing to 0 sets 1, and that second call sends 1.
			if (newSize < m_minN) {
				spin.setValue(new Integer(m_minN));
				return;
			}
			if (newSize > m_maxN) {
				spin.setValue(new Integer(m_maxN));
				return;
			}
			// This is the only call that asks setCheckSize to send the size to the instrument.
			setCheckSize(newSize, true, (spin == m_spin) ? 1 : 2);
		} else {		
			// Both colours are sent whichever one changed; a failed command ends the handler with
			// nothing shown.
			try {
				sendCmd("XIMG:PARM " + getImageName() + " CLR1 " + m_color1.getColorText());
				sendCmd("XIMG:PARM " + getImageName() + " CLR2 " + m_color2.getColorText());
			} catch (InstrumentException e) {
				return;
			}
		}
	}
	////////////////////////////////////////////////////////////////////////////
	// ImageControlPage Methods

	@Override
	protected void readAll() throws InstrumentException
	{
		// Both colours are read before either is set, since in grey-scale mode setting one sends
		// both to the instrument.
		String reply = sendCmd("XIMG:PARM? " + getImageName() + " CLR1");
		String reply2 = sendCmd("XIMG:PARM? " + getImageName() + " CLR2");
		m_color1.setColor(reply);
		m_color2.setColor(reply2);
		// Sizes are shown with setDriver false, but when a spinner's value changes its change
		// event still reaches stateChanged, which sends it.
		setCheckSize(getInt("XIMG:PARM? " + getImageName() + " " + m_nName), false, 1);
		if (m_nName2 != null) {
			setCheckSize(getInt("XIMG:PARM? " + getImageName() + " " + m_nName2), false, 2);
		}
	}
	
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == m_checkSize || ev.getSource() == m_checkSize2) {
			JTextField jtf = (JTextField)ev.getSource();
			int newSize;
			try {
				newSize = Integer.parseInt(jtf.getText());
			} catch (NumberFormatException e) {
				// Text that is not a number puts the current size back.
				newSize = ((Integer)(jtf == m_checkSize ? m_spin : m_spin2).getValue()).intValue();
			}
			// Out-of-range entries are clamped rather than rejected: with bounds 2 to 50, typing
			// 80 gives 50.
			if (newSize < m_minN)
				newSize = m_minN;
			if (newSize > m_maxN)
				newSize = m_maxN;
			// setDriver is false here; when the spinner value changes inside setCheckSize, its
			// change event calls stateChanged, which sends the size.
			setCheckSize(newSize, false, jtf == m_checkSize ? 1 : 2);
			jtf.selectAll();
		} else if (ev.getSource() == m_grayScale) {
			// The new mode is taken from the first colour and applied to both, so the two panels
			// switch together.
			boolean newMode = !m_color1.getGrayScaleMode();
			m_color1.setGrayScaleMode(newMode);
			m_color2.setGrayScaleMode(newMode);
		} else if (ev.getSource() == m_square) {
			m_isSquare = !m_isSquare;
			// Turning square mode on copies the first size to the second at once; turning it off
			// leaves both sizes as they are.
			if (m_isSquare) {
				setCheckSize(Integer.parseInt(m_checkSize.getText()),
							 false, 1);
			}
		}
	}
	
	/**
	 * Shows newSize in field and spinner number which (1 or 2) and, if setDriver is set, sends it
	 * under that field's parameter name; any other which does nothing, and a failed command ends
	 * the call.
	 */
	protected void setCheckSize(int newSize, boolean setDriver, int which)
	{
		try {
			String sz = Integer.toString(newSize);
			if (which == 1) {
				m_checkSize.setText(sz);
				m_spin.setValue(new Integer(newSize));
				if (setDriver)
					sendCmd("XIMG:PARM " + getImageName() + " " + m_nName + " " + sz);
				if (m_isSquare) {
					// The flag is cleared around the call for the other field so that call does
					// not copy back and recurse without end, then restored.
					m_isSquare = false;
					setCheckSize(newSize, setDriver, 2);
					m_isSquare = true;
				}
			} else if (which == 2) {
				m_checkSize2.setText(sz);
				m_spin2.setValue(new Integer(newSize));
				if (setDriver)
					sendCmd("XIMG:PARM " + getImageName() + " " + m_nName2 + " " + sz);
				if (m_isSquare) {
					m_isSquare = false;
					setCheckSize(newSize, setDriver, 1);
					m_isSquare = true;
				}
			}
		} catch(InstrumentException e) {
			return;
		}
	}

	public void focusGained(FocusEvent fev)
	{
		// Selecting everything on focus lets a typed value replace the old one.
		if (fev.getSource() instanceof JTextField) {
			((JTextField)fev.getSource()).selectAll();
		}
	}
	public void focusLost(FocusEvent fev)
	{
	}
}
