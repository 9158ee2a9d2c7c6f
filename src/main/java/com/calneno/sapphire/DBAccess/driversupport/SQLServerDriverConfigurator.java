package com.calneno.sapphire.DBAccess.driversupport;

import com.calneno.sapphire.DBAccess.Dialect.Dialect;

import java.util.Properties;

/**
 * This is the Microsoft SQL Server driver configurator.
 */
public class SQLServerDriverConfigurator extends BaseDriverConfigurator {
	
	/**
	 * Constructor
	 */
	public SQLServerDriverConfigurator() {
		super();
	}

	/**
	 * preload the driver, default driver name is used if none are given
	 * 
	 * @param driverClassName
	 * @return
	 */
	@Override
	public boolean preloadDriver(String driverClassName) {
		// The SQLServer2000 subclass fills in its own class name before calling this, so this
		// default only applies to direct use of this configurator.
		if (driverClassName==null) {
			driverClassName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		}
		return super.preloadDriver(driverClassName);
	}
	
	/**
	 * Return the default connection properties for the MS SQL-Server JDBC Driver
	 * 
	 * @return Properties
	 */
	@Override
	public Properties getDefaultConnectionProperties(Properties props) {
		
		// A new set is built per call, and the given props are not read. The SQLServer2000
		// subclass returns the same values.
		Properties defProps = new Properties();
		
		defProps.setProperty("SelectMethod", "direct");
		
		defProps.setProperty("sendStringParametersAsUnicode", "false");
		
		// the number of statements to cache
		defProps.setProperty("MaxPooledStatements", "1000");
		
		return defProps;
		
	}
	
	/**
	 * Return the dialect for this driver, MS-SQLServer is used as the default.
	 * 
	 * @param dialectName
	 * @return
	 */
	@Override
	public Dialect getDialect(String dialectName) {
		// The SQLServer2000 subclass inherits this default as well.
		if (dialectName==null) {
			dialectName = "SQLServer";
		}
		return super.getDialect(dialectName);
	}
	
	/**
	 * Build the Microsoft SQL Server URL from the server, instance and port,
	 * with the database set to the passed value.
	 */
	@Override
	public String getURL(String dbServer, Integer dbPort, String dbInstance, String dbName) {
		if (dbServer==null) {
			return null;
		}
				
		StringBuilder url = new StringBuilder();
		url.append("jdbc:sqlserver://").
		append(dbServer).
		append(dbInstance==null ? "" : "\\"+dbInstance).
		append(dbPort==null ? "" : ":"+dbPort).
		append(dbName==null ? "" : ";database="+dbName);
		return url.toString();
	}
	
}
