/*
 * Stand-in for the maker's SDK class of the same name, which is not to be had.
 */
package com.ixvodex.std;

public class InstrumentException extends Exception {
	private static final long serialVersionUID = 1L;

	public InstrumentException(String msg) {
		super(msg);
	}
}
