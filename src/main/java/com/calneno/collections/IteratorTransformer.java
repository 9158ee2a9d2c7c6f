package com.calneno.collections;

import java.util.Iterator;

/**
 * Iterator that translates the output of an underlying iterator
 * by casting it.
 *
 */
public class IteratorTransformer<S, D> implements Iterator<D> { //NO_UCD
	protected Iterator<S> wrapped = null;
	
	/**
	 * A null iterator is rejected here so that the other methods need no null checks.
	 */
	public IteratorTransformer(Iterator<S> in){
		if(in == null) throw new NullPointerException("Iterator was not supplied to this class");
		wrapped =in;
	}
	
	public boolean hasNext() {
		return wrapped.hasNext();
	}
	
	/**
	 * Because of erasure this cast is not checked here; a wrong D fails with ClassCastException
	 * where the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	public D next() {
		return (D)wrapped.next();
	}
	
	public void remove() {
		wrapped.remove();
	}
	
	
}
