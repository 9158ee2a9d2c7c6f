package com.calneno.sapphire.config;

import com.calneno.collections.properties.DecomposedPropertiesMap;
import com.calneno.collections.properties.PropertyTree;
import com.calneno.collections.properties.PropertyTreeDefinition;
import com.calneno.collections.properties.SortedProperties;
import com.calneno.dbutils.jdbc.debugproxies.ConnectionLogProxy;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.DBAccess.DataSourceToken;
import com.calneno.sapphire.DBAccess.Dialect.Dialect;
import com.calneno.sapphire.DBAccess.driversupport.DriverConfigurator;
import com.calneno.sapphire.DBAccess.driversupport.GenericDriverConfigurator;
import com.calneno.sapphire.DBAccess.pwcipher.PasswordCipherer;
import com.calneno.sapphire.util.PropertyUtils;
import com.calneno.sapphire.util.SQLUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

/**
 * <p>
 * This class is intended to manage a list of DataSources and
 * related information.
 * </p>
 *<p>
 * It implements a SubConfiguratorListener which is used by the
 * ConfigurationManager to set up and configure it.
 * Connections opened for testing are wrapped for JDBCLogging when enabled.
 * 
 */
@SuppressWarnings("unchecked")
public class DatasourceManager implements SubConfiguratorListener,ConfigurationActionListener {
    protected static Logger logger = LoggerFactory.getLogger( DatasourceManager.class );
    protected static final ConfigurationManager cfgMgr = ConfigurationManager.getConfigurationManager();

    /**
     * <p>
     * Protected so that a singleton instance of the DatasourceManager is
     * used for general use
     * </p>
     */
    protected DatasourceManager() { }

    /**
     * The DataSrcs Map holds the properties of the configured DataSources
     * in a DataSourceToken.  It is essentially a lightweight publically
     * accessible structure
     */
    protected Map<String,DataSourceToken> DataSrcs = new HashMap<String,DataSourceToken>();

    /**
     * The dsnParams is an index of the configuration properties, indexed by dsn name
     */
    protected PropertyTree dsnParams = new PropertyTree(
           new PropertyTreeDefinition("dsn","name","driver"));

    /**
     * Each thread gets its own PasswordCipherer, built lazily by getPasswordCipherer; instances
     * are never handed between threads here.
     */
    protected static final ThreadLocal<PasswordCipherer> pwEncs =
            new ThreadLocal<PasswordCipherer>();

    /**
     * <p>
     * The class uses the Singleton pattern
     * </p>
     */
    protected static DatasourceManager dsnMgrSingle = new DatasourceManager();

    /**
     * used to get the password cipherer instance of the current thread
     * @return
     */
    protected static PasswordCipherer getPasswordCipherer() {
        // The calling thread reuses its cached cipherer. A failed creation stores nothing, so the
        // next call on that thread tries again.
        PasswordCipherer pwEnc = pwEncs.get();
        if (pwEnc != null) return pwEnc;
        pwEnc = getNewPasswordCipherer();
        pwEncs.set(pwEnc);
        return pwEnc;
    }

    /**
     * used to create a new password cipherer instance
     * @return
     */
    protected static PasswordCipherer getNewPasswordCipherer() {
        PasswordCipherer pwEnc = new PasswordCipherer();
        try {
            // Any failure while loading cipher settings becomes unchecked. decodePassword and
            // encodePassword turn it back into an SQLException.
            pwEnc.setFromProperties();
        } catch (Exception ex) {
            throw new RuntimeException("Error creating PasswordCipherer instance", ex);
        }
        return pwEnc;
    }

    /**
     * <p>
     * Basic configuration function, which collects the properties for
     * this manager.
     * </p>
     * <p>This function is called by the ConfigurationManager to set up
     * the DatasourceManager.  It will read all the properties classified
     * with the <code>dsn</code> category and load them into the instance
     * </p>
     * @param mgr
     * @param globalCfg
     * @param propertyTrees
     */
    public void configure(ConfigurationManager mgr, SortedProperties globalCfg, Set<PropertyTree> propertyTrees) {
        // Fills the dsn tree from the global properties before sharing it. configure() later reads
        // this same tree, so it must run after this method or no datasources are created.
        dsnParams.populateTree(globalCfg);
        propertyTrees.add(dsnParams);
    }

