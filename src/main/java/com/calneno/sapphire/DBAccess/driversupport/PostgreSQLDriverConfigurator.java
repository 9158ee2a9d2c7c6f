package com.calneno.sapphire.DBAccess.driversupport;

import com.calneno.sapphire.DBAccess.Dialect.Dialect;

/**
 * A Configurator to handled the opening of the JDBC postgreSQL driver.
 * 
 */
public class PostgreSQLDriverConfigurator extends BaseDriverConfigurator {
	
	public PostgreSQLDriverConfigurator() {
		super();
	}
	
	/**
	 * return the correct driverClassName if none is given or preload the given one
	 * 
	 * @param driverClassName
	 * @return
	 */
	@Override
	public boolean preloadDriver(String driverClassName) {
		// Only a null name is replaced. The base class receives the PostgreSQL driver class in
		// that case.
		if (driverClassName==null) {
			driverClassName = "org.postgresql.Driver";
		}
		return super.preloadDriver(driverClassName);
	}
	
	/**
	 * Get the dialect from the given name, uses PostgreSQL if the given name is null
	 * 
	 * @param dialectName
	 * @return
	 */
	@Override
	public Dialect getDialect(String dialectName) {
		if (dialectName==null) {
			dialectName = "PostgreSQL";
		}
		return super.getDialect(dialectName);
	}
	
	/**
	 * return the postgreSQL specific syntax JDBC connection URL
	 * 
	 * returns null if no server is given
	 * 
	 * @param dbServer
	 * @param dbPort
	 * @param dbInstance
	 * @param dbName
	 * @return postgresSQL specific url
	 */
	@Override
	public String getURL(String dbServer, Integer dbPort, String dbInstance, String dbName) {
		if (dbServer==null) {
			//no server given, return null
			return null;
		}
		
		StringBuilder url = new StringBuilder();
		url.append("jdbc:postgresql://").
		append(dbServer).
		append(dbPort==null ? "" : ":"+dbPort).
		append("/").
		append(dbName==null ? "" : dbName);
				
		return url.toString();
	}
}
