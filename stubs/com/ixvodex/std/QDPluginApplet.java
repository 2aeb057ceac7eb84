/*
 * Stand-in for the maker's SDK applet base of the same name, which is not to be had: it shows a
 * plug-in in an applet, connected as QDUtil connects it, to the model of the applet parameter
 * qd.sim.model.
 */
package com.ixvodex.std;

import javax.swing.JApplet;

@SuppressWarnings("removal")
public class QDPluginApplet extends JApplet {
	private static final long serialVersionUID = 1L;
	private IQDPlugIn m_plugIn;

	public QDPluginApplet(IQDPlugIn plugIn) {
		m_plugIn = plugIn;
	}

	public void init() {
		getContentPane().add(m_plugIn.getTopPanel(QDUtil.createContext(getParameter("qd.sim.model"))));
	}

	public void start() {
		m_plugIn.starting();
	}

	public void stop() {
		m_plugIn.closing();
	}
}
