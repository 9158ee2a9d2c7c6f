package com.calneno.sapphire.DBAccess.driversupport;

import com.calneno.sapphire.DBAccess.Dialect.Dialect;

import java.util.Properties;

//TODO: Confirm that this driver works as advetised

/**
 * Class to manage loading the HXTT DBF Driver.
 */
public class HXTTDriverConfigurator extends BaseDriverConfigurator {
	
	/**
	 * Constructor
	 */
	public HXTTDriverConfigurator() {
		super();
	}

	/**
	 * Preload the driver, uses the default driver name if none specified.
	 * 
	 * @param driverClassName
	 * @return
	 */
	@Override
	public boolean preloadDriver(String driverClassName) {
		// A null name falls back to the HXTT DBF driver class. Any other value, including an empty
		// one, is passed on unchanged.
		if (driverClassName==null) {
			driverClassName = "com.hxtt.sql.dbf.DBFDriver";
		}
		return super.preloadDriver(driverClassName);
	}
	
	/**
	 * Return the Dialect for this driver, uses "HXTTDBaseIV" as the default if none specified
	 * 
	 * @param dialectName
	 * @return
	 */
	@Override
	public Dialect getDialect(String dialectName) {
		if (dialectName==null) {
			dialectName="HXTTDBaseIV";
		}
		return super.getDialect(dialectName);
	}
	
	/**
	 * ensure that MDX is defaulted on for the driver
	 * 
	 * return HXTT specific connection properties for the driver
	 * 
	 * @return Properties
	 */
	@Override
	public Properties getDefaultConnectionProperties(Properties props) {
		// The given props are not consulted. A new set is built on every call, so a caller may
		// change the result without affecting later calls.
		Properties defProps = new Properties();
		
		//default to MDX index option
		defProps.setProperty("Default Index Suffix", "MDX");
		
		// lock timeout for table level locks
		defProps.setProperty("lockTimeout", "360000");
		
		return defProps;
	}
	
	/**
	 * Return the default validation query for the HXTT driver
	 * 
	 * @param config
	 * @return
	 */
	@Override
	public String getDefaultValidationSQL(Properties config) {
		return "?val('123')";
	}

	/**
	 * Return the HXTT specific syntax JDBC connection URL
	 * 
	 * returns null if no server is given
	 * 
	 * @param dbServer
	 * @param dbPort
	 * @param dbInstance
	 * @param dbName
	 * @return HXTT specific url
	 */
	@Override
	public String getURL(String dbServer, Integer dbPort, String dbInstance, String dbName) {
		if (dbServer==null) {
			//no server given, return null
			return null;
		}
		
		StringBuilder url = new StringBuilder();
		url.append("jdbc:dbf://").
		append(dbServer).
		append(dbPort==null ? "" : ":"+dbPort).
		append("/").
		append(dbName==null ? "" : dbName);
		
		return url.toString();
	}
	
}
