/*
 * STAND-IN, not the vendor's code: the DataDirect SequeLink JDBC driver's connection extension
 * (commercial, not served by Maven Central). Only the member SequelinkDataSourceProxy calls is
 * declared here; a real SequeLink driver on the class path supplies its own class of this name.
 */
package com.ddtek.jdbc.extensions;

import java.sql.SQLException;

/**
 * A SequeLink connection that must be unlocked with an OEM id before use.
 */
public interface ExtEmbeddedConnection {

	/**
	 * Unlocks the connection with the OEM id; returns whether it took.
	 */
	boolean unlock(String oemId) throws SQLException;
}
