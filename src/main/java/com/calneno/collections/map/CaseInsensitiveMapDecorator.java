/*
 * Makes an existing String-keyed map case-insensitive through a dynamic proxy instead of a
 * subclass: decorate builds this handler around the map and hands both to
 * ProxyHelper.wrapInstance, and calls on the proxy reach invoke. invoke folds the key of
 * containsKey, get, put and remove, and the range bounds of a sorted map's views, to one case
 * before forwarding the call. putAll folds each key in turn, and every other method passes through
 * unchanged.
 */
package com.calneno.collections.map;

import com.calneno.proxies.ProxyHelper;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public class CaseInsensitiveMapDecorator<V> implements InvocationHandler, Serializable {
	static final long serialVersionUID = "$Id$".hashCode();
	
	protected boolean upper = false;

	protected final Map<String, V> _map;
	
	/**
	 * Private, so instances come only from decorate.
	 */
	private CaseInsensitiveMapDecorator(Map<String, V> m, boolean upper) {
		_map = m;
		this.upper = upper;
	}
	
	public Map<String, V> getMap() {
		return _map;
	}
	
	public String convertKey(String key) {
		if (key == null) return null;
		return (upper ? key.toString().toUpperCase() : key.toString().toLowerCase());
	}

	public String convertKey(Object key) {
		if (key == null) return null;
		
		return (upper ? key.toString().toUpperCase() : key.toString().toLowerCase());
	}

	/**
	 * Methods are matched by name alone, so any overload with one of these names takes the same
	 * branch. Keys are converted through toString, so an Integer 5 is looked up as the string "5".
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			if (method.getName().equals("containsKey")) {
				return method.invoke(_map, new Object[] {convertKey(args[0])});
			} else if (method.getName().equals("get")) {
				return method.invoke(_map, new Object[] {convertKey(args[0])});
			} else if (method.getName().equals("put")) {
				return method.invoke(_map, new Object[] {convertKey(args[0]), args[1]});
			} else if (method.getName().equals("remove")) {
				return method.invoke(_map, new Object[] {convertKey(args[0])});
			} else if (method.getName().equals("putAll")) {
				putAll((Map)args[0]);
				return null;
			} else if (_map instanceof SortedMap) {
				// subMap's bounds are args[0] and args[1], or args[0] and args[2] in the NavigableMap
				// form with inclusive flags; the flags pass unchanged.
				if (method.getName().equals("headMap") || method.getName().equals("tailMap")) {
					args[0] = convertKey(args[0]);
				} else if (method.getName().equals("subMap")) {
					args[0] = convertKey(args[0]);
					args[args.length / 2] = convertKey(args[args.length / 2]);
				}
			}
	
			return method.invoke(_map, args);
		} catch (Throwable t) {
			// Any failure, including one raised inside the target map through reflection, is
			// passed to ProxyHelper.unwrapThrowable, and whatever that returns is thrown.
			throw ProxyHelper.unwrapThrowable(t);
		}
	}
	
	public void putAll(Map<? extends String, ? extends V> m) {
		for (Iterator<? extends String> it = m.keySet().iterator(); it.hasNext(); ) {
			String key = it.next();
			V value = m.get(key);
			
			_map.put(convertKey(key), value);
		}
	}
	
	/**
	 * Leaving out the flag folds keys to lower case.
	 */
	public static <Y, X extends Map<String, Y>> X decorate(X obj) {
		return decorate(obj, false);
	}

	@SuppressWarnings("unchecked")
	public static <Y, X extends Map<String, Y>> X decorate(X obj, boolean upper) {
		return (X)ProxyHelper.wrapInstance(new CaseInsensitiveMapDecorator<Y>(obj, upper), obj, obj.getClass(), Cloneable.class, Serializable.class);
	}

	
}
