/*
 * Stand-in for the maker's SDK type of the same name, which is not to be had: a plug-in as a host
 * program loads it.
 */
package com.ixvodex.std;

import javax.swing.JPanel;

public interface IQDPlugIn {
	String getPlugInName();

	JPanel getTopPanel(IQDPluginContext context);

	void starting();

	/** Returns false when the plug-in may not close now. */
	boolean closing();
}
