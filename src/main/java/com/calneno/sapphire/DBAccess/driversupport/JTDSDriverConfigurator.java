package com.calneno.sapphire.DBAccess.driversupport;

import com.calneno.sapphire.DBAccess.Dialect.Dialect;

import java.util.Properties;

/**
 * This is the JTDS driver configurator.
 */
public class JTDSDriverConfigurator extends BaseDriverConfigurator {

	/**
	 * Constructor
	 */
	public JTDSDriverConfigurator() {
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
		// Only a null name is replaced with the jTDS driver class. Other values go to the base
		// class as given.
		if (driverClassName==null) {
			driverClassName = "net.sourceforge.jtds.jdbc.Driver";
		}
		return super.preloadDriver(driverClassName);
	}

	/**
	 * Return the default connection properties for the JTDS JDBC Driver
	 * 
	 * @return Properties
	 */
	@Override
	public Properties getDefaultConnectionProperties(Properties props) {
		// A new set is built on every call, and the given props are not read.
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
		if (dialectName==null) {
			dialectName = "SQLServer";
		}
		return super.getDialect(dialectName);
	}
	
	/**
	 * The URL syntax for JTDS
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
		
		/* Sample value:
			"jdbc:jtds:sqlserver://dbhost.example/dbname;instance=instance1"
		*/		
				
		StringBuilder url = new StringBuilder();
		url.append("jdbc:jtds:sqlserver://").
		append(dbServer).
		append(dbPort==null ? "" : ":"+dbPort).
		append("/").
		append(dbName==null ? "" : dbName).
		append(dbInstance==null ? "" : ";instance="+dbInstance);
		
		return url.toString();
	}

}