    /**
     * <p>Configures all datasources from the collected dsn properties</p>
     */
    public void configure() {
        // Uses the tree populated by the listener configure; if that has not run yet, the tree is
        // empty and nothing is registered.
        configure(this.dsnParams);
    }

    /**
     * <p>
     * This configuration method loads all the datasource definitions into
     * DataSourceToken instances and registers them in the DataSrcs Map for
     * general use.
     * </p>
     * @param dsnCfg  The properties
     */
    protected void configure( PropertyTree dsnCfg ) {
        logger.info("Creating Datasources");
        // Datasources are configured one at a time. An exception from one stops the loop, but
        // those already configured stay registered.
        for (String dsn : dsnCfg.keySet() ) {
            configure(dsn,dsnCfg.getConfig(dsn));
        }
        logger.info("Datasource Init Done");
    }

    /**
     * <p>
     * This configuration method loads a datasource definition into
     * a DataSourceToken, using the DriverConfigurator named by the
     * <code>drivertype</code> property, and registers it in the DataSrcs Map for
     * general use.
     * </p>
     * @param dsnName  The datasource name
     * @param dsnPropObj  The properties
     */
    protected void configure( String dsnName, Properties dsnPropObj ) {
        logger.infoFmt("Checking datasource {0}", dsnName);
        logger.infoFmt("Checking datasource {0}", dsnPropObj);
        logger.infoFmt("Checking datasource {0}", dsnPropObj.getProperty("drivertype"));

        // A missing "enabled" property counts as true. A disabled dsn is never put into DataSrcs,
        // though its config stays in dsnParams.
        boolean dsnEnabled = PropertyUtils.getBooleanProperty(dsnPropObj,"enabled",true);

        if (!dsnEnabled) {
            logger.infoFmt("Datasource {0} not enabled, skipping", dsnName );
            return;
        }

            DataSourceToken dsh;
            DriverConfigurator dc;
            // GenericDriverConfigurator is used unless a drivertype is given or implied below.
            dc = new GenericDriverConfigurator();
            String className = dsnPropObj.getProperty("drivertype");
            // Only when drivertype is absent and driver names the SequeLink class is the
            // SapphireSequelink configurator implied.
            if ((className == null) &&
                (dsnPropObj.getProperty("driver","").equals("com.calneno.jdbc.sequelink.SequeLinkDriver")))
                className = "SapphireSequelink"; // defaults for SequeLink
            if (className != null) {
                try {
                Class classObj = null;
                // Candidates are tried in order and the first that loads wins, e.g. drivertype
                // "Foo" tries "Foo", then driversupport.Foo, driversupport.FooConfigurator,
                // driversupport.FooDriverConfigurator.
                String[] classes = { className, "com.calneno.sapphire.DBAccess.driversupport."+className,
                    "com.calneno.sapphire.DBAccess.driversupport."+className+"Configurator",
                    "com.calneno.sapphire.DBAccess.driversupport."+className+"DriverConfigurator" };
                for (int idx=0; classObj == null &&  idx < classes.length; idx++) {
                    try {
                        classObj = getClass().getClassLoader().loadClass(classes[idx]);
                    } catch (ClassNotFoundException ex) {
                        classObj = null;
                    }
                }
                // This ConfigurationException is not caught by the handlers below, so it reaches
                // the caller unchanged.
                if (classObj == null) throw new ConfigurationException("drivertype "+className+" cannot be found");
                // The class needs an accessible no-arg constructor and must implement
                // DriverConfigurator, or the cast fails with ClassCastException.
                dc = (DriverConfigurator) classObj.newInstance();
                } catch (InstantiationException ex) {
                logger.errorFmt(ex, "drivertype {0} class error", className);
                throw new ConfigurationException("drivertype class error",ex);
                } catch (IllegalAccessException ex) {
                logger.errorFmt(ex, "drivertype {0} class error", className);
                throw new ConfigurationException("drivertype class error",ex);
                }
            }
        dsh = dc.getConfiguredToken(dsnName,dsnPropObj);

        // A later dsn with the same name replaces the earlier token.
        DataSrcs.put(dsnName,dsh);

        // Runs after the token is registered, so an overriding hook can look it up by name.
        chainedDSNSetup(dsnName, dsnPropObj);
    }

