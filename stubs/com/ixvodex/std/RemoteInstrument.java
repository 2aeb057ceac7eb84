/*
 * Stand-in for the maker's SDK type of the same name, which is not to be had: an instrument that
 * takes lines of its text command language.
 */
package com.ixvodex.std;

public interface RemoteInstrument {
	InstrumentResponse sendCmd(String cmd);

	boolean isConnected();

	Connection getConnection();
}
