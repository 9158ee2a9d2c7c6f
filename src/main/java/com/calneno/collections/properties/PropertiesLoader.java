package com.calneno.collections.properties;

import com.calneno.logging.LogLevel;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.logging.VariableLoggerHelper;
import com.calneno.sapphire.util.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Used to load a Properties file from any number of locations
 * 
 * It also provides the ability to load files from multiple locations, and resove imports to include other properties
 * 
 * 
 */
public class PropertiesLoader {
	/**
	 * Every load writes into this caller-supplied object; the constructor keeps the reference it
	 * is given.
	 */
	private final Properties _prop;

	private static Logger logger = null;
	private static final Object logLock = new Object();
	private static LogLevel curLevel = LogLevel.L5_DEBUG;
	protected void traceEntry(String method) { if (logger != null) {logger.entry(method);} }
	protected void traceExit(String method) { if (logger != null) {logger.exit(method);} }
	/**
	 * Without a logger, messages go to System.out, filtered by curLevel. The trace methods print
	 * nothing in that case.
	 */
	protected void logMsg(LogLevel lvl, String msg) { if (logger != null) { VariableLoggerHelper.log(logger, lvl, msg); } 
	else if (curLevel.shouldLog(lvl)) {			System.out.println(lvl.toString() + ":" + msg); }
	}
	protected void logMsg(LogLevel lvl, Throwable t, String msg) { if (logger != null) { VariableLoggerHelper.log(logger, lvl, t, msg); } 
	else if (curLevel.shouldLog(lvl)) {			System.out.println(lvl.toString() + ":" + msg); t.printStackTrace();}
	}

	/**
	 * Initializes the class, and sets up logging on first use
	 * 
	 * @param p The Properties to use as the base properties
	 */
	public PropertiesLoader(Properties p) {
		_prop = p;

		// The logger is static, so once obtained it is shared by every instance and this block is
		// skipped. While LoggerFactory is unconfigured, each construction retries and re-reads the
		// diagmode property.
		if (logger == null) {
			synchronized (logLock) {
				if (LoggerFactory.isConfigured()) {
					logger = LoggerFactory.getLoggerFromCaller();
				} else {
					// Only "yes" in any case enables debug output to System.out. Anything else,
					// including an absent property, sets the console threshold to warnings.
					if (System.getProperty("com.calneno.logging.diagmode", "no").compareToIgnoreCase("yes") ==0) {
						curLevel = LogLevel.L5_DEBUG;
					} else {
						curLevel = LogLevel.L3_WARN;
					}
				}
			}
		}
	}

	/**
	 * List of classes to anchor properties files to if they are being loaded from a class default location
	 */
	protected List<Class<? extends Object>> anchors = new ArrayList<Class<? extends Object>>();
	/**
	 * Add an anchor class for automatic search. This is used when loading a default property file
	 * 
	 * @param c The class to anchor to
	 */
	public void addAnchorClass(Class<?> c) { anchors.add(c);}
	/**
	 * Add an anchor class for automatic search. This is used when loading a default property file
	 * 
	 * @param clazz The class to anchor to
	 */
	public void addAnchorClass(Class<?>... clazz) { for (Class<? extends Object> c : clazz) { anchors.add(c); } }
	/**
	 * Remove an anchor class for automatic search. This is used when loading a default property file
	 * 
	 * @param c The class to remove
	 */
	public void removeAnchorClass(Class<?> c) { anchors.remove(c);}
	/**
	 * Remove an anchor class for automatic search. This is used when loading a default property file
	 * 
	 * @param clazz The class to remove
	 */
	public void removeAnchorClass(Class<?>... clazz) { for (Class<? extends Object> c : clazz) { anchors.remove(c); } }

	/**
	 *  Import Keys, these are the properties that, if found, are assumed to be import lists to include in the base config
	 */
	protected List<String> importKeys = new ArrayList<String>();
	/**
	 * Add an import key for automatic import. 
	 * 
	 * @param key The key that is used to specify an override property file to load
	 */
	public void addImportKey(String key) {importKeys.add(key);}
	/**
	 * Add an import key for automatic import. 
	 * 
	 * @param keys The keys that are used to specify an override property file to load
	 */
	public void addImportKey(String... keys) {for (String key : keys) {importKeys.add(key);} }
	/**
	 * Remove an import key
	 * 
	 * @param key The key that is used to specify an override property file to remove
	 */
	public void removeImportKey(String key) {importKeys.remove(key);}
	/**
	 * Remove a set of import keys
	 * 
	 * @param keys The keys that are used to specify an override property file to remove
	 */
	public void removeImportKey(String... keys) {for (String key : keys) {importKeys.remove(key);} }