    /**
     * Default implementation only logs
     * @param dsnName
     */
    protected void chainedDSNSetup(String dsnName, Properties dsnPropObj) {
        // Subclasses override this to set up datasources derived from this one.
        logger.debugFmt("No ChainedDSNSetup[{0}] specified", dsnName);
    }

    /**
     * <p>
     * Method used to determine whether a DSN, by name, is available
     * in this manager.
     * </p>
     * @param dsnName
     * @return
     */
    public boolean dsnExists( String dsnName ) {
        return this.DataSrcs.containsKey(dsnName);
    }

    /**
     * <p>
     * Method to get a set of Strings containing the names of the configured
     * DataSources intended for public use.
     * </p>
     * @return
     */
    public Set<String> getDsnNames() {
        // Read-only view backed by DataSrcs, so later addDsn or removeDsn calls show through it.
        return Collections.unmodifiableSet(this.DataSrcs.keySet());
    }

    /**
     * The getDsn* config readers use the raw dsn tree, so they also answer for disabled or removed
     * dsns, and not for ones added only through addDsn.
     */
    public SortedProperties getDsnConfig( String dsnName ) {
        return this.dsnParams.getConfig(dsnName);
    }

    public DecomposedPropertiesMap getDsnMap() {
        return this.dsnParams.getParams();
    }

    public String getDsnProperty( String dsn, String name, String key ) {
        return this.dsnParams.getProperty(dsn,name,key);
    }

    public String getDsnProperty( String dsn, String key ) {
        return this.dsnParams.getProperty(dsn,key);
    }

    /**
     * <p>
     *     Method to query for a DataSourceToken by name, used by internal methods
     *     as well as by external callers wanting more detailed information
     * </p>
     * @param dsnName
     * @return
     */
    public DataSourceToken getDataSourceToken( String dsnName ) {
        return this.DataSrcs.get(dsnName);
    }

    public DataSource getDsn( String dsnName ) {
        // The name must be registered; an unknown name throws NullPointerException, as in the
        // three getters below.
        return this.DataSrcs.get(dsnName).getDs();
    }

    public Dialect getDialect( String dsnName ) {
        return this.DataSrcs.get(dsnName).getDialect();
    }

    public String getDefaultSchema( String dsnName ) {
        return this.DataSrcs.get(dsnName).getDefaultSchema();
    }

    public String getDefaultCatalog( String dsnName ) {
        return this.DataSrcs.get(dsnName).getDefaultCatalog();
    }

    /**
     * Registers only the token and replaces any entry of the same name; no config is added to
     * dsnParams.
     */
    public void addDsn( String dsnName, DataSourceToken dst ) {
        this.DataSrcs.put(dsnName, dst);
    }

    public DataSourceToken removeDsn( String dsnName ) {
        return this.DataSrcs.remove(dsnName);
    }

    /**
     * <p>
     * Method to check all the configured datasources for availability/connectability.
     * If this method returns false one or more of the datasources are in error
     * state, but as a whole, the configuration itself may be possibly okay..
     * </p>
     * <p>
     *  This method will perform Connection testing, but that does NOT mean that
     * all the connections are checked to be still true.  Any connection or
     * configuration object should make its own checks, or be checked by other
     * means before using it.
     * </p>
     * @return
     */
    public boolean testAllDsns() {
        // Stops at the first failing dsn, so later ones are not tested; an empty map gives true.
        for (String dsnName : this.DataSrcs.keySet() ) {
            if (!testDsn(dsnName))
                return false;
        }
        return true;
    }

