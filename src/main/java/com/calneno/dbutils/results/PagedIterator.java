/*
 * Iterates query results as both an Iterator and an Iterable, adding close methods and counts of
 * rows retrieved.
 */
package com.calneno.dbutils.results;

import java.sql.SQLException;
import java.util.Iterator;

public interface PagedIterator<T> extends Iterator<T>, Iterable<T>{

	public void close() throws SQLException;

	public void closeQuietly();

	public int getRowsRetrieved();

	public int getRowPos();

	public boolean hasNext();

	public T next();

}