	/**
	 * Loads a set of properties from system properties
	 * 
	 * @param prefix the prefix to remove from the properties being loaded
	 * @param newPrefix the prefix to add to the properties being loaded
	 * 
	 * @return true on success
	 */
	public boolean loadFromSystem(String prefix, String newPrefix) {
		return loadFromProperties(System.getProperties(), prefix, newPrefix);
	}

	/**
	 * Loads a set of properties from system properties
	 * 
	 * @param prefix the prefix to remove from the properties being loaded
	 * @return true on success
	 */
	public boolean loadFromSystem(String prefix) {
		return loadFromSystem(prefix, prefix);
	}

	/**
	 * Loads a set of properties from a given properties object
	 * 
	 * @param prop the source properties to read
	 * @param prefix the prefix to remove from the properties being loaded
	 * @param newPrefix the prefix to add to the properties being loaded
	 * @return true on success
	 */
	public boolean loadFromProperties(Properties prop, String prefix, String newPrefix) {

		if (prop == null) {return false;}

		// If either prefix is null, or both match ignoring case, keys are copied unchanged. A null
		// prefix copies every key. For example, prefix "app." and newPrefix "my." turn
		// "app.db.url" into "my.db.url".
		boolean keepprefix = (prefix == null || newPrefix == null || prefix.compareToIgnoreCase(newPrefix) ==0); 
		boolean found = false;

		for (Object keyObj : prop.keySet()) {
			// Keys must be Strings; any other key type throws ClassCastException here.
			String key = (String)keyObj;
			if (prefix != null) {if (!key.startsWith(prefix)) {continue;}}
			found = true;

			if (keepprefix) {
				_prop.setProperty(key, prop.getProperty(key));
			} else {
				String newKey = (newPrefix == null ? "" : newPrefix) + (prefix == null ? key : key.substring(prefix.length()));
				_prop.setProperty(newKey, prop.getProperty(key));
			}

		}

		// Imports are resolved over the whole of _prop after the copy, and imported files write
		// straight into _prop. Unlike file loads, imported values here overwrite keys that were
		// just copied.
		resolveImports();

		return found;
	}
	/**
	 * Loads a set of properties from a given properties object
	 * 
	 * @param prop the source properties to read
	 * @param prefix the prefix to remove from the properties being loaded
	 * @return true on success
	 */
	public boolean loadFromProperties(Properties prop, String prefix) {
		return loadFromProperties(prop, prefix, prefix);
	}

	/**
	 * Loads properties from a given class, using the passed in file name
	 * 
	 * @param clazz The class to anchor to
	 * @param filename the file to load
	 * @return True if the file was loaded, false otherwise
	 */
	public boolean loadFromClass(Class<? extends Object> clazz, String filename) {
		if (clazz == null || filename == null) {	return false; }

		boolean found = false;

		URL url = clazz.getResource(filename);
		logMsg(LogLevel.L5_DEBUG, "loadFromClass: class " + clazz.getSimpleName() + " url: " + url);

		if (url != null) {
			try {
				Properties newProp = new Properties();
				InputStream in = url.openStream();
				try { newProp.load(in); } finally { in.close(); }

				// Imports are loaded into _prop before this file's own values are added, so a key
				// set both here and in an imported file keeps this file's value. The import keys
				// have already been removed from newProp, so they never reach _prop.
				resolveImports(newProp);

				_prop.putAll(newProp);
				found = true;

				logMsg(LogLevel.L5_DEBUG, "loadFromClass: Loaded " + url);
			} catch (IOException io) {
				logMsg(LogLevel.L5_DEBUG, io, "loadFromClass: Error reading properties file: " + url);
			}
		}
		return found;
	}

