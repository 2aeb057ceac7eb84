/*
 * Stand-in for the maker's SDK host of plug-ins, which is not to be had: it shows a plug-in in a
 * frame of its own, connected to the simulated unit (SimulatedInstrument) of the model that the
 * system property qd.sim.model names, or to no instrument when it is "none". Its main loads a
 * plug-in by class name, as a host program does.
 */
package com.ixvodex.std;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class QDUtil {
	public static IQDPluginContext createContext(RemoteInstrument defaultInstrument) {
		final ConnectionManager manager = new ConnectionManager(defaultInstrument);
		return new IQDPluginContext() {
			public ConnectionManager getConnectionManager() {
				return manager;
			}
		};
	}

	/** The simulated unit of the model (null for the default one), or no instrument for "none". */
	static IQDPluginContext createContext(String model) {
		if (model == null)
			model = "9800";
		return createContext(model.equals("none") ? null : new SimulatedInstrument(model));
	}

	/**
	 * Builds the plug-in's panel once, starts the plug-in and shows it. Closing the window asks
	 * the plug-in first.
	 */
	public static JFrame runStandalonePlugIn(final IQDPlugIn plugIn) {
		final JFrame frame = new JFrame(plugIn.getPlugInName());
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (plugIn.closing())
					frame.dispose();
			}
		});
		frame.getContentPane().add(plugIn.getTopPanel(createContext(System.getProperty("qd.sim.model"))));
		plugIn.starting();
		frame.pack();
		frame.setVisible(true);
		return frame;
	}

	public static void main(final String[] args) throws Exception {
		final IQDPlugIn plugIn = (IQDPlugIn)Class.forName(args[0]).getDeclaredConstructor().newInstance();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				runStandalonePlugIn(plugIn);
			}
		});
	}
}
