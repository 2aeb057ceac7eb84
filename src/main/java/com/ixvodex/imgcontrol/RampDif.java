/*
 * Passes CheckBase the RampDif image name, two color labels and NBITS settings.
 */
package com.ixvodex.imgcontrol;

public class RampDif extends CheckBase {
	private static final long serialVersionUID = 1L;

	public RampDif() {
		super("RampDif", "Color 1", "Color 2", "Number of Bits", 4, 12, "NBITS");
	}
	
}
