/*
 * Makes MyBatis hand out non-closing transactions for supplied connections; only the Connection
 * overload of newTransaction is overridden.
 */
package com.calneno.dbutils.mybatis;

import java.sql.Connection;

import org.apache.ibatis.transaction.Transaction;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

public class ExternallyManagedJdbcTransactionFactory extends JdbcTransactionFactory {
	@Override
	public Transaction newTransaction(Connection conn) {
		return new ExternallyManagedJdbcTransaction(conn);
	}
}
