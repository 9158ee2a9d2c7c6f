package com.calneno.proxies;

/**
 * Base class for the proxies.  Sub-classes one would want different semantics for 
 * toString(), hashCode(), or equals()
 * 
 * @param <T>	- the interface or class that is being extended
 */
public abstract class BaseProxy<T> extends BaseExtenderProxy<T,T> {
	/**
	 * Constructor.  Wraps a proxy around the passed in object.
	 * @param obj		- the object to wrap
	 */
	protected BaseProxy(T obj, Class<T> wrapClass) {
		// The wrapped type and the proxy's type are the same, so the proxy can stand in directly
		// for T.
		super(obj, wrapClass);
	}
	
	protected BaseProxy(T obj, Class<T> wrapClass, Class<?>... otherClasses) {
		super(obj, wrapClass, otherClasses);
	}
}
