/*
 * Provides a titled panel for choosing one colour as three 12-bit components from 0 to 4095, each
 * shown by a vertical slider, a spinner and a text field that displays the value as a percentage.
 * Every edit funnels through setValue, which clamps the value and syncs the three widgets of that
 * component. It mirrors the value to the other components in grey-scale mode, repaints the swatch
 * and notifies the registered ChangeListeners. The m_updating flag shared with the inner
 * ColorListener stops widget events caused by these updates from being handled again. setColor and
 * getColorText use the same "r, g, b" text.
 */
package com.ixvodex.imgcontrol;

import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDStdUI;
import com.ixvodex.widgets.QDTitledBorder;

import java.awt.Color;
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
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

class ColorControl
	extends QDPanel
	implements FocusListener
{
	private static final long serialVersionUID = 1L;
	private String						m_name;
	private JSlider[]					m_comps = new JSlider[3];
	private JSpinner[]					m_spin = new JSpinner[3];
	private JTextField[]				m_vals = new JTextField[3];
	private JLabel						m_clr;
	/**
	 * When true, setValue writes one value to all three components.
	 */
	private boolean						m_grayScaleMode = false;
	private EventListenerList			m_listenerList = new EventListenerList();
	private ChangeEvent					m_changeEvent;
	/**
	 * Set while widgets are changed in code; ColorListener ignores events while it is true.
	 */
	private boolean						m_updating = false;
	
	public ColorControl(String name)
	{
		m_name = name;
		m_changeEvent = new ChangeEvent(this);
		GridBagLayout layout = new GridBagLayout();
		setBorder(new QDTitledBorder(m_name));
		setLayout(layout);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(3, 5, 3, 5);
		Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
		// Nine slider labels, one every 512 steps; the last position, 4096, lies outside the 0 to
		// 4095 range, so it is placed at 4095. For i = 4 the label sits at 2048 and reads "
		// 50.0%".
		for (int i = 0; i <= 8; ++i) {
			int val = i * 512;
			if (val == 4096)
				val--;
			String label = String.format("%1$5.1f%%", (i/8.0)*100);
			JLabel l = new JLabel(label);
			l.setForeground(QDStdUI.getActionForeground());
			l.setFont(labelFont);
			labels.put(val, l);
		}
		// Swatch whose background shows the current colour.
		m_clr = new JLabel("   ");
		m_clr.setBackground(Color.black);
		m_clr.setOpaque(true);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		layout.setConstraints(m_clr, gbc);
		add(m_clr);
		gbc.gridwidth = 1;
		int y = 0;
		String[] compNames = { "Red", "Green", "Blue" };
		gbc.gridwidth = 1;
		for (int i=0; i<3; i++) {
			ColorListener listener = new ColorListener(i);
			// Add slider
			y = 1;
			m_comps[i] = new JSlider(JSlider.VERTICAL, 0, 4095, 0);
			m_comps[i].setPaintLabels(true);
			m_comps[i].setPaintTrack(true);
			m_comps[i].setPaintTrack(true);
			m_comps[i].setLabelTable(labels);
			m_comps[i].setBackground(QDStdUI.getBackground());
			m_comps[i].addChangeListener(listener);
			gbc.gridx = i;
			gbc.gridy = y++;
			QDLabel l = new QDLabel(compNames[i]);
			l.setHorizontalAlignment(SwingConstants.CENTER);
			layout.setConstraints(l, gbc);
			add(l);
			gbc.gridx = i;
			gbc.gridy = y++;
			layout.setConstraints(m_comps[i], gbc);
			add(m_comps[i]);
			// Add spinner
			QDPanel comp = new QDPanel();
			m_vals[i] = new JTextField(4);
			m_vals[i].setText("0");
			m_vals[i].addActionListener(listener);
			comp.add(m_vals[i]);
			m_spin[i] = new JSpinner();
			// The text field is the spinner's editor but shows a percentage, while the spinner
			// holds the raw value; setValue keeps them in step.
			m_spin[i].setEditor(m_vals[i]);
			m_spin[i].addChangeListener(listener);
			comp.add(m_spin[i]);
			gbc.gridx = i;
			gbc.gridy = y++;
			layout.setConstraints(comp, gbc);
			add(comp);
			m_vals[i].addFocusListener(this);
		}
	}
	public void addChangeListener(ChangeListener listener)
	{
		m_listenerList.add(ChangeListener.class, listener);
	}
	/**
	 * Parses "r, g, b" as produced by getColorText; text with any other number of parts is
	 * ignored, and a non-integer part makes parseInt throw. Widget events are skipped while
	 * m_updating is set, so listeners are notified only in grey-scale mode, through setValue.
	 */
	public void setColor(String s)
	{
		String[] s2 = s.split(", ");
		if (s2.length != 3)
			return;
		m_updating = true;
		for (int i=0; i< 3; i++) {
			int value = Integer.parseInt(s2[i]);
			m_spin[i].setValue(new Integer(value));
			// The percentage is shown with two decimals, so 2048 becomes 50.01.
			m_vals[i].setText(String.format("%1$.2f", (value/4095.0*100)));
			m_comps[i].setValue(value);
		}
		showColor();
		// Reapplying the mode averages the new values when grey-scale is on.
		setGrayScaleMode(m_grayScaleMode);
		m_updating = false;
	}
	public String getColorText()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(m_comps[0].getValue());
		sb.append(", ");
		sb.append(m_comps[1].getValue());
		sb.append(", ");
		sb.append(m_comps[2].getValue());
		return sb.toString();
	}
	public void setGrayScaleMode(boolean on)
	{
		m_grayScaleMode = on;
		if (m_grayScaleMode) {
			// The integer average becomes the shared value, so 4095, 0, 0 gives 1365; turning the
			// mode off leaves the components as they are.
			int avg = (m_comps[0].getValue() + 
					   m_comps[1].getValue() +
					   m_comps[2].getValue())/ 3;
			setValue(0, avg);		
		}
	}
	public boolean getGrayScaleMode()
	{
		return m_grayScaleMode;
	}
	protected void fireChangeEvent()
	{
		// getListenerList holds class and listener objects in alternation, and the instanceof test
		// skips the class entries; one event object is reused for every notification.
		for (Object listener : m_listenerList.getListenerList()) {
			if (listener instanceof ChangeListener) {
				ChangeListener l = (ChangeListener)listener;
				l.stateChanged(m_changeEvent);
			}
		}
	}
	private class ColorListener 
		implements ChangeListener, ActionListener
	{
		private int m_id;
		
		public ColorListener(int id)
		{
			m_id = id;
		}
		/**
		 * Reads the value from whichever widget fired, slider or spinner, and routes it through
		 * setValue.
		 */
		public void stateChanged(ChangeEvent ev)
		{
			if (m_updating)
				return;
			m_updating = true;
			
			int val;
			if (ev.getSource() instanceof JSlider) {
				val = m_comps[m_id].getValue();
			} else {
				val = (Integer)m_spin[m_id].getValue();
			}
			setValue(m_id, val);
			m_updating = false;
		}
		public void actionPerformed(ActionEvent ev)
		{
			if (m_updating)
				return;
			m_updating = true;
			try {
				double x = Double.parseDouble(m_vals[m_id].getText());
				// Converts a percentage to a component value: 50 gives round(2047.5) = 2048, and
				// results out of range are clamped in setValue.
				int val = (int)Math.round((x/100.0)*4095);
				setValue(m_id, val);
				m_vals[m_id].selectAll();
			} catch (NumberFormatException e) {
				// Text that is not a number puts the current value back.
				m_vals[m_id].setText(String.format("%1$.2f", (m_comps[m_id].getValue()/4095.0*100)));
			} finally {
				m_updating = false;
			}
		}
	}
	private void showColor()
	{
		// Dividing by 16 maps 0 to 4095 onto the 0 to 255 range that Color takes; 4095 gives 255.
		int red = m_comps[0].getValue()/16;
		int green = m_comps[1].getValue()/16;
		int blue = m_comps[2].getValue()/16;
		m_clr.setBackground(new Color(red, green, blue));
	}
	protected void setValue(int id, int val)
	{
		// Clamped before any widget is touched: 120 percent converts to 4914 and becomes 4095.
		if (val < 0)
			val = 0;
		else if (val > 4095)
			val = 4095;
		m_spin[id].setValue(new Integer(val));
		String s = String.format("%1$.2f", (val/4095.0*100));
		m_vals[id].setText(s);
		m_comps[id].setValue(val);
		if (m_grayScaleMode) {
			for (int i=0; i < 3; i++) {
				if (i == id)
					continue;
				m_spin[i].setValue(new Integer(val));
				m_vals[i].setText(s);
				m_comps[i].setValue(val);
			}
		}
		showColor();
		// Listeners are told after the widgets and swatch are updated.
		fireChangeEvent();
	}

	public void focusGained(FocusEvent fev)
	{
		if (fev.getSource() instanceof JTextField) {
			((JTextField)fev.getSource()).selectAll();
		}
	}

	public void focusLost(FocusEvent fev)
	{
	}
}
