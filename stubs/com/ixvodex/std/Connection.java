/*
 * Stand-in for the maker's SDK connection to an instrument, which is not to be had: its name.
 */
package com.ixvodex.std;

public class Connection {
	private String m_name;

	public Connection(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}
}
