/*
 * Stand-in for the maker's SDK type of the same name, which is not to be had: what a host hands a
 * plug-in.
 */
package com.ixvodex.std;

public interface IQDPluginContext {
	ConnectionManager getConnectionManager();
}
