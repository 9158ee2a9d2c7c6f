/*
 * Exposes the wrapped object, which ProxyHelper.extractInvocationHandler follows through nested
 * proxy handlers.
 */
package com.calneno.proxies;

public interface WrappedObject<X> {
	public X getWrappedObject();
}
