/*
 * Stand-in for the maker's SDK connection manager, which is not to be had: it holds the default
 * instrument, or null while none is connected.
 */
package com.ixvodex.std;

public class ConnectionManager {
	private RemoteInstrument m_default;

	public ConnectionManager(RemoteInstrument defaultInstrument) {
		m_default = defaultInstrument;
	}

	public RemoteInstrument getDefaultInstrument() {
		return m_default;
	}
}
