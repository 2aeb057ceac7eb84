/*
 * Plugin entry point that builds one ImageControl panel lazily and forwards host lifecycle calls
 * to it. getTopPanel must run before starting or closing, since both use the panel it creates.
 * main launches the plugin standalone on the Swing event thread.
 */
package com.ixvodex.imgcontrol;

import com.ixvodex.std.IQDPlugIn;
import com.ixvodex.std.IQDPluginContext;
import com.ixvodex.std.QDUtil;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ImageControlPlugin implements IQDPlugIn {
	private ImageControl m_panel = null;
	
	public ImageControlPlugin() {
		
	}
	
	public boolean closing() {
		return m_panel.stop();
	}

	public String getPlugInName() {
		return "Image Control";
	}

	public JPanel getTopPanel(IQDPluginContext context) {
		if (m_panel == null) {
			m_panel = new ImageControl(context);
		}
		return m_panel;
	}

	public void starting() {
		m_panel.start();
	}
	
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ImageControlPlugin plugin = new ImageControlPlugin();
				QDUtil.runStandalonePlugIn(plugin).setTitle("Image Control: " + plugin.m_panel.getInstrument().getConnection().getName());
			}
		});
	}
}
