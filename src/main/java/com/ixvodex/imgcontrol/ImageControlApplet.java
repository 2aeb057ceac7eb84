/*
 * Wraps a new ImageControlPlugin in QDPluginApplet so it runs as an applet.
 */
package com.ixvodex.imgcontrol;

import com.ixvodex.std.QDPluginApplet;

public class ImageControlApplet extends QDPluginApplet {
	private static final long serialVersionUID = 1L;
	public ImageControlApplet() {
		super(new ImageControlPlugin());
	}
}
