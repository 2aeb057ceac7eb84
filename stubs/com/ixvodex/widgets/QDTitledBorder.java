/*
 * Stand-in for the maker's SDK border of the same name, which is not to be had: a plain TitledBorder.
 */
package com.ixvodex.widgets;

import javax.swing.border.TitledBorder;

public class QDTitledBorder extends TitledBorder {
	private static final long serialVersionUID = 1L;

	public QDTitledBorder(String title) {
		super(title);
	}
}
