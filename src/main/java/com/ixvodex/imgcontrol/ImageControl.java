/*
 * Main panel of the image-control plugin, made of a toolbar, tabbed test-pattern pages and a
 * format strip above an error label. The constructor registers this panel as the pages' shared
 * main window and clears their shared instrument. start must run after construction: it binds the
 * default instrument, checks the unit, activates the selected tab, forces input XVSI 4 and fills
 * the format controls. Format control changes are written to the instrument and then read back
 * through getFormatValues, and m_updating blocks the events that this read-back raises.
 */
package com.ixvodex.imgcontrol;

import com.ixvodex.std.IQDPluginContext;
import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDCheckBox;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageControl extends QDPanel implements ChangeListener, ActionListener {
	private static final long serialVersionUID = 1L;
	private RemoteInstrument m_instrument = null;
	private IQDPluginContext m_context;
	private JTabbedPane m_controlPages;
	private QDToolBar m_toolbar;
	private QDPanel m_fmtPanel;
	private QDLabel m_errMsg;
	private JComboBox m_peld, m_dvqm, m_clrSpace, m_nbpc;
	private QDLabel m_fmt;
	private QDCheckBox m_gamc;
	/**
	 * True while getFormatValues sets controls from instrument values, so actionPerformed ignores
	 * the events those setters fire.
	 */
	private boolean m_updating = false;
	
	public ImageControl(IQDPluginContext context) {
		m_context = context;
		
		setSize(450,600);
		
		setLayout(new BorderLayout());
		// This must come before anything that reaches ImageControlPage.setErrorMsg, including
		// setInstrument(null) at the end of this constructor.
		ImageControlPage.setMainWin(this);
		
		QDPanel sp = new QDPanel(new BorderLayout());
		m_errMsg = new QDLabel();
		m_errMsg.setForeground(Color.red);
		sp.add(m_errMsg, BorderLayout.SOUTH);
		sp.add(getFormatPanel(), BorderLayout.NORTH);
		add(sp, BorderLayout.SOUTH);

		m_controlPages = new JTabbedPane();
		add(m_controlPages, BorderLayout.CENTER);
		
		// Add listener for tab changes.
		m_controlPages.addChangeListener(this);

		// Add various pages.
		m_controlPages.addTab("Ramp 12", new Ramp12Page());
		m_controlPages.addTab("Ramp Dif", new RampDif());
		m_controlPages.addTab("Checkers", new CheckersPage());
		m_controlPages.addTab("Contrast Box", new ContrastBoxPage());
		
		// Add the toolbar.
		m_toolbar = new QDToolBar();
		add(m_toolbar, BorderLayout.NORTH);
		// Each toolbar action acts on whichever tab is selected at click time.
		QDButton b = new QDButton("");
		b.setAction(new AbstractAction("Reset to Saved") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				getCurrentPage().load();
			}
		});
		m_toolbar.add(b);
		b = new QDButton("");
		b.setAction(new AbstractAction("Save") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				getCurrentPage().save();
			}
		});
		m_toolbar.add(b);
		b = new QDButton("");
		b.setAction(new AbstractAction("Set to Defaults") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				getCurrentPage().setToDefaults();
			}
		});
		m_toolbar.add(b);
		// Starting with no instrument also puts "Not Connected" in the error label; start replaces
		// the instrument.
		ImageControlPage.setInstrument(null);
	}
	
	
	/**
	 * The top row holds the format summary, a Get button and the GAMC box, and the bottom row
	 * holds four combos. Each control's action command selects its branch in actionPerformed, and
	 * the combo item order matches the indices that actionPerformed and getFormatValues use.
	 */
	private QDPanel getFormatPanel() {
		QDPanel panel;
		Border border;
		m_fmtPanel = new QDPanel(new BorderLayout());
		
		border = BorderFactory.createEmptyBorder(3, 5, 3, 0);
		
		QDButton getBtn = new QDButton("");
		getBtn.setAction(new AbstractAction("Get") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) { getFormatValues(); }
		});
		
		QDPanel north = new QDPanel();
		panel = new QDPanel();
		m_fmt = new QDLabel(" ");
		panel.add(m_fmt);
		panel.add(getBtn);
		north.add(panel);
		
		panel = new QDPanel(); 
		panel.setBorder(border);
		m_gamc = new QDCheckBox("GAMC");
		m_gamc.setActionCommand("GAMC");
		m_gamc.addActionListener(this);
		panel.add(m_gamc);
		north.add(panel);
		
		m_fmtPanel.add(north, BorderLayout.NORTH);

		QDPanel south = new QDPanel(); 
		panel = new QDPanel(); 
		panel.setBorder(border);
		panel.add(new QDLabel("PELD: "));
		// Index 0 is 8 and index 1 is 32, and both actionPerformed and getFormatValues rely on
		// this order.
		m_peld = new JComboBox(); m_peld.addItem("8"); m_peld.addItem("32"); 
		m_peld.setActionCommand("PELD");
		m_peld.addActionListener(this);
		panel.add(m_peld);
		south.add(panel);

		panel = new QDPanel(); 
		panel.setBorder(border);
		panel.add(new QDLabel("Range: "));
		// The selected index is sent as the DVQM value and a read-back value is used directly as
		// the index, so reordering these items changes the commands sent.
		m_dvqm = new JComboBox(); m_dvqm.addItem("Max"); m_dvqm.addItem("Max TV"); m_dvqm.addItem("Nom TV");
		m_dvqm.setActionCommand("DVQM");
		m_dvqm.addActionListener(this);
		panel.add(m_dvqm);
		south.add(panel);

		panel = new QDPanel(); 
		panel.setBorder(border);
		panel.add(new QDLabel("Clr Space: "));
		m_clrSpace = new JComboBox(); 
		m_clrSpace.addItem("RGB"); m_clrSpace.addItem("YCbCr 4:4:4"); m_clrSpace.addItem("YCbCr 4:2:2");
		m_clrSpace.setActionCommand("CLSP");
		m_clrSpace.addActionListener(this);
		panel.add(m_clrSpace);
		south.add(panel);

		panel = new QDPanel(); 
		panel.setBorder(border);
		panel.add(new QDLabel("NBPC: "));
		m_nbpc = new JComboBox(); m_nbpc.addItem("8"); m_nbpc.addItem("10"); m_nbpc.addItem("12");
		m_nbpc.setActionCommand("NBPC");
		m_nbpc.addActionListener(this);
		panel.add(m_nbpc);
		south.add(panel);
		
		m_fmtPanel.add(south, BorderLayout.SOUTH);
		
		return m_fmtPanel;
	}

	
	/**
	 * Every tab added in the constructor is an ImageControlPage, so the cast holds.
	 */
	private ImageControlPage getCurrentPage() {
		return (ImageControlPage)m_controlPages.getSelectedComponent();
	}
	
	public void setErrorMsg(String msg) {
		m_errMsg.setText(msg);
	}
	
	public void start() {
		// With no instrument, isSupportedUnit passes, the later commands fail in sendCmd, and "Not
		// Connected" stays in the error label.
		m_instrument = m_context.getConnectionManager().getDefaultInstrument();
		ImageControlPage.setInstrument(m_instrument);
		if (!isSupportedUnit())
			return;
		
		// Activate the first page.
		getCurrentPage().activate();
		
		try { 
			// Set the video input to 4.
			if (ImageControlPage.getInt("XVSI?")!=4) {
				ImageControlPage.sendCmd("XVSI 4;FMTU");
			}
		} catch (InstrumentException e) { return; }
		
		getFormatValues();
	}
	
	
	
	/** Check to see if the current unit supports the Image Control features.
	 * Units whose model starts with 881 are not supported.
	 * If not, turn off the form entirely and display an error. 
	 * @return true if supported, else false
	 */
	private boolean isSupportedUnit() {
		// An absent or disconnected instrument counts as supported, so the panel stays usable.
		if (m_instrument==null || !m_instrument.isConnected())
			return true;
		
		// Check to see if we support the image control feature.
		try {
			String idn = ImageControlPage.sendCmd("*IDN?");
			// The model is the second comma-separated field of the *IDN? reply; a reply with fewer
			// fields, or a failed query, falls through to the unsupported path.
			String[] sp = idn.split(",");
			if (sp.length>=2) {
				if (sp[1].indexOf("881")!=0)
					return true;	
			}
		} catch (InstrumentException e) { }

		// Nope.
		m_controlPages.setVisible(false);
		m_fmtPanel.setVisible(false);
		m_toolbar.setVisible(false);
		setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		JLabel label = new JLabel();
		label.setText("The instrument does not support the Image Control feature.");
		panel.add(label);
		add(panel, BorderLayout.CENTER);
		return false;
	}

	
	
	public boolean stop() {
		return true;
	}
	
	public RemoteInstrument getInstrument() {
		return m_instrument;
	}
	
	/**
	 * Each tab switch loads and renders that page's image on the instrument.
	 */
	public void stateChanged(ChangeEvent ce) {
		// Activate the current tab.
		getCurrentPage().activate();
	}

	
	/**
	 * All values are read first, so a failed query leaves every control unchanged. Color space
	 * comes from DVST and DVSM: DVST 15 with DVSM 0 or 4 selects YCbCr 4:4:4, and with DVSM 2
	 * selects 4:2:2. Any other DVST selects RGB, while DVST 15 with any other DVSM leaves the
	 * combo as it was.
	 */
	private void getFormatValues() {
		int peld, dvqm, dvst, nbpc, dvsm, hres, vres, gamc;
		String fmtu;
		Cursor restoreCursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {
			peld = ImageControlPage.getInt("PELD?");
			dvqm = ImageControlPage.getInt("DVQM?");
			dvst = ImageControlPage.getInt("DVST?");
			nbpc = ImageControlPage.getInt("NBPC?");
			dvsm = ImageControlPage.getInt("DVSM?");
			fmtu = ImageControlPage.sendCmd("FMTU?");
			hres = ImageControlPage.getInt("HRES?");
			vres = ImageControlPage.getInt("VRES?");
			gamc = ImageControlPage.getInt("GAMC?");
		} catch (InstrumentException e) { setCursor(restoreCursor); return; }
				
		m_updating = true;
		m_fmt.setText(fmtu + ": " + hres + " x " + vres);
		m_gamc.setSelected(gamc!=0);
		
		// Any PELD other than 32 shows 8, and any NBPC other than 10 or 12 shows 8.
		switch (peld) {
		case 32: m_peld.setSelectedIndex(1); break;
		default: m_peld.setSelectedIndex(0); break;
		}
		m_dvqm.setSelectedIndex(dvqm);
		switch (nbpc) {
		case 10: m_nbpc.setSelectedIndex(1); break;
		case 12: m_nbpc.setSelectedIndex(2); break;
		default: m_nbpc.setSelectedIndex(0); break;
		}
		switch (dvst) {
		case 15: // RGB/YCC or Y/C
			switch (dvsm) {
			case 0:
			case 4:
				m_clrSpace.setSelectedIndex(1); 
				m_updating = false;
				setCursor(restoreCursor);
				return;
			case 2: m_clrSpace.setSelectedIndex(2); 
				m_updating = false;
				setCursor(restoreCursor);
				return;
			}
			break;
		case 10: // RGB
		default: 
			m_clrSpace.setSelectedIndex(0); 
			break;
		}
		m_updating = false;
		setCursor(restoreCursor);
	}
	
	
	/**
	 * Nothing is sent while m_updating is set, so the read-back does not send commands. After the
	 * mapped command, FMTU is sent and the format is re-read, so the controls show what the unit
	 * reports. An empty command, from an unexpected index, sends nothing.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (m_updating)
			return;
		
		Cursor restoreCursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String cmd="";		
		String acmd = ae.getActionCommand();
		if (acmd.equalsIgnoreCase("PELD")) {
			int sel = m_peld.getSelectedIndex();
			cmd = "PELD " + (sel==0 ? "8" : "32");
		} else if (acmd.equalsIgnoreCase("DVQM")) {
			cmd = "DVQM " + m_dvqm.getSelectedIndex();
		} else if (acmd.equalsIgnoreCase("CLSP")) {
			switch (m_clrSpace.getSelectedIndex()) {
			case 0: // RGB
				cmd = "DVST 10;DVSM 0";
				break;
			case 1: // YCC 444
				cmd = "DVST 15;DVSM 4";
				break;
			case 2: // YCC 422
				cmd = "DVST 15;DVSM 2";
				break;
			default:
				break;
			}
		} else if (acmd.equalsIgnoreCase("NBPC")) {
			switch (m_nbpc.getSelectedIndex()) {
			case 0: 
				cmd = "NBPC 8";
				break;
			case 1: 
				cmd = "NBPC 10";
				break;
			case 2: 
				cmd = "NBPC 12";
				break;
			default:
				break;
			}		
		} else if (acmd.equalsIgnoreCase("GAMC")) {
			cmd = "GAMC " + (m_gamc.isSelected()?"1":"0");
		} else {
			setCursor(restoreCursor);		
			return;
		}
		
		if (cmd.length()==0) {
			setCursor(restoreCursor);
			return;
		}

		try {
			ImageControlPage.sendCmd(cmd);
			ImageControlPage.sendCmd("FMTU");
		} catch (InstrumentException e) { setCursor(restoreCursor); return; }
		
		getFormatValues();
		setCursor(restoreCursor);
	}
}
