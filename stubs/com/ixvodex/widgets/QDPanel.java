/*
 * Stand-in for the maker's SDK widget of the same name, which is not to be had: a plain JPanel.
 */
package com.ixvodex.widgets;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class QDPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public QDPanel() {
	}

	public QDPanel(LayoutManager layout) {
		super(layout);
	}
}
