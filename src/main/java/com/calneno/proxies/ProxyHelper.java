package com.calneno.proxies;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collection;
import java.util.HashSet;

/**
 * A class with static methods for creating and manipulating the structure
 * of proxied objects.
 */
public class ProxyHelper {
	
	/**
	 * Returns a list of all the implemented and sub-implemented interfaces
	 * that the passed in class implements.  This is then used when creating
	 * proxies, and trying to find the original proxied objects.  Most
	 * classes know about only the interfaces directly implemented by their 
	 * class and nothing about the sub-implemented interfaces.
	 * 
	 * @param clazz	- the class to get all the implemented interfaces for
	 * @return a collection of interfaces
	 */
	public static Collection<Class<?>> allInterfaces(Class<?>... clazz) {
		// All levels are collected: an interface plus all its super-interfaces, or every interface
		// declared by a class, its superclasses and their super-interfaces.
		Collection<Class<?>> ret = new HashSet<Class<?>>();
		if (clazz == null) {
			return ret;
		}
		if (clazz.length == 0) {
			return ret;
		}
		for (Class<?> c : clazz) {
			if (c.isInterface()) {
				ret.add(c);
			}
			for (Class<?> oc : c.getInterfaces()) {
				ret.addAll(allInterfaces(oc));
			}
			if (c.getSuperclass() != null) {
				ret.addAll(allInterfaces(c.getSuperclass()));
			}
		}
		return ret;
	}
	
	/**
	 * Creates a proxy wrapped object around the passed in object.  Figures out
	 * all the interfaces the passed in object and the passed in class and 
	 * ensures the proxy implements it.
	 * @param <X>			- the class to return
	 * @param h				- the invocation handler
	 * @param cl			- the class loader to use to find the proxied class
	 * @param obj			- the object to wrap
	 * @param clazz			- the class to return
	 * @param otherClasses	- more possible classes to expose the object as
	 * @return a proxied object
	 */
	public static <X> X wrapInstance(InvocationHandler h, ClassLoader cl, Object obj, Class<X> clazz,
			Class<?>... otherClasses) {
		// The proxy exposes the wrapped object's interfaces, clazz and otherClasses together. The
		// set drops overlaps between them.
		Collection<Class<?>> c = ProxyHelper.allInterfaces(obj.getClass());
		c.addAll(ProxyHelper.allInterfaces(clazz));
		c.addAll(ProxyHelper.allInterfaces(otherClasses));
		Class<?>[] interfaceArray = c.toArray(new Class<?>[c.size()]);
		return ProxyHelper.wrapInstance(h, cl, clazz, interfaceArray);
	}

	
	public static <X> X wrapInstance(InvocationHandler h, Object obj, Class<X> clazz,
			Class<?>... otherClasses) {
		// The proxy class is defined in the loader of the wrapped object's class. Every interface
		// must be visible from it, or Proxy.newProxyInstance throws IllegalArgumentException.
		return ProxyHelper.wrapInstance(h, obj.getClass().getClassLoader(), obj, clazz, otherClasses);
	}

	/**
	 * Returns a proxied object that implements the interfaces passed in
	 * @param <X>		- the class to return
	 * @param h			- the invocation handler
	 * @param cl		- the class loader to define the proxy class in
	 * @param clazz		- the class 
	 * @param interfaces	- interfaces to use.
	 * @return a proxied class
	 */
	@SuppressWarnings("unchecked")
	public static <X> X wrapInstance(InvocationHandler h, ClassLoader cl, Class<X> clazz, Class<?> ...interfaces ) {
		// clazz only fixes the return type. The proxy implements just the given interfaces, so the
		// cast fails if clazz is a class or is not among them.
		return (X) Proxy.newProxyInstance(cl, interfaces, h);
	}
	
	public static <X> X wrapInstance(InvocationHandler h, Class<X> clazz, Class<?> ...interfaces ) {
		ClassLoader cl = clazz.getClassLoader();
		return wrapInstance(h, cl, clazz, interfaces);
	}
	
	/**
	 * Extracts potential proxy invocation handler when this may also be wrapped in other handlers.
	 * @param <X>	- the wanted invocation handler type
	 * @param obj	- the object to unwrap
	 * @param ihType - the invocation handler class to unwrap to
	 * @return the object or null if not found
	 */
	@SuppressWarnings("unchecked")
	public static <X extends InvocationHandler> X extractInvocationHandler(Object obj, Class<X> ihType) {
		// Walks nested proxies. For example, a proxy whose WrappedObject handler wraps a second
		// proxy yields the second proxy's handler if only that one matches ihType.
		while (obj != null && Proxy.isProxyClass(obj.getClass())) {
			InvocationHandler ih = Proxy.getInvocationHandler(obj);
			if (ihType.isAssignableFrom(ih.getClass())) {
				return (X)ih;
			}
			// A handler that is not a WrappedObject gives no way to reach an inner object, so the
			// search ends with null.
			if (!(ih instanceof WrappedObject<?>)) {
				break;
			}
			obj = ((WrappedObject<?>)ih).getWrappedObject();
		}
		return null;
	}
	
	public static Throwable unwrapThrowable(Throwable t) {
	    Throwable result = t;
	    // Peels any mix of reflection and proxy wrappers down to the first other throwable. It
	    // returns null if a wrapper holds no cause.
	    while (true) {
		    if (result instanceof InvocationTargetException) {
		        result = ((InvocationTargetException) result).getTargetException();
		    } else if (result instanceof UndeclaredThrowableException) {
		        result = ((UndeclaredThrowableException) result).getUndeclaredThrowable();
		    } else {
		    	break;
		    }
	    }
	    return result;
	}
}
