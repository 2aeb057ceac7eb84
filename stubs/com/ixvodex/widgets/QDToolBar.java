/*
 * Stand-in for the maker's SDK widget of the same name, which is not to be had: a plain JToolBar.
 */
package com.ixvodex.widgets;

import javax.swing.JToolBar;

public class QDToolBar extends JToolBar {
	private static final long serialVersionUID = 1L;
}
