/*
 * Builds pooled JDBC data sources from a flat Properties configuration. getConfiguredToken is the
 * entry point. It preloads the driver class named by "driver", builds Tomcat pool settings from
 * cfg, and sets the validation and init SQL. It then wraps the raw data source from getDataSource
 * in a Tomcat pool DataSource and loads a dialect by class name, packing everything into a
 * DataSourceToken. Subclasses must supply getURL, and they override the hooks that return defaults
 * (driver class, dialect, connection properties, validation and init SQL). preloadDriver must run
 * before getDataSource, because the ourDriver field it sets decides which kind of data source is
 * built.
 */
package com.calneno.sapphire.DBAccess.driversupport;

import com.calneno.collections.properties.SortedProperties;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.DBAccess.DataSourceToken;
import com.calneno.sapphire.DBAccess.Dialect.Dialect;
import com.calneno.sapphire.config.ConfigurationException;
import com.calneno.sapphire.config.DatasourceManager;
import com.calneno.sapphire.util.PropertyUtils;

import java.sql.Driver;
import java.util.Properties;

public abstract class BaseDriverConfigurator implements DriverConfigurator {
	protected static final Logger slogger = LoggerFactory.getLoggerFromCaller();
	/**
	 * Starts as the static logger and is replaced in the constructor by a logger for the concrete
	 * subclass.
	 */
	protected Logger logger = slogger;
	/**
	 * Stays null until preloadDriver loads a class that implements Driver. While it is null,
	 * getDataSource uses the DriverManager path.
	 */
	protected Driver ourDriver = null;

	public BaseDriverConfigurator() {
		logger = LoggerFactory.getLogger(this.getClass());
	}

	public boolean preloadDriver() {
		return preloadDriver(null);
	}

	/**
	 * A null class name does nothing and returns true. A loaded class that is not a Driver is also
	 * ignored and still returns true. If loading or instantiation fails, a warning is logged,
	 * false is returned and ourDriver keeps its earlier value.
	 */
	public boolean preloadDriver(String className) {
		if (className != null) {
			try {
				Class<?> clz = getClass().getClassLoader().loadClass(className);
				if (Driver.class.isAssignableFrom(clz))
					ourDriver = (Driver) clz.newInstance();
			}
			catch (ClassNotFoundException ex) {
				logger.warnFmt(ex, "DSN driver does not exist {0}", className);
				return false;
			}
			catch (Exception se) {
				logger.warnFmt(se, "DSN driver would not load {0}", className);
				return false;
			}
		}
		return true;
	}

	public Properties getDefaultConnectionProperties() {
		return getDefaultConnectionProperties(new Properties());
	}

	/**
	 * The base version ignores cfg and returns an empty set; subclasses override it to add
	 * defaults specific to their driver.
	 */
	public Properties getDefaultConnectionProperties(Properties cfg) {
		return new Properties();
	}

	public javax.sql.DataSource getDataSource() {
		return getDataSource(new Properties());
	}

	/**
	 * cfg must not be null. Its "url" is used both for a Driver-backed data source and for a
	 * DriverManager-backed one.
	 */
	public javax.sql.DataSource getDataSource(Properties cfg) {
		BaseDataSource ds;

		if (ourDriver != null) {
			ds = new DriverDataSource(ourDriver, cfg.getProperty("url"));
			logger.debugFmt("Get datasource for {0} as Driver DS {1}", cfg.get("name"), ourDriver.getClass().getName());
		}
		else {
			ds = new DriverManagerDataSource(cfg.getProperty("url"));
			logger.debugFmt("Get datasource for {0} as DriverManager DS", cfg.get("name"));
		}

		SortedProperties drvProp = new SortedProperties();

		// The driver defaults are loaded first, and then the cfg entries are loaded with the
		// "connectionproperties." prefix argument. User and password are set after both loads.
		drvProp.getLoader().loadFromProperties(getDefaultConnectionProperties(cfg), "");
		drvProp.getLoader().loadFromProperties(cfg, "connectionproperties.", "");

		// The cfg key "username" is passed to the driver under the key "user".
		if (cfg.getProperty("username") != null)
			drvProp.setProperty("user", cfg.getProperty("username"));

		if (cfg.getProperty("password") != null) {
			String pw = cfg.getProperty("password");

			// When "passwordhashed" is true, the stored value is decoded first. Any decoding
			// failure is wrapped in a RuntimeException, which stops data source creation.
			if (PropertyUtils.getBooleanProperty(cfg, "passwordhashed", false)) {
				try {
					pw = DatasourceManager.decodePassword(pw);
				}
				catch (Exception ex) {
					throw new RuntimeException("Cannot decode password", ex);
				}
			}

			drvProp.setProperty("password", pw);
		}

		// Logs a copy with the password removed, so the secret never reaches the debug log.
		logger.debugObj("Driver connection properties", withoutPassword(drvProp.getPortable()));

		ds.setConnectionProperties(drvProp.getPortable());
		return ds;
	}

