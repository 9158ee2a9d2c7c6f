package com.calneno.sapphire.DBAccess;

import com.calneno.sapphire.util.SQLUtil;
import com.calneno.sapphire.util.StringUtils;

/**
 * Class used to make a composite key for the use in a map or sort.  The key is created using 1 or more values
 * from a query results record (or another structure.)
 */
public class CompositeKey implements Comparable<CompositeKey> {
	protected Object[] values = null;
	protected int len = 0;

	// constructor
	public CompositeKey(int length) {
		// All slots start null, so noNullValues is false until every slot is filled.
		len = length;
		values = new Object[len];
	}
	
	/**
	 * @param newVals Objects to be assign to 'values', in order.
	 */
	public CompositeKey(Object[] newVals) {
		// Copies the elements, so later writes to the caller's array do not change the key. A null
		// array throws NullPointerException.
		len = newVals.length;
		values = new Object[len];
		for (int i=0; i<len; i++) {
			values[i] = newVals[i];
		}
	}
	
	/**
	 * @return true if all values are non-null, otherwise false
	 */
	public boolean noNullValues() {
		for (int i=0; i<len; i++) {
			if (values[i] == null)
				return false;
		}
		return true;
	}


	
	/**
	 * @param b object to be compared 
	 * @return true if 'b' equals 'this', false otherwise
	 */
	public boolean equals(CompositeKey b) {
		return equals(this, b);
	}
	
	@Override
	public boolean equals(Object b) {
		return (b instanceof CompositeKey) && equals(this, (CompositeKey) b);
	}
	
	@Override
	public int hashCode() {
		// Only the length is hashed, since equality of the values is decided by SQLUtil.sqlEqual.
		return len;
	}
	
	/**
	 * @param a First object to be compared
	 * @param b Second object to be compared
	 * @return true if 'a' equals 'b', false otherwise
	 */
	public static boolean equals(CompositeKey a, CompositeKey b) {
		boolean retVal = true;
		
		// Check for null pointer exceptions first
		if (a ==null && b==null)
			return true;
		else if (a==null || b==null)
			return false;
		
		// Keys of different lengths are never equal. Same-length keys are compared value by value
		// with SQLUtil.sqlEqual.
		if (a.len == b.len) 
			retVal = SQLUtil.sqlEqual(a.values, b.values);
		else
			retVal = false;
		
		return retVal;
	}
	
	/**
	 * @param b object to be compared
	 * @return -1 if 'a' < 'b'; 0 if 'a' == 'b'; 1 if 'a' > 'b'
	 */
	public int compareTo(CompositeKey b) {
		return compareTo(this, b);
	}
	
	/**
	 * @param a First object to be compared
	 * @param b Second object to be compared
	 * @return -1 if 'a' < 'b'; 0 if 'a' == 'b'; 1 if 'a' > 'b'
	 */
	public static int compareTo(CompositeKey a, CompositeKey b) {
		int retVal = 0;
		if (a == null && b == null)
			return retVal;
		// A null key sorts before any non-null key, and two nulls compare equal.
		if (a == null)
			return -1;
		if (b == null)
			return 1;

		retVal = SQLUtil.sqlCompare(a.values, b.values);
		return retVal;
	}
	

	@Override
	public String toString() {
		// Shows the length first, then the values joined by ", ".
		return "CompositeKey["+Integer.toString(len)+":"+StringUtils.join(values, ", ")+"]";
	}
}
