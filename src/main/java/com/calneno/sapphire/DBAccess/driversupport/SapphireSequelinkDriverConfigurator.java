package com.calneno.sapphire.DBAccess.driversupport;

import com.calneno.collections.properties.SortedProperties;
import com.calneno.sapphire.DBAccess.Dialect.Dialect;
import com.calneno.sapphire.util.PropertyUtils;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * This is Sapphire's SequeLink driver Configurator.
 *
 * this class wraps the returned DataSource and initializes the JDBC Connections when they come out.
 * 
 * This allows the use of odbc and jdbc unlocking in one setup procedure.
 */

public class SapphireSequelinkDriverConfigurator extends BaseDriverConfigurator {
	
	/**
	 * Constructor
	 */
	public SapphireSequelinkDriverConfigurator() {
		super();
	}
	
	/**
	 * run the super class preload with a specific driver if none is given
	 * 
	 * @param driverClassName
	 */
	@Override
	public boolean preloadDriver(String driverClassName) {
		if (driverClassName==null) {
			driverClassName = "com.calneno.jdbc.sequelink.SequeLinkDriver";
		}
		return super.preloadDriver(driverClassName);
	}
	
	/**
	 * Return the dialect for this driver, uses DatadirectDBaseIV as default if none given
	 * 
	 * @param dialectName
	 * @return
	 */
	@Override
	public Dialect getDialect(String dialectName) {
		if (dialectName==null) {
			dialectName = "DatadirectDBaseIV";
		}
		return super.getDialect(dialectName);
	}
	
	/**
	 * If no query is specified, we generate one; this returns "SELECT 1";
	 * 
	 * @param config
	 * @return validation query
	 */
	@Override
	public String getDefaultValidationSQL(Properties config) {
		// The config is not read. The same query is returned for every data source.
		return "SELECT 1";
	}

	/**
	 * SequeLink Driver Properties
	 */
	@Override
	public Properties getDefaultConnectionProperties(Properties config) {

		Properties defProps = new Properties();
		
		// Only loginTimeout is supplied. The given config is not read.
		defProps.setProperty("loginTimeout", "30");
				
		return defProps;
	}
	
	/**
	 * This returns the DataSource for this connection;  
	 * This uses a SequelinkDataSourceProxy to wrap the DataSource and
	 * to 'unlock' the returned JDBC Connections.
	 */
	@Override
	public DataSource getDataSource(Properties config) {
		
		//get the base datasource
		DataSource ds = super.getDataSource(config);
				
		//wrap the datasource
		SequelinkDataSourceProxy proxy = new SequelinkDataSourceProxy(ds);
		
		//get the oem unlocking license
		SortedProperties oemProps = new SortedProperties();
		// The OEM values are loaded through this class from "ddtek.properties" every time
		// getDataSource is called.
		oemProps.getLoader().loadFromClass(getClass(), "ddtek.properties");
		
		// Each of these is null when its key is absent. The checks below deal with each case
		// separately.
		String jdbcOemId = oemProps.getProperty("com.calneno.sapphire.jdbcOemId");
		String odbcLicenseId = oemProps.getProperty("com.calneno.sapphire.odbcLicense"); 
		String odbcOemId = oemProps.getProperty("com.calneno.sapphire.odbcOemId"); 	
		
		// log only the keys, the values are license secrets
		logger.debugObj("Oem Unlocking Properties", oemProps.keySet());
		
		//get whether unlocking is required
		boolean unlock = PropertyUtils.getBooleanProperty(config, "unlock", true);
				
		// Unlocking is on unless config sets "unlock" to false. When it is off, the proxy holds no
		// IDs, so connections pass through without either unlock step.
		if (unlock) {
			// A missing JDBC ID only produces a warning. Connections are still handed out, but
			// without the JDBC unlock.
			if (jdbcOemId==null) {
				logger.warnFmt("requires unlocking but no jdbcOemId is specified");
			}
			else {				
				proxy.setJDBCOemId(jdbcOemId);				
			}
			
			// Both ODBC values are needed, because the proxy joins them into one "{license,oemId}"
			// statement.
			if (odbcLicenseId!=null && odbcOemId!=null) {				
				proxy.setODBCOemId(odbcLicenseId, odbcOemId);				
			}
			else {
				logger.warnFmt("requires unlocking but not odbcOem information specified");
			}
		}
		// Callers get the proxy, not the DataSource from super. This way every getConnection goes
		// through initConnection.
		return proxy.getProxyInstance();
	}
	
	
	/**
	 * return the SequeLink specific syntax JDBC connection URL
	 * 
	 * returns null if no server is given
	 * 
	 * @param dbServer
	 * @param dbPort
	 * @param dbInstance
	 * @param dbName
	 * @return SequeLink specific url
	 */
	@Override
	public String getURL(String dbServer, Integer dbPort, String dbInstance, String dbName) {
		if (dbServer==null) {
			//no server given, return null
			return null;
		}
		
		/* 
		example:
		jdbc:sequelink://dbhost.example:6001;serverDatasource=dbname
		*/
		
		StringBuilder url = new StringBuilder();
		url.append("jdbc:sequelink://").
		append(dbServer).
		append(dbPort==null ? "" : ":"+dbPort).
		append(dbName==null ? "" : ";serverDatasource="+dbName);
		
		return url.toString();
	}

}
