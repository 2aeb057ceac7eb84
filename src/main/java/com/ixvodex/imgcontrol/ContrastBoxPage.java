/*
 * Configures the bars page with one bar count limited to 2 to 50.
 */
package com.ixvodex.imgcontrol;

public class ContrastBoxPage extends CheckBase
{
	private static final long serialVersionUID = 1L;

	public ContrastBoxPage()
	{
		super("ContBars", "Start Color", "End Color", "Number of Bars", 2, 50, "NBARS");
	}
}
