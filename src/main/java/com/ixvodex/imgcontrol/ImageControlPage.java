/*
 * Base class for each test-pattern tab, tying a page to a named image on the instrument. Static
 * state shared by all pages holds the main window and the current instrument, both set by
 * ImageControl, and sendCmd routes every command through that instrument and reports errors to the
 * main window. Subclasses supply readAll; activate, load and setToDefaults call it after asking
 * the instrument to act on the page's image, while save does not. Each action shows a wait cursor
 * and swallows InstrumentException, leaving the error text as the only signal.
 */
package com.ixvodex.imgcontrol;

import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.InstrumentResponse;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDPanel;

import java.awt.Cursor;

public abstract class ImageControlPage extends QDPanel {
	private static final long serialVersionUID = 1L;
	private String m_imgName;
	private static ImageControl m_mainWin;
	private static RemoteInstrument m_instrument;
	private static InstrumentResponse m_lastResp;
	
	public ImageControlPage(String imgName) {
		m_imgName = imgName;
	}
	
	public String getImageName() {
		return m_imgName;
	}
	
	public void activate() {
		Cursor restoreCursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			sendCmd("IMGP /Cache0/Images");
			sendCmd("IMGL " + m_imgName);

			/* 
			 * Render the image and wait for the operation to complete.
			 */
			sendCmd("ISUB 0;IMGU;*OPC?"); 
			readAll();
		} catch (InstrumentException e) { };
		setCursor(restoreCursor);
	}

	public void load() {
		Cursor restoreCursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try { sendCmd("XIMG:PRML " + m_imgName); 
			   readAll();
		} catch (InstrumentException e) { }
		setCursor(restoreCursor);
	}
	public void save() {
		Cursor restoreCursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try { sendCmd("XIMG:PRMS " + m_imgName); 
		} catch (InstrumentException e) { }
		setCursor(restoreCursor);
	}
	
	/**
	 * Reads the page's parameters from the instrument. This will update the UI
	 * for that particular page, but the child function is free to throw an
	 * exception if there are no values in the unit.
	 */
	protected abstract void readAll() throws InstrumentException;
	
	public void setToDefaults() {
		Cursor restoreCursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try { sendCmd("XIMG:PRMN " + m_imgName); 
			readAll();
		} catch (InstrumentException e) { }
		setCursor(restoreCursor);
	}
	
	public static void setInstrument(RemoteInstrument inst) {
		m_instrument = inst;
		if (inst==null)
			setErrorMsg("Not Connected");
	}
	
	public static void setMainWin(ImageControl mw) {
		m_mainWin = mw;
	}
	
	/**
	 * setMainWin must have run first, because both failure paths and the success path write to the
	 * main window's label; a successful response clears any earlier error.
	 */
	public static String sendCmd(String cmd) throws InstrumentException {
		if (m_instrument==null) {
			m_mainWin.setErrorMsg("Not Connected");
			throw new InstrumentException("Not Connected");
		}
		m_lastResp = m_instrument.sendCmd(cmd);
		if (m_lastResp.isError()) {
			m_mainWin.setErrorMsg(m_lastResp.getResponse());
			throw new InstrumentException(m_lastResp.getResponse());
		}
		setErrorMsg("");
		return m_lastResp.getResponse();
	}
	
	public static int getInt(String cmd) throws InstrumentException {
		// A reply that is not an integer raises NumberFormatException rather than
		// InstrumentException.
		return Integer.parseInt(sendCmd(cmd));
	}

	protected static void setErrorMsg(String msg) {
		m_mainWin.setErrorMsg(msg);
	}
	
}