	/**
	 * Loads properties from a given class, using the passed in file name
	 * 
	 * @param clazz The set of classes to anchor to
	 * @param filename the file to load
	 * @return True if any file was loaded, false otherwise
	 */
	public boolean loadFromClass(Class<? extends Object>[] clazz, String filename) {
		if (clazz == null || filename == null) {	return false; }

		boolean found = false;

		// The load is called before the || so that short-circuiting never skips the remaining
		// classes. Every class is tried, and later ones overwrite keys from earlier ones.
		for (Class<? extends Object> c : clazz) { found = loadFromClass(c, filename) || found; }

		return found; 
	}

	/**
	 * Loads properties from a given class, using the passed in file name, using all registered anchors
	 * 
	 * @param filename the file to load
	 * @return True if any file was loaded, false otherwise
	 */
	public boolean loadFromClass(String filename) {
		if (filename == null) {	return false; }

		boolean found = false;

		// With no anchors registered this returns false. Later anchors override earlier ones.
		for (Class<? extends Object> c : anchors) { found = loadFromClass(c, filename) || found; }

		return found;
	}

	/**
	 * Loads XML properties from a given class, using the passed in file name
	 * 
	 * @param clazz The class to anchor to
	 * @param filename the file to load
	 * @return True if the file was loaded, false otherwise
	 */
	public boolean loadXMLFromClass(Class<? extends Object> clazz, String filename) {
		if (clazz == null || filename == null) {	return false; }

		boolean found = false;

		URL url = clazz.getResource(filename);
		logMsg(LogLevel.L5_DEBUG, "loadFromClass: class " + clazz.getSimpleName() + " url: " + url);

		if (url != null) {
			try {
				Properties newProp = new Properties();
				newProp.loadFromXML(url.openStream());

				resolveImports(newProp);

				_prop.putAll(newProp);
				found = true;
				logMsg(LogLevel.L5_DEBUG, "loadFromClass: Loaded " + url);
			} catch (IOException io) {
				logMsg(LogLevel.L5_DEBUG, io, "loadFromClass: Error reading properties file: " + url);
			}
		}
		return found;
	}

	/**
	 * Loads XML properties from a given class, using the passed in file name
	 * 
	 * @param clazz The set of classes to anchor to
	 * @param filename the file to load
	 * @return True if any file was loaded, false otherwise
	 */
	public boolean loadXMLFromClass(Class<? extends Object>[] clazz, String filename) {
		if (clazz == null || filename == null) {	return false; }

		boolean found = false;

		for (Class<? extends Object> c : clazz) { found = loadXMLFromClass(c, filename) || found; }

		return found; 
	}

	/**
	 * Loads XML properties from a given class, using the passed in file name, using all registered anchors
	 * 
	 * @param filename the file to load
	 * @return True if any file was loaded, false otherwise
	 */
	public boolean loadXMLFromClass(String filename) {
		if (filename == null) {	return false; }

		boolean found = false;

		for (Class<? extends Object> c : anchors) { found = loadXMLFromClass(c, filename) || found; }

		return found;
	}

	/**
	 * Loads properties from a classpath resource
	 * 
	 * @param filename The name of the class resource to load from
	 * @return True on success, false otherwise
	 */
	public boolean loadFromClasspath(String filename) { 
		boolean found = false;

		// Every matching resource on the classpath is loaded in the order returned. A later
		// resource overrides an earlier one.
		for (URL url : ResourceUtils.getResourcesIt(filename) ) {
			logMsg(LogLevel.L5_DEBUG, "loadFromClasspath: classpath " + url);

			if (url != null) {
				try {
					Properties newProp = new Properties();
					InputStream in = url.openStream();
					try { newProp.load(in); } finally { in.close(); }

					resolveImports(newProp);

					_prop.putAll(newProp);
					found = true;
					logMsg(LogLevel.L5_DEBUG, "loadFromClasspath: Loaded " + url);
				} catch (IOException io) {
					logMsg(LogLevel.L5_DEBUG, io, "loadFromClasspath: Error reading properties file: " + url);
				}
			}
		}
		return found;
	}

	/**
	 * Loads properties XML from a classpath resource
	 * 
	 * @param filename The name of the class resource to load from
	 * @return True on success, false otherwise
	 */
	public boolean loadXMLFromClasspath(String filename) { 
		boolean found = false;

		for (URL url : ResourceUtils.getResourcesIt(filename) ) {
			logMsg(LogLevel.L5_DEBUG, "loadFromClasspath: classpath " + url);

			if (url != null) {
				try {
					Properties newProp = new Properties();
					newProp.loadFromXML(url.openStream());

					resolveImports(newProp);

					found = true;

					_prop.putAll(newProp);
					logMsg(LogLevel.L5_DEBUG, "loadFromClasspath: Loaded " + url);
				} catch (IOException io) {
					logMsg(LogLevel.L5_DEBUG, io, "loadFromClasspath: Error reading properties file: " + url);
				}
			}
		}
		return found;
	}

