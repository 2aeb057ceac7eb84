/*
 * Stand-in for the maker's SDK widget of the same name, which is not to be had: a plain JButton.
 */
package com.ixvodex.widgets;

import javax.swing.JButton;

public class QDButton extends JButton {
	private static final long serialVersionUID = 1L;

	public QDButton(String text) {
		super(text);
	}
}