    /**
     * <p>
     * Method to check all the configured datasources for availability/connectability.
     * If this method throws a configuration exception it is due to a problem in
     * one of the datasources.
     * </p>
     * <p>
     *  This method will perform Connection testing, but that does NOT mean that
     * all the connections are checked to be still true.  Any connection or
     * configuration object should make its own checks, or be checked by other
     * means before using it.
     * </p>
     * @return
     */
    public boolean testAllDsnsFatal() throws ConfigurationException {
        // The first failure throws, so later dsns are not tested; an empty map gives true.
        for (String dsnName : this.DataSrcs.keySet() ) {
            if (!testDsnFatal(dsnName))
                return false;
        }
        return true;
    }


    /*
     * Method to test a single Datasource by name. See testAllDsns()
     * for additional information.<br>
     */
    public boolean testDsn( String dsnName ) {
        // An unknown name throws NullPointerException; a token without a DataSource fails without
        // a connection attempt.
        DataSource dataSource = this.DataSrcs.get(dsnName).getDs();
        if (dataSource == null) return false;
        try {
            // The connection is wrapped for JDBC logging only when that logging is enabled.
            Connection con = ConnectionLogProxy.wrapIfEnabled(dataSource.getConnection());
            try {
                logger.debugFmt("{0}\n{1}",dataSource,SQLUtil.getDriverInfo(con));
            } finally {
                con.close();
            }
            return true;
        } catch (SQLException se) {
            // Connection failures are logged and reported as false, never thrown.
            logger.infoFmt(se,"Error testing ConnectionPool[{0}]",dsnName);
            return false;
        }
    }

    /*
     * Method to test a single Datasource by name. See testAllDsnsFatal()
     * for additional information.<br>
     */
    public boolean testDsnFatal( String dsnName ) throws ConfigurationException {
        DataSource dataSource = this.DataSrcs.get(dsnName).getDs();
        if (dataSource == null) return false;
        try {
            Connection con = ConnectionLogProxy.wrapIfEnabled(dataSource.getConnection());
            try {
                logger.debugFmt("{0}\n{1}",dataSource,SQLUtil.getDriverInfo(con));
            } finally {
                con.close();
            }
            return true;
        } catch (SQLException se) {
            // Once a connection is attempted this method never returns false; a failure always
            // becomes a ConfigurationException.
            logger.debugFmt(se,"Error testing ConnectionPool[{0}]",dsnName);
            throw new ConfigurationException("Error testing ConnectionPool["+dsnName+"] ",se);
        }
    }

    /**
     * The method used to get the current Singleton DatasourceManager
     * @return
     */
    public static DatasourceManager getDatasourceManager() {
        return dsnMgrSingle;
    }

    /**
     * Default method for retrieval of the singleton instance
     * @return
     */
    public static DatasourceManager getService() {
        // Same instance as getDatasourceManager.
        return dsnMgrSingle;
    }

    /**
     * Replaces the singleton instance
     */
    protected static void setSingleton(DatasourceManager mgr) {
        // Only later lookups see the replacement; references already obtained keep the old
        // instance.
        dsnMgrSingle = mgr;
    }

    /**
     * Uses the calling thread's cipherer; any failure, including one while creating it, is
     * reported as SQLException.
     */
    public static String decodePassword( String val ) throws SQLException {
        try {
        return getPasswordCipherer().decodePassword(val);
        } catch (Exception ex) {
            throw new SQLException("Error decoding password",ex);
        }
    }

    public static String encodePassword( String val ) throws SQLException {
        try {
        return getPasswordCipherer().encodePassword(val);
        } catch (Exception ex) {
            throw new SQLException("Error encoding password",ex);
        }
    }

}
