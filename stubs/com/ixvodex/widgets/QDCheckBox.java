/*
 * Stand-in for the maker's SDK widget of the same name, which is not to be had: a plain JCheckBox.
 */
package com.ixvodex.widgets;

import javax.swing.JCheckBox;

public class QDCheckBox extends JCheckBox {
	private static final long serialVersionUID = 1L;

	public QDCheckBox(String text) {
		super(text);
	}
}
