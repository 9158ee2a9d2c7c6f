package com.calneno.proxies;

import java.lang.reflect.InvocationHandler;
import java.util.HashSet;

/**
 * A class used to build wrapped proxied objects.
 * 
 * @param <T>	- The type that one want to wrap
 * @param <I>	- the interface one wants the resulting wrapped object to be
 *                  considered to be
 */
public class ProxyCreator<T,I extends T> {
	private final ClassLoader		_loader;
	protected final Class<I>		_wrappedClass;
	protected final Class<?>[]		_wrappedInterfaces;

	/**
	 * The interface set is worked out once here and reused by every wrap call. Different handlers
	 * then get proxies of the same shape.
	 */
	public ProxyCreator(T obj, ClassLoader loader, Class<I> wrapClass, Class<?>... otherClasses) {
		_wrappedClass = wrapClass;
		if (obj == null) {
			throw new IllegalArgumentException("Cannot wrap a null object with a proxy");
		}
		// A null loader falls back to the loader of wrapClass.
		_loader = ((loader==null)?wrapClass.getClassLoader():loader);
		// A set, so an interface reached by several paths is listed once. Proxy.newProxyInstance
		// rejects duplicate interfaces.
		HashSet<Class<?>> interfaces = new HashSet<Class<?>> ();
		if (wrapClass.isInterface()) {
			interfaces.add(wrapClass);
		}
		// Only interfaces are kept: those of obj's class and of each other class, with their
		// superclasses and super-interfaces.
		interfaces.addAll(ProxyHelper.allInterfaces(obj.getClass()));
		interfaces.addAll(ProxyHelper.allInterfaces(otherClasses));
		_wrappedInterfaces = interfaces.toArray(new Class<?>[interfaces.size()]);
	}
	
	public ProxyCreator(T obj, Class<I> wrapClass, Class<?>... otherClasses) {
		this(obj, null, wrapClass, otherClasses);
	}
	
	public I wrap(InvocationHandler h) {
		return ProxyHelper.wrapInstance(h, _loader, _wrappedClass, _wrappedInterfaces);
	}

}
