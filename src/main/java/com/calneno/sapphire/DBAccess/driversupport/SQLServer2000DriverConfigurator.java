package com.calneno.sapphire.DBAccess.driversupport;

import java.util.Properties;

/**
 * Configurator for the SQLServer 2000 Driver; URLs are built as
 * <PRE>
 *   jdbc:sqlserver://MYSERVER\INSTANCE:1433;database=MYDATABASE
 * </PRE>
 * 
 */
public class SQLServer2000DriverConfigurator extends SQLServerDriverConfigurator {

	/**
	 * Constructor
	 */
	public SQLServer2000DriverConfigurator() {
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
		// The older driver class is filled in here. The name is never null when it reaches the
		// parent, so the parent's default class never applies to this subclass.
		if (driverClassName==null) {
			driverClassName = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
		}
		return super.preloadDriver(driverClassName);
	}

	//TODO: Look in to this for any behavioral differences vs too the 2005 driver
	/**
	 * The default connection properties for the SQL Server 2000 driver
	 * 
	 * @return Properties
	 */
	@Override
	public Properties getDefaultConnectionProperties(Properties props) {
		
		// These are the same three values the parent sets. The given props are not read.
		Properties defProps = new Properties();
		
		defProps.setProperty("SelectMethod", "direct");
		
		defProps.setProperty("sendStringParametersAsUnicode", "false");
		
		// the number of statements to cache
		defProps.setProperty("MaxPooledStatements", "1000");
		
		return defProps;
		
	}
	
	
	/**
	 * Return the URL for the SQL Server 2000 Driver
	 * 
	 * @param dbServer
	 * @param dbPort
	 * @param dbInstance
	 * @param dbName
	 * @return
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