	/**
	 * Loads properties from a file resource
	 * 
	 * @param filename The name of the file resource to load from
	 * @return True on success, false otherwise
	 */
	public boolean loadFromFile(String filename) {
		// A null filename throws NullPointerException from the File constructor.
		return loadFromFile(new File(filename));
	}

	/**
	 * Loads properties from a file resource
	 * 
	 * @param file The File object to load properties from
	 * @return True on success, false otherwise
	 */
	public boolean loadFromFile(File file) {
		boolean found = false;

		// A missing file is logged and returns false. A read or parse error is logged only at
		// debug level and adds nothing to _prop.
		if (file.exists()) {

			try {
				Properties newProp = new Properties();
				InputStream in = new FileInputStream(file);
				try { newProp.load(in); } finally { in.close(); }

				resolveImports(newProp);

				_prop.putAll(newProp);
				found = true;
				logMsg(LogLevel.L5_DEBUG, "loadFromFile: Loaded " + file);
			} catch (IOException io) {
				logMsg(LogLevel.L5_DEBUG, io, "loadFromFile: Error reading properties file: " + file);
			}
		} else {
			logMsg(LogLevel.L5_DEBUG, "loadFromFile: File not found at " + file);
		}
		return found;
	}

	/**
	 * Loads properties XML from a file resource
	 * 
	 * @param filename The name of the file resource to load from
	 * @return True on success, false otherwise
	 */
	public boolean loadXMLFromFile(String filename) {
		return loadXMLFromFile(new File(filename));
	}


	/**
	 * Loads properties XML from a file resource
	 * 
	 * @param file The File object to load properties from
	 * @return True on success, false otherwise
	 */
	public boolean loadXMLFromFile(File file) {
		boolean found = false;

		if (file.exists()) {

			try {
				Properties newProp = new Properties();
				newProp.loadFromXML(new FileInputStream(file));

				resolveImports(newProp);

				_prop.putAll(newProp);
				found = true;
				logMsg(LogLevel.L5_DEBUG, "loadFromFile: Loaded " + file);
			} catch (IOException io) {
				logMsg(LogLevel.L5_DEBUG, io, "loadFromFile: Error reading properties file: " + file);
			}
		} else {
			logMsg(LogLevel.L5_DEBUG, "loadFromFile: File not found at " + file);
		}
		return found;
	}

	/**
	 * Loads properties from a given location and syntax
	 * 
	 * <pre>
	 * @ // Only in Java Web Start
	 * ! // Only In Java Environment
	 * & // Put XML after above, loads as XML
	 * 
	 * file:      // File on Disk
	 * cwd:       // File in Current Working Directory
	 * classpath: // Resourece in classpath
	 * class:     // Properties file from appropriate class
	 * sysprop:   // System property pointing to another location
	 * </pre>
	 * 
	 * @param path The path to resolve the properties from.
	 * @return True on success, false otherwise
	 */
	public boolean loadFromLocation(String path) {
		if (path == null) {return false;}

		String modifier = null;
		boolean xmlFormat = false;
		boolean found = false;

		logMsg(LogLevel.L5_DEBUG, "loadFromLocation: Resolving path " + path);
		// Only one modifier character is stripped, and it must come before "&". For example,
		// "@&file:a.xml" works, while "&@file:a.xml" is rejected as an invalid scheme.
		if (path.startsWith("@") || path.startsWith("!")) { modifier = path.substring(0, 1); path = path.substring(1); }
		if (path.startsWith("&")) { xmlFormat = true; path = path.substring(1); }

		// A path whose modifier does not match the environment is skipped and returns false.
		if (modifier == null || (modifier.compareTo("@") == 0 && isJavaWS()) || (modifier.compareTo("!") == 0 && !isJavaWS())) {
			if (path.startsWith("file:" )) {
				String fileName = path.substring(5);
				if (xmlFormat) {
					found = loadXMLFromFile(fileName) || found;
				} else {
					found = loadFromFile(fileName) || found;
				}
			} else if (path.startsWith("cwd:" )) {
				// This is handled the same as "file:". A relative name resolves against the
				// working directory.
				String fileName = path.substring(4);
				if (xmlFormat) {
					found = loadXMLFromFile(fileName) || found;
				} else {
					found = loadFromFile(fileName) || found;
				}
			} else if (path.startsWith("classpath:" )) {
				String propLoc = path.substring(10);
				if (xmlFormat) {
					found = loadXMLFromClasspath(propLoc) || found;
				} else {
					found = loadFromClasspath(propLoc) || found;
				}
			} else if (path.startsWith("class:" )) {
				String propLoc = path.substring(6);
				if (xmlFormat) {
					found = loadXMLFromClass(propLoc) || found;
				} else {
					found = loadFromClass(propLoc) || found;
				}
			} else if (path.startsWith("sysprop:" )) {
				// The property value is one location, not a space-separated list, and may carry
				// its own modifiers. It must not lead back to the same sysprop: entry, as there is
				// no depth limit.
				String key = path.substring(8);
				if (System.getProperty(key) != null) {
					found = loadFromLocation(System.getProperty(key)) || found;
				}
			} else if (path.indexOf(":") < 1) {
				logMsg(LogLevel.L4_INFO, "loadFromLocation: no scheme specified, assuming file: " + path);
				if (xmlFormat) {
					found = loadXMLFromFile(path) || found;
				} else {
					found = loadFromFile(path) || found;
				}
			} else {
				logMsg(LogLevel.L3_WARN, "loadFromLocation: Invalid scheme supplied: " + path);
			}
		}

		return found;
	}

