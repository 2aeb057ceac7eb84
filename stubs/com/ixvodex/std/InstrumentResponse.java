/*
 * Stand-in for the maker's SDK class of the same name, which is not to be had: the reply to one
 * command line, or its error message.
 */
package com.ixvodex.std;

public class InstrumentResponse {
	private String m_response;
	private boolean m_error;

	public InstrumentResponse(String response, boolean error) {
		m_response = response;
		m_error = error;
	}

	public boolean isError() {
		return m_error;
	}

	public String getResponse() {
		return m_response;
	}
}
