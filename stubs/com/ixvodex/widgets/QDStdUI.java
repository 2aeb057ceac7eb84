/*
 * Stand-in for the maker's SDK look of the same name, which is not to be had: plain Swing colours.
 */
package com.ixvodex.widgets;

import java.awt.Color;

import javax.swing.UIManager;

public class QDStdUI {
	/** Colour of text that labels a control, such as the slider marks. */
	public static Color getActionForeground() {
		return new Color(0, 0, 128);
	}

	public static Color getBackground() {
		return UIManager.getColor("Panel.background");
	}
}
