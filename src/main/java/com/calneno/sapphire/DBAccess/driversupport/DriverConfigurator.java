/*
 * Contract for building JDBC URLs from server parts, with several arities that omit trailing
 * parts, and for building a DataSourceToken from a named Properties configuration.
 */
package com.calneno.sapphire.DBAccess.driversupport;

import com.calneno.sapphire.DBAccess.DataSourceToken;

import java.util.Properties;

public interface DriverConfigurator {

	/**
	 * The fullest form; the shorter forms leave out the instance, the port or the database name.
	 */
	public String getURL(String server, Integer port, String instance, String dbName);

	public String getURL(String server, Integer port, String dbName);

	public String getURL(String server, String dbName);

	public String getURL(String server, Integer port);

	public String getURL(String server);

	public DataSourceToken getConfiguredToken(String dsnName, Properties cfg);

}
