/*
 * Configures the checkers page with width and height fields, each limited to 1 to 100.
 */
package com.ixvodex.imgcontrol;

public class CheckersPage extends CheckBase
{
	private static final long serialVersionUID = 1L;

	public CheckersPage()
	{
		super("Checkers", "Color 1", "Color 2", "Check Width", 1, 100, "CHECKW");
		addSecondSize("Check Height", "CHECKH");
	}
}
