/*
 * Configures HyperSQL access: it sets the default driver class and dialect name and adds a cached
 * default table type as a connection property. It validates with VALUES 1, sets case-insensitive
 * comparison through init SQL, and builds server, file and in-memory URLs.
 */
package com.calneno.sapphire.DBAccess.driversupport;

import com.calneno.sapphire.DBAccess.Dialect.Dialect;
import com.calneno.sapphire.util.PropertyUtils;

import java.util.Properties;

public class HSQLDriverConfigurator extends BaseDriverConfigurator {

	@Override
	public boolean preloadDriver(String className) {
		return super.preloadDriver(className == null ? "org.hsqldb.jdbcDriver" : className);
	}

	@Override
	public Dialect getDialect(String className) {
		return super.getDialect(className == null ? "HSQL" : className);
	}

	@Override
	public Properties getDefaultConnectionProperties(Properties cfg) {
		Properties p = new Properties();

		// Sent to the driver as a default connection property.
		p.setProperty("hsqldb.default_table_type", "cached");

		return p;
	}

	@Override
	public String getDefaultValidationSQL(Properties cfg) {
		// HSQL accepts the VALUES form as a standalone validation statement.
		return "VALUES 1";
	}

	@Override
	public String getDefaultConnectionInitSQL(Properties cfg) {
		// When "casesensitive" is false or missing, this gives "SET IGNORECASE TRUE"; when it is
		// true, it gives "SET IGNORECASE FALSE".
		boolean casesensitive = PropertyUtils.getBooleanProperty(cfg, "casesensitive", false);

		return "SET IGNORECASE " + (casesensitive ? "FALSE" : "TRUE");
	}

	@Override
	public String getURL(String server, Integer port, String instance, String dbName) {
		return server == null ? null
				   : "jdbc:hsqldb:hsql://" + server + (port == null ? "" : ":" + port) + "/" + (dbName == null ? "" : dbName);
	}

	public String getFileURL(String file) {
		// Appends the path as given, so "data/db" gives "jdbc:hsqldb:file:data/db". The in-memory
		// form below is built the same way.
		return "jdbc:hsqldb:file:" + file;
	}

	public String getMemURL(String name) {
		return "jdbc:hsqldb:mem:" + name;
	}
}
