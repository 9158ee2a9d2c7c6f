/*
 * Extends Properties with typed getters, a lazily built shared loader, a portable copy and direct
 * access to the protected defaults chain. Each typed getter passes this object and the key to
 * PropertyUtils, so parsing and missing-key handling happen there. The static decorate wraps any
 * Properties in a new instance that shares its defaults and copies its own entries.
 */
package com.calneno.collections.properties;

import com.calneno.sapphire.util.PropertyUtils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Properties;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * A subclass of {@link Properties} that adds some convenience methods:
 * <ul>
 *  <li>get typed properties, optionally with a default value</li>
 *  <li>Return a Portable Properties Object</li>
 *  <li>Provide direct access to defaults</li>
 * </ul>
 */
public class EnhancedProperties extends Properties {

	private static final long serialVersionUID = 3796297078495592388L;

	public EnhancedProperties() {
		super();
	}

	public EnhancedProperties(Properties defaults) {
		super(defaults);
	}
	
	/**
	 * @return A Serializable Properties Object with defaults
	 */
	public Properties getPortable(){
		// The copy keeps the same defaults object but takes copies of only this object's own
		// entries, because putAll walks the table and not the defaults chain. Default values
		// therefore stay reachable only through lookups such as getProperty.
		Properties ret = new Properties(defaults);
		ret.putAll(this);
		return ret;
	}

	/**
	 * @return exposes the {@link Properties} defaults
	 */
	public Properties getDefaults() {
		// Returns the live reference, not a copy, so any change made through it is seen by every
		// Properties sharing it. It is null after the no-argument constructor.
		return defaults;
	}

	/**
	 * Volatile so that a loader written inside the lock is fully visible to threads that read it
	 * on the unlocked first check.
	 */
	protected volatile PropertiesLoader _loader = null;
	private final Object loaderLock = new Object();
	public PropertiesLoader getLoader(){
		if (_loader != null) return _loader;
		synchronized(loaderLock){
			// Second check under the lock stops two threads that both saw null from each building
			// a loader.
			if (_loader != null) return _loader;
			return _loader = new PropertiesLoader(this);
		}
	}
	
	public Integer getIntegerProperty(String key) {
		return PropertyUtils.getIntegerProperty(this, key);
	}

	public Integer getIntegerProperty(String key, Integer defValue) {
		return PropertyUtils.getIntegerProperty(this, key, defValue);
	}

	/**
	 * A primitive default such as getIntegerProperty("k", 5) selects this overload, while passing
	 * null as the default selects the boxed Integer one. Each typed getter below pairs its
	 * overloads the same way.
	 */
	public int getIntegerProperty(String key, int defValue) {
		return PropertyUtils.getIntegerProperty(this, key, defValue);
	}

	public Float getFloatProperty(String key) {
		return PropertyUtils.getFloatProperty(this, key);
	}

	public Float getFloatProperty(String key, Float defValue) {
		return PropertyUtils.getFloatProperty(this, key, defValue);
	}

	public float getFloatProperty(String key, float defValue) {
		return PropertyUtils.getFloatProperty(this, key, defValue);
	}

	public Double getDoubleProperty(String key) {
		return PropertyUtils.getDoubleProperty(this, key);
	}

	public Double getDoubleProperty(String key, Double defValue) {
		return PropertyUtils.getDoubleProperty(this, key, defValue);
	}

	public double getDoubleProperty(String key, double defValue) {
		return PropertyUtils.getDoubleProperty(this, key, defValue);
	}

	public Long getLongProperty(String key) {
		return PropertyUtils.getLongProperty(this, key);
	}

	public Long getLongProperty(String key, Long defValue) {
		return PropertyUtils.getLongProperty(this, key, defValue);
	}

	public long getLongProperty(String key, long defValue) {
		return PropertyUtils.getLongProperty(this, key, defValue);
	}

	public Boolean getBooleanProperty(String key) {
		return PropertyUtils.getBooleanProperty(this, key);
	}

	public Boolean getBooleanProperty(String key, Boolean defValue) {
		return PropertyUtils.getBooleanProperty(this, key, defValue);
	}
	
	public boolean getBooleanProperty(String key, boolean defValue) {
		return PropertyUtils.getBooleanProperty(this, key, defValue);
	}
	
	public Date getDateProperty(String key) {
		return PropertyUtils.getDateProperty(this, key);
	}

	public Date getDateProperty(String key, Date defValue) {
		return PropertyUtils.getDateProperty(this, key, defValue);
	}

	public Date getTimeProperty(String key) {
		return PropertyUtils.getTimeProperty(this, key);
	}

	public Date getTimeProperty(String key, Date defValue) {
		return PropertyUtils.getTimeProperty(this, key, defValue);
	}

	public LocalDate getLocalDateProperty(String key) {
		return PropertyUtils.getLocalDateProperty(this, key);
	}

	public LocalDate getLocalDateProperty(String key, LocalDate defValue) {
		return PropertyUtils.getLocalDateProperty(this, key, defValue);
	}

	public LocalTime getLocalTimeProperty(String key) {
		return PropertyUtils.getLocalTimeProperty(this, key);
	}

	public LocalTime getLocalTimeProperty(String key, LocalTime defValue) {
		return PropertyUtils.getLocalTimeProperty(this, key, defValue);
	}

	public LocalDateTime getLocalDateTimeProperty(String key) {
		return PropertyUtils.getLocalDateTimeProperty(this, key);
	}

	public LocalDateTime getLocalDateTimeProperty(String key, LocalDateTime defValue) {
		return PropertyUtils.getLocalDateTimeProperty(this, key, defValue);
	}

	public DateTime getDateTimeProperty(String key) {
		return PropertyUtils.getDateTimeProperty(this, key);
	}

	public DateTime getDateTimeProperty(String key, DateTime defValue) {
		return PropertyUtils.getDateTimeProperty(this, key, defValue);
	}
	
	
	
	
	
	
	/**
	 * Always returns a new object, even when p is already an EnhancedProperties.
	 */
	public static EnhancedProperties decorate(Properties p){
		EnhancedProperties ret = null;
		if(p instanceof EnhancedProperties){
			ret = new EnhancedProperties(((EnhancedProperties)p).getDefaults());
		}else{
			// Reflection is used because defaults is protected on Properties and plain Properties
			// has no public getter for it.
			try {
				// "defaults" is a protected field declared on Properties itself
				Field f = Properties.class.getDeclaredField("defaults");
				f.setAccessible(true);
				ret = new EnhancedProperties((Properties)f.get(p));
			} catch (NoSuchFieldException ex) {
				// Checked reflection failures are rethrown unchecked, so decorate declares no
				// exceptions.
				throw new RuntimeException("Error decorating Properties", ex);
			} catch (IllegalAccessException ex) {
				throw new RuntimeException("Error decorating Properties", ex);
			}
		}
		// Copies only p's own entries, while the defaults are shared by reference. For example, if
		// p holds a=1 and its defaults hold b=2, ret holds a=1 and getProperty("b") still yields
		// 2.
		ret.putAll(p);
		return ret;
	}
}