	/**
	 * Copy of the given properties without the password, for logging
	 */
	private static Properties withoutPassword(Properties props) {
		// A null argument yields an empty set. The original is left untouched because the
		// "password" key is removed only from the copy.
		Properties copy = new Properties();
		if (props != null) {
			copy.putAll(props);
			copy.remove("password");
		}
		return copy;
	}

	public org.apache.tomcat.jdbc.pool.PoolProperties getPoolConfig() {
		return getPoolConfig(new Properties());
	}

	/**
	 * Each pool setting is read from cfg with a default. For example, when "maxconnections" is
	 * missing, maxActive is 50. Times are in milliseconds: maxwait is 5000, validationinterval is
	 * 30000, the eviction run is every 120000 (2 minutes), and the minimum evictable idle time is
	 * 900000 (15 minutes). "removeabandonedtimeout" is in seconds, as Tomcat's pool expects. JMX,
	 * abandoned logging, the fair queue and the interceptors are fixed and cannot be set from cfg.
	 */
	public org.apache.tomcat.jdbc.pool.PoolProperties getPoolConfig(Properties cfg) {
		org.apache.tomcat.jdbc.pool.PoolProperties poolCfg = new org.apache.tomcat.jdbc.pool.PoolProperties();

		poolCfg.setJmxEnabled(true);
		poolCfg.setLogAbandoned(true);
		poolCfg.setRemoveAbandoned(PropertyUtils.getBooleanProperty(cfg, "removeabandoned", false));
		poolCfg.setRemoveAbandonedTimeout(PropertyUtils.getIntegerProperty(cfg, "removeabandonedtimeout", 60));
		poolCfg.setFairQueue(true);
		poolCfg.setInitialSize(PropertyUtils.getIntegerProperty(cfg, "initialsize", 0));
		poolCfg.setMinIdle(PropertyUtils.getIntegerProperty(cfg, "minidle", 0));
		poolCfg.setMaxActive(PropertyUtils.getIntegerProperty(cfg, "maxconnections", 50));
		poolCfg.setMaxIdle(PropertyUtils.getIntegerProperty(cfg, "maxidle", 10));
		poolCfg.setMaxWait(PropertyUtils.getIntegerProperty(cfg, "maxwait", 5000));
		poolCfg.setValidationInterval(PropertyUtils.getIntegerProperty(cfg, "validationinterval", 30000));
		poolCfg.setTimeBetweenEvictionRunsMillis(PropertyUtils.getIntegerProperty(cfg, "timebetweenevictionruns", 120000));
		poolCfg.setMinEvictableIdleTimeMillis(PropertyUtils.getIntegerProperty(cfg, "minevictableidletime", 900000));
		poolCfg.setJdbcInterceptors("ConnectionState;StatementFinalizer");
		poolCfg.setTestOnBorrow(PropertyUtils.getBooleanProperty(cfg, "testonborrow", true));
		poolCfg.setTestOnReturn(PropertyUtils.getBooleanProperty(cfg, "testonreturn", false));
		poolCfg.setTestWhileIdle(PropertyUtils.getBooleanProperty(cfg, "testwhileidle", false));

		return poolCfg;
	}

	public String getDefaultValidationSQL() {
		return getDefaultValidationSQL(new Properties());
	}

	public String getDefaultValidationSQL(Properties cfg) {
		// Used only when test on borrow or test on return is on, and only if cfg has no "testsql".
		return "SELECT 1";
	}

	public String getDefaultConnectionInitSQL() {
		return getDefaultConnectionInitSQL(new Properties());
	}

	public String getDefaultConnectionInitSQL(Properties cfg) {
		// Returning null means that no init SQL is set on the pool unless cfg has "initsql".
		return null;
	}

