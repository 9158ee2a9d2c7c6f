/*
 * Holds layered application configuration in a shared static instance, loaded from space-separated
 * location lists through PropertiesLoader. configure() loads a default layer and an application
 * layer, then _recompileConfig() merges defaults, prepend entries and application entries into
 * _globalCfg, which every getter reads. After each merge it runs chainedConfigure(), then
 * registered sub-configurators, then action listeners. Logger configuration is a separate layer,
 * loaded lazily under its own lock. getEntireConfig() reports merged keys not claimed by a
 * PropertyTree prefix, plus each tree's own entries.
 */
package com.calneno.sapphire.config;

import com.calneno.collections.properties.PropertiesLoader;
import com.calneno.collections.properties.PropertyTree;
import com.calneno.collections.properties.SortedProperties;
import com.calneno.logging.LogLevel;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.util.CallerUtils;
import com.calneno.sapphire.util.PropertyUtils;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class ConfigurationManager {

    /**
     * Guards the one-time assignment of staticMainClass.
     */
    protected static final Object initLock = new Object();
    protected static Class<? extends Object> staticMainClass = null;
    protected Class<? extends Object> mainClass;

    static {
        // Static initializers run in textual order, so this block runs before the singleton near
        // the end of the class is constructed, and that instance's constructor sees the captured
        // class.
        synchronized (initLock) {
            if (staticMainClass == null) {
                staticMainClass = CallerUtils.getCaller();
            }
        }
    }

    /**
     * Every instance starts with the class captured during class initialization; setMainClass can
     * change it per instance afterwards.
     */
    protected ConfigurationManager() {
        //Do Nothing other then use the static initializer;
        mainClass = staticMainClass;
    }

    public Class<?> getMainClass() {
        return mainClass;
    }

    /**
     * Only loads started after this call add the new class as an anchor; configuration already
     * loaded is left untouched.
     */
    public void setMainClass(Class<? extends Object> c) {
        mainClass = c;
    }
    // <editor-fold defaultstate="collapsed" desc="Configuration Manager Implementation">
    protected SortedProperties _globalDefaultCfg = new SortedProperties();
    /**
     * Layers are default, application, merged and prepend; configure() swaps in fresh default and
     * application objects instead of clearing the old ones.
     */
    protected SortedProperties _globalAppCfg = new SortedProperties();
    protected SortedProperties _globalCfg = new SortedProperties();
    protected SortedProperties _globalPrependCfg = new SortedProperties();
    /**
     * Null until the first logger load; it is volatile so the unlocked check in
     * getLogConfiguration sees an object that loggerReconfigure has fully built.
     */
    protected volatile SortedProperties _loggerCfg = null;
    protected Object logCfgLock = new Object();

    private static final Logger logger = LoggerFactory.getLoggerFromCaller();

// <editor-fold defaultstate="collapsed" desc="Sub Configurator Registration">
    protected final Set<PropertyTree> propertyTrees = new HashSet<PropertyTree>();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Property lookups">
    public static final String LOG_DEFAULT_IMPORTS = "!file:etc/default.properties !file:default.properties";
    public static final String LOG_IMPORTS = "sysprop:sapphire.loggerconfig !file:etc/app.properties !file:app.properties sysprop:sapphire.config";
    public static final String CFG_DEFAULT_IMPORTS = "class:etc/default.properties class:default.properties !file:etc/default.properties !file:default.properties";
    public static final String CFG_IMPORTS = "class:etc/app.properties class:app.properties !file:etc/app.properties !file:app.properties sysprop:sapphire.config";

    /**
     * These start from the constant lists above; the setters replace them and the append methods
     * extend them, and a change takes effect on the next configure() or logger load.
     */
    protected String loggerDefaultImports = LOG_DEFAULT_IMPORTS;
    protected String loggerImports = LOG_IMPORTS;
    protected String configDefaultImports = CFG_DEFAULT_IMPORTS;
    protected String configImports = CFG_IMPORTS;

    // </editor-fold>

    public String getLoggerDefaultImports() {
        return loggerDefaultImports;
    }

    public String getLoggerImports() {
        return loggerImports;
    }

    public String getConfigDefaultImports() {
        return configDefaultImports;
    }

    public String getConfigImports() {
        return configImports;
    }

    public void setLoggerDefaultImports(String imp) {
        loggerDefaultImports = imp;
    }

    public void setLoggerImports(String imp) {
        loggerImports = imp;
    }

    public void setConfigDefaultImports(String imp) {
        configDefaultImports = imp;
    }

    public void setConfigImports(String imp) {
        configImports = imp;
    }

    public void appendToLoggerDefaultImports(String imp) {
        // Joins with a single space; a null list yields just the new entry, so "a" followed by "b"
        // gives "a b", while null followed by "b" gives "b".
        loggerDefaultImports = ((loggerDefaultImports == null) ? "" : loggerDefaultImports + " ") + imp;
    }

    public void appendToLoggerImports(String imp) {
        loggerImports = ((loggerImports == null) ? "" : loggerImports + " ") + imp;
    }

    public void appendToConfigDefaultImports(String imp) {
        configDefaultImports = ((configDefaultImports == null) ? "" : configDefaultImports + " ") + imp;
    }

    public void appendToConfigImports(String imp) {
        configImports = ((configImports == null) ? "" : configImports + " ") + imp;
    }
    /**
     * Filled by registerConfigurationListener and notified in registration order after every
     * recompile.
     */
    protected final List<ConfigurationActionListener> configListeners = new ArrayList<ConfigurationActionListener>();

    protected final List<SubConfiguratorListener> subConfigListeners = new ArrayList<SubConfiguratorListener>();

    /**
     * Return the keys of the configuration values
     * @return
     */
    public Enumeration<Object> keys() {
        return _globalCfg.keys();
    }
    /**
     * Return the keys of the configuration values
     * @return
     */
    public Set<Object> keySet() {
        // Read-only view over the current merged object; a later recompile puts a new object in
        // _globalCfg, so this view goes on showing the old keys.
        return Collections.unmodifiableSet(_globalCfg.keySet());
    }
    /**
     * Return the property names of the configuration values
     * @return
     */
    public Enumeration<?> propertyNames() {
        return _globalCfg.propertyNames();
    }

    /**
     * Lookup a configuration parameter
     * @param key			The parameter name
     * @param defValue		The default value
     * @return  The config parameter, or, if it can't be found, the default value
     */
    public String getProperty(String key, String defValue) {
        return _globalCfg.getProperty(key, defValue);
    }

    /**
     * Lookup a configuration parameter
     * @param key			The parameter name
     * @return The config parameter, or null if it can't be found
     */
    public String getProperty(String key) {
        return _globalCfg.getProperty(key);
    }

    public Integer getIntegerProperty(String key, Integer defValue) {
        return _globalCfg.getIntegerProperty(key, defValue);
    }

    public Integer getIntegerProperty(String key) {
        return _globalCfg.getIntegerProperty(key);
    }

    public int getIntegerProperty(String key, int defValue) {
        return _globalCfg.getIntegerProperty(key, defValue);
    }

    public Long getLongProperty(String key, Long defValue) {
        return _globalCfg.getLongProperty(key, defValue);
    }

    public Long getLongProperty(String key) {
        return _globalCfg.getLongProperty(key);
    }

    public long getLongProperty(String key, long defValue) {
        return _globalCfg.getLongProperty(key, defValue);
    }

    public Boolean getBooleanProperty(String key, Boolean defValue) {
        return _globalCfg.getBooleanProperty(key, defValue);
    }

    public Boolean getBooleanProperty(String key) {
        return _globalCfg.getBooleanProperty(key);
    }

    public boolean getBooleanProperty(String key, boolean defValue) {
        return _globalCfg.getBooleanProperty(key, defValue);
    }

    /**
     * Builds a fresh object and publishes it only after the application list loads, so a failure
     * throws and keeps the previous logger configuration.
     */
    public void loggerReconfigure() throws ConfigurationException {
        synchronized (logCfgLock) {
            SortedProperties ourCfg = new SortedProperties();
            PropertiesLoader loader = ourCfg.getLoader();

            loader.addAnchorClass(ConfigurationManager.class);
            if (mainClass != null) {
                loader.addAnchorClass(mainClass);
            }
            loader.addImportKey("com.calneno.sapphire.imports");
            loader.addImportKey("com.calneno.logging.imports");

            // Defaults first, then the application specific locations
            loader.loadFromLocations(loggerDefaultImports);
            // The result of the default list is ignored; only the application list decides whether
            // a configuration counts as found.
            boolean found = loader.loadFromLocations(loggerImports);

            if (!found) {
                throw new ConfigurationException("Could not find a suitable config file");
            }
            _loggerCfg = ourCfg;
        }
    }

    /**
     * Double-checked lazy load: the first caller loads under logCfgLock and later callers read the
     * volatile field without locking. If the first load throws, the field stays null and the next
     * call tries again.
     */
    public SortedProperties getLogConfiguration() throws ConfigurationException {
        if (_loggerCfg == null) {
            synchronized (logCfgLock) {
                if (_loggerCfg == null) {
                    loggerReconfigure();
                }
            }
        }
        return _loggerCfg;
    }

    /**
     * Answers true when any of three deployment system properties is set, and also when reading
     * them throws AccessControlException.
     */
    public static boolean isJavaWS() {
        try {
            if (System.getProperty("deployment.javaws.version") != null) {
                return true;
            }
            if (System.getProperty("deployment.javaws.home.jnlp.url") != null) {
                return true;
            }
            if (System.getProperty("deployment.javaws.installURL") != null) {
                return true;
            }
            return false;
        } catch (AccessControlException ace) {
            return true;
        }
    }

    /**
     * Not guarded by a lock. The default layer is replaced even when the application list then
     * fails, but _globalCfg is rebuilt only on success, so after the exception the getters still
     * return the previous merge.
     */
    public void configure() throws ConfigurationException {
        SortedProperties ourCfg = new SortedProperties();
        PropertiesLoader ourLoader = ourCfg.getLoader();
        ourCfg.clear();

        logger.info("Loading configuration files");
        ourLoader.addAnchorClass(ConfigurationManager.class);

        if (mainClass != null) {
            ourLoader.addAnchorClass(mainClass);
        }

        ourLoader.addImportKey("com.calneno.sapphire.imports");
        ourLoader.loadFromLocations(configDefaultImports);
        _globalDefaultCfg = ourCfg;

        ourCfg = new SortedProperties();
        // The second layer gets its loader from its own new SortedProperties, set up with the same
        // anchors and import key as the first.
        ourLoader = ourCfg.getLoader();
        ourCfg.clear();

        ourLoader.addAnchorClass(ConfigurationManager.class);
        if (mainClass != null) {
            ourLoader.addAnchorClass(mainClass);
        }

        ourLoader.addImportKey("com.calneno.sapphire.imports");
        boolean found = ourLoader.loadFromLocations(configImports);
        if (!found) {
            logger.error("Could not read application configuration");
            throw new ConfigurationException("Could not read application configuration");
        }
        _globalAppCfg = ourCfg;

        _recompileConfig();

        logger.info("Configuration loaded");
    }

    /**
     * Later putAll calls overwrite earlier ones, so with default x=1, prepend x=2 and app x=3 the
     * merged value is 3. The hook and then the listeners run only after the merge, so they all see
     * the finished _globalCfg.
     */
    protected void _recompileConfig() {
        // Build properties in order
        _globalCfg = new SortedProperties(_globalDefaultCfg);
        _globalCfg.putAll(_globalPrependCfg);
        _globalCfg.putAll(_globalAppCfg);

        // Run Actions
        chainedConfigure();
        notifySubConfiguratorListeners();
        notifyConfigActionListeners();
    }

    /**
     * Prepend on to the app.properties.
     * @param cfg
     */
    public void prependAppConfig(Properties cfg) {
        // Prepend entries build up across calls and outlast configure(), since only the default
        // and application layers are reloaded; a key that also appears in the application layer
        // still takes the application value.
        this._globalPrependCfg.putAll(cfg);

        _recompileConfig();

        logger.info("Configuration re-loaded");
    }

    /**
     * An object that implements neither interface is silently ignored, and one that implements
     * both goes into both lists. Registering the same object twice means it is notified twice.
     */
    public void registerConfigurationListener(Object l) {
        if (l instanceof SubConfiguratorListener) {
            this.subConfigListeners.add((SubConfiguratorListener)l);
        }
        if (l instanceof ConfigurationActionListener) {
            this.configListeners.add((ConfigurationActionListener)l);
        }
    }

    protected void notifyConfigActionListeners() {
        for (ConfigurationActionListener cal: configListeners) {
            cal.configure();
        }
    }

    protected void notifySubConfiguratorListeners() {
        // Each sub-configurator receives this manager, the merged properties and the shared
        // propertyTrees set, which getEntireConfig later reads to decide which keys are claimed.
        for (SubConfiguratorListener scl: subConfigListeners) {
            scl.configure(this, _globalCfg, propertyTrees);
        }
    }

    /**
     * Overide me.
     */
    protected void chainedConfigure() {
        // The default hook only logs, and on each recompile it runs before any listener.
        logger.debug("No ChainedConfigure specified");
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Expose the configuration entries that are not claimed by anybody else">
    public SortedProperties getEntireConfig() {
        SortedProperties props = new SortedProperties();

        // first the ones that not claimed by others
        // be building a list of leftovers by keys
        Set<String> keys = _globalCfg.stringPropertyNames();

        // A key is claimed when it starts with some tree prefix followed by a dot, so prefix "db"
        // claims "db.url" but not "db" or "dbx.url".
        for (Object oKey : keys) {
            String sKey = (String)oKey;
            boolean handledByPrefix = false;

            // go through the tree and see if anybody would have matched this one
            for (PropertyTree tr : propertyTrees) {
                for (String prefix : tr.getPrefixMaps().keySet()) {
                    // The break only stops scanning this tree's prefixes; the remaining trees are
                    // still checked, though they can only set the flag again.
                    if (sKey.startsWith(prefix + '.')) {
                        handledByPrefix = true;
                        // this tree would have been precalled and that stuff got taken
                        break;
                    }
                }
            }

            // if nobodyelse had found this one .. we take it
            if (! handledByPrefix) {
                props.put(sKey, _globalCfg.getProperty(sKey));
            }

        }

        // Tree entries are merged after the unclaimed keys, so on a duplicate key the tree's value
        // wins, taken from the last tree in the set's iteration order.
        for (PropertyTree tr : propertyTrees) {
            props.putAll(tr.getEntireConfig());
        }

        return props;
    }

    /**
     * Uses the same split, but an unclaimed key must also start with matchPrefix, tested without
     * an added dot, so "db" matches "dbx.url" and an empty prefix matches everything. matchPrefix
     * is passed on to each tree as well.
     */
    public SortedProperties getEntireConfig(String matchPrefix) {
        SortedProperties props = new SortedProperties();

        // first the ones that not claimed by others
        // be building a list of leftovers by keys
        Set<String> keys = _globalCfg.stringPropertyNames();

        for (Object oKey : keys) {
            String sKey = (String)oKey;
            boolean handledByPrefix = false;

            // go through the tree and see if anybody would have matched this one
            for (PropertyTree tr : propertyTrees) {
                for (String prefix : tr.getPrefixMaps().keySet()) {
                    if (sKey.startsWith(prefix + '.')) {
                        handledByPrefix = true;
                        // this tree would have been precalled and that stuff got taken
                        break;
                    }
                }
            }

            // if nobodyelse had found this one .. we take it
            if (! handledByPrefix && sKey.startsWith(matchPrefix)) {
                props.put(sKey, _globalCfg.getProperty(sKey));
            }

        }

        for (PropertyTree tr : propertyTrees) {
            props.putAll(tr.getEntireConfig(matchPrefix));
        }

        return props;
    }

    public String getEntireConfigAsString() {
        return getEntireConfigAsString("");
    }

    public String getEntireConfigAsString(String prefix) {
        // PropertyUtils gets the prefix along with the full report from the no-argument
        // getEntireConfig().
        return PropertyUtils.getPropertiesAsString(getEntireConfig(), prefix);
    }

    public void printEntireConfig(PrintWriter pw) {
        printEntireConfig(pw, "");
    }

    public void printEntireConfig(PrintWriter pw, String prefix) {
        PropertyUtils.printProperties(pw, getEntireConfig(), prefix);
    }

    public void printEntireConfig(PrintStream os) {
        printEntireConfig(os, "");
    }

    public void printEntireConfig(PrintStream os, String prefix) {
        PropertyUtils.printProperties(os, getEntireConfig(), prefix);
    }

    public void logEntireConfig(Logger log) {
        // Logs at info level; logEntireConfigDebug uses debug level instead.
        logEntireConfig(log, LogLevel.L4_INFO);
    }

    public void logEntireConfigDebug(Logger log) {
        logEntireConfig(log, LogLevel.L5_DEBUG);
    }

    public void logEntireConfig(Logger log, LogLevel lvl) {
        PropertyUtils.logProperties(log, lvl, getEntireConfig());
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Static Manager Access">
    protected static ConfigurationManager _confsrv = new ConfigurationManager();

    /**
     * Returns the shared configuration manager
     * @return
     */
    public static ConfigurationManager getConfigurationManager() {
        // Both accessors return the same static instance, created when the class initializes; it
        // holds only empty layers until configure() is called.
        return _confsrv;
    }

    public static ConfigurationManager getService() {
        return _confsrv;
    }

    /**
     * Changes what getConfigurationManager and getService return from now on, while callers
     * already holding the old manager keep it.
     */
    protected static void setSingleton(ConfigurationManager mgr) {
        _confsrv = mgr;
    }// </editor-fold>
}
