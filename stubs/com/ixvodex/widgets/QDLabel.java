/*
 * Stand-in for the maker's SDK widget of the same name, which is not to be had: a plain JLabel.
 */
package com.ixvodex.widgets;

import javax.swing.JLabel;

public class QDLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public QDLabel() {
	}

	public QDLabel(String text) {
		super(text);
	}
}