	/**
	 * The shorter overloads below pass null for the parts they lack, so an implementation must
	 * accept a null port, instance and dbName.
	 */
	public abstract String getURL(String server, Integer port, String instance, String dbName);

	public String getURL(String server, Integer port, String dbName) {
		return getURL(server, port, null, dbName);
	}

	public String getURL(String server, String dbName) {
		return getURL(server, null, null, dbName);
	}

	public String getURL(String server, Integer port) {
		return getURL(server, port, null, null);
	}

	public String getURL(String server) {
		return getURL(server, null, null, null);
	}

	/**
	 * A null name returns null, so the token keeps its own dialect. Otherwise three names are
	 * tried in order: the name as given, the name in the Dialect package, and that name with
	 * "Dialect" appended. For example, "HXTTDBaseIV" resolves on the third try to
	 * HXTTDBaseIVDialect. If no class is found, a ConfigurationException is thrown. Instantiation
	 * and access failures are logged and rethrown as ConfigurationException.
	 */
	public Dialect getDialect(String className) {
		Dialect dia = null;

		if (className != null) {
			try {
				Class<? extends Object> classObj = null;
				String[] classes = new String[]{className, "com.calneno.sapphire.DBAccess.Dialect." + className, "com.calneno.sapphire.DBAccess.Dialect." + className + "Dialect"};

				// The loop stops at the first name that loads.
				for (int idx = 0; (classObj == null) && (idx < classes.length); idx++) {
					try {
						classObj = (Class<? extends Object>) getClass().getClassLoader().loadClass(classes[idx]);
					}
					catch (ClassNotFoundException e) {
						classObj = null;
					}
				}

				if (classObj == null)
					throw new ConfigurationException("dialect " + className + " cannot be found");

				// The found class is instantiated through its no-argument constructor and then
				// cast to Dialect.
				dia = (Dialect) classObj.newInstance();
			}
			catch (InstantiationException ex) {
				logger.errorFmt(ex, "dialect {0} class error", className);
				throw new ConfigurationException("dialect class error", ex);
			}
			catch (IllegalAccessException ex) {
				logger.errorFmt(ex, "dialect {0} class error", className);
				throw new ConfigurationException("dialect class error", ex);
			}
		}

		return dia;
	}

	public DataSourceToken getConfiguredToken(String dsnName, Properties cfg) {
		DataSourceToken dsh = new DataSourceToken();

		logger.debugObj("dsnName", dsnName);
		logger.debugObj("dsnProperties", withoutPassword(cfg));

		logger.infoFmt("Preloading driver class for {0}", dsnName);

		// The result is not checked. If the load fails, ourDriver keeps any earlier value;
		// otherwise getDataSource falls back to DriverManager.
		preloadDriver(cfg.getProperty("driver"));

		logger.infoFmt("Creating connectionPool for {0}", dsnName);

		org.apache.tomcat.jdbc.pool.PoolProperties poolCfg = getPoolConfig(cfg);

		// The validation query is set only for test on borrow or test on return, so enabling
		// testwhileidle alone leaves it unset. "testsql" overrides the configurator default.
		if (poolCfg.isTestOnBorrow() || poolCfg.isTestOnReturn())
			poolCfg.setValidationQuery(cfg.getProperty("testsql", getDefaultValidationSQL(cfg)));

		// "initsql" overrides the default. If both are null, no init SQL is set.
		String initSql = cfg.getProperty("initsql", getDefaultConnectionInitSQL(cfg));
		if (initSql != null)
			poolCfg.setInitSQL(initSql);

		org.apache.tomcat.jdbc.pool.DataSource dataSource = new org.apache.tomcat.jdbc.pool.DataSource();

		dataSource.setPoolProperties(poolCfg);
		// This runs after preloadDriver, so getDataSource sees the driver it loaded.
		dataSource.setDataSource(getDataSource(cfg));
		dsh.setDs(dataSource);
		// The schema and catalog are null when their keys are absent from cfg.
		dsh.setDefaultSchema(cfg.getProperty("schema"));
		dsh.setDefaultCatalog(cfg.getProperty("catalog"));

		Dialect dia = getDialect(cfg.getProperty("dialect"));
		if (dia != null)
			dsh.setDialect(dia);

		return dsh;
	}
}
