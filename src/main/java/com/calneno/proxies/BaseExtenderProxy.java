package com.calneno.proxies;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Base class for the proxies.  Sub-classes one would want different semantics for 
 * toString(), hashCode(), or equals()
 * 
 * @param <T>	- the interface or class that is being extended
 * @param <I>	- an interface that can act as a substitute for T
 */
public abstract class BaseExtenderProxy<T, I extends T> implements InvocationHandler, WrappedObject<T> {
	/**
	 * Never null; the constructor rejects a null object before building the proxy.
	 */
	protected final T			_wrapped;
	protected final I 			_proxyInstance;
	
	/**
	 * Constructor.  Wraps a proxy around the passed in object.
	 * @param obj		- the object to wrap
	 */
	protected BaseExtenderProxy(T obj, Class<I> wrapClass) {
		// The cast passes a null array rather than an array holding one null; allInterfaces treats
		// a null array as empty.
		this(obj, wrapClass, (Class<?>[])null);
	}
	
	protected BaseExtenderProxy(T obj, Class<I> wrapClass, Class<?>... otherClasses) {
		// Must be assigned before _wrapThis runs, because _wrapThis reads _wrapped. Subclass
		// fields are not yet set when it runs.
		_wrapped = obj;
		if (_wrapped == null) {
			throw new IllegalArgumentException("Cannot wrap a null object with a proxy");
		}
		_proxyInstance = _wrapThis(wrapClass,otherClasses);
	}
	
	protected I _wrapThis(Class<I> wrapClass, Class<?>[] otherClasses) {
		return ProxyHelper.wrapInstance(this, _wrapped, wrapClass, otherClasses);
	}
	
	/**
	 * Every call on the proxy instance arrives here, including toString, hashCode and equals.
	 */
	public abstract Object invoke(Object proxy, Method method, Object[] args) throws Throwable;
	
	/**
	 * Returns the wrapped object in a proxied wrapper.
	 */
	public I getProxyInstance() {
		return _proxyInstance;
	}
	
	public T getWrappedObject() {
		return _wrapped;
	}
}
