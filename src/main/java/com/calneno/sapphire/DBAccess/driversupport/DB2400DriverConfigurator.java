/*
 * Configures DB2 for i access: the default driver class is the AS400 JDBC driver, the default
 * dialect name is DB2400, and URLs use the as400 scheme.
 */
package com.calneno.sapphire.DBAccess.driversupport;

import com.calneno.sapphire.DBAccess.Dialect.Dialect;

public class DB2400DriverConfigurator extends BaseDriverConfigurator {

	@Override
	public boolean preloadDriver(String className) {
		return super.preloadDriver(className == null ? "com.ibm.as400.access.AS400JDBCDriver" : className);
	}

	@Override
	public Dialect getDialect(String className) {
		return super.getDialect(className == null ? "DB2400" : className);
	}

	@Override
	public String getURL(String server, Integer port, String instance, String dbName) {
		return server == null ? null
				   : "jdbc:as400://" + server + (port == null ? "" : ":" + port) + "/" + (dbName == null ? "" : dbName) + ";prompt=false";
	}
}