	/**
	 * Load properties from a list of locations. Paths are space delimited
	 * 
	 * @param path A list of properties locations to load from.
	 * @return True on success, false otherwise
	 */
	public boolean loadFromLocations(String path) {
		if (path == null) {return false;}
		boolean found = false;
		String tok;

		path= path.trim();

		// Locations are split on single spaces only, so tabs do not separate them. Runs of spaces
		// give empty tokens, which are skipped. Locations load left to right, with later ones
		// overriding earlier ones.
		while (path.indexOf(" ") >= 0) {
			tok = path.substring(0, path.indexOf(" "));
			path = path.substring (path.indexOf(" ")+1);

			if (tok.length() > 0) {
				logMsg(LogLevel.L5_DEBUG, "loadFromLocations: Importing path " + tok);
				found = loadFromLocation(tok) || found;
			}
		}

		// After the loop, the text after the last space is the final location.
		if (path.length() > 0) {
			logMsg(LogLevel.L5_DEBUG, "loadFromLocations: Importing path " + path);
			found = loadFromLocation(path) || found;
		}

		return found;
	}

	/**************************************************************************************************/
	/* Private/Protected/Helper Methods                                                               */
	/**************************************************************************************************/

	private void resolveImports() {resolveImports(_prop);}

	/**
	 * Load loads properties for all of the import keys
	 * @param prop the properties to search for imports in
	 */
	private void resolveImports(Properties prop) {
		String tok;
		StringBuffer importList = new StringBuffer(2000);

		// Values from all import keys are joined with spaces in the order the keys were added. For
		// example, "a.properties" and "file:b.properties" become " a.properties
		// file:b.properties". Each imported file runs its own resolveImports, so imports must not
		// form a cycle.
		for (String key : importKeys) {
			tok = prop.getProperty(key);
			// An import key with an empty value is left in place and is copied through like any
			// other property.
			if (tok != null && tok.length() > 0) {
				importList.append(" "  ).append(tok);
				// We don't want this in the final result, so dump this property
				prop.remove(key);
			}
		}

		if (importList.length() > 0) {
			loadFromLocations(importList.toString().trim()); 
		}
	}

	/**
	 * Tests to see if the class is being executed within Java WebStart
	 * @return True if running in Java WebStart, otherwise false
	 */
	protected static boolean isJavaWS() {
		// If any of these deployment properties is set, the process counts as Web Start.
		try {
			if (System.getProperty("deployment.javaws.version") != null) { return true; }
			if (System.getProperty("deployment.javaws.home.jnlp.url") != null) { return true; }
			if (System.getProperty("deployment.javaws.installURL") != null) { return true; }
		} catch (AccessControlException ace) { return true; }

		return false;
	}

}
