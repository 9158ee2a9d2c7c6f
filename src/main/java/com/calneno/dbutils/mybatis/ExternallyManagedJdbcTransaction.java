/*
 * Acts as a MyBatis JDBC transaction over a supplied connection whose close does nothing, so the
 * connection stays open for its owner to close.
 */
package com.calneno.dbutils.mybatis;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.ibatis.transaction.jdbc.JdbcTransaction;

public class ExternallyManagedJdbcTransaction extends JdbcTransaction {
	public ExternallyManagedJdbcTransaction(Connection connection) {
		super(connection);
	}

	public ExternallyManagedJdbcTransaction(Connection connection, boolean desiredAutoCommit) {
		super(connection);
		this.setDesiredAutoCommit(desiredAutoCommit);
	}

	public void close() throws SQLException {
	}
}
