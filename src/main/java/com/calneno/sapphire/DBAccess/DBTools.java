package com.calneno.sapphire.DBAccess;

import com.calneno.dbutils.DbUtils;
import com.calneno.logging.LogLevel;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.DBAccess.Dialect.Dialect;
import com.calneno.sapphire.DBAccess.Dialect.HSQLDialect;
import com.calneno.sapphire.DBAccess.meta.DatabaseMetadata;
import com.calneno.sapphire.DBAccess.meta.TableMetadata;
import com.calneno.sapphire.util.SQLUtil;
import com.calneno.sapphire.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for table DDL, row inserts and HSQL maintenance on a DataSourceToken. A method
 * given a non-null Connection uses it and leaves it open. With null, it opens one from the data
 * source and closes it before returning, or hands it to the returned row inserter.
 */
public class DBTools {

	private static final Logger logger = LoggerFactory.getLoggerFromCaller();
	
	/**
	 * @param  dst    the DST of the database to look at
	 * @param  table  the table (in the DST) to check for 
	 * @return        returns whether this database contains the given table
	 */
	public static boolean tableExists(DataSourceToken dst, Table table) {
		boolean tableExists; 
		Connection con = null;
		
		try {
			con = dst.getConnection();
			// The overload below catches its own SQLException, so this catch mainly sees failures
			// from opening the connection. Either way the result is false and the connection is
			// closed.
			tableExists = tableExists(con, dst.getDialect(), table);
			
		} catch (SQLException se) {
			SQLUtil.logSQLExceptions(logger, LogLevel.L3_WARN, "SQL Error checking for table existence", se);
			tableExists = false;
		} finally {
			if (con != null) {
				DbUtils.closeQuietly(con);
			}
		}
	
		return tableExists;
	}

	/**
 	 * @param  con    the Connection to check for the table in
 	 * @param  dia    the Dialect of the Database these tables are in
 	 * @param  table  the table (in the DB) to check for 
 	 * @return        returns whether this database contains the given table
 	 */
	public static boolean tableExists(Connection con, Dialect dia, Table table) {
		// This stays false when a SQL error is logged, so callers see an error the same way as a
		// missing table.
		boolean tableExists = false;

		try {
			DatabaseMetadata dmd = new DatabaseMetadata(con, dia);
			
			// first see if this table exists unqualified in the current schema
			if (dmd.isTable(table.getName())) {
				// The bare name is checked first, against the connection's current schema.
				return true;
			}
			
			// if the qualified name is the same as the unqualified, than no point checking again
			if (table.getSchema() == null) {
				// With no schema, the qualified check would only repeat the bare one.
				return false;
			}
			
			// check for the table qualified by the schema from the table
			tableExists = dmd.isTable(StringUtils.qualify(table.getSchema(), table.getName()));
			
		} catch (SQLException se) {
			SQLUtil.logSQLExceptions(logger, LogLevel.L3_WARN, "SQL Error checking for table existence", se);
		}
	
		return tableExists;
	}
	
	/**
	 * @param  dst         the DST of the database to look at
	 * @param  table       the table (in the DST) to check for the column
	 * @param  columnName  the name of the column to check for 
	 * @return             returns whether this table contains the given column name
	 */
	public static boolean tableColumnExists(DataSourceToken dst, Table table, String columnName) {
		// Uses dst's table metadata and opens no connection here. No metadata means the table is
		// treated as absent, with a warning.
		TableMetadata tmd = dst.getTableMetadata(table);
		if (tmd == null) {
			logger.warnFmt("Did not find table in ColumnExists {0}", table.getName());
			return false;
		}
			
		// look up the column in the table metadata
		if (tmd.getColumnMetadata(columnName) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * makes a table in the given database described by the table object, uses current schema
	 * @param  dst    the Data Source Token for the database we want to make this table in
	 * @param  table  the table that we want to make
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean createTable(DataSourceToken dst, Table table) throws SQLException {
		// A null dialect and a null connection are passed on. With no connection, the full
		// overload opens and closes its own.
		return createTable(dst, null, table, null, null);
	}

	/**
	 * makes a table in the given database described by the table object, uses current schema
	 * @param  dst    the Data Source Token for the database we want to make this table in
	 * @param  dia    the dialect of the database we're making this table in
	 * @param  table  the table that we want to make
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean createTable(DataSourceToken dst, Dialect dia, Table table) throws SQLException {
		return createTable(dst, dia, table, null, null);
	}
	
	/**
	 * makes a table in the given database described by the table object, uses current schema
	 * @param  dst    the Data Source Token for the database we want to make this table in
	 * @param  table  the table that we want to make
	 * @param  init   a interface that can be used to run code after table creation, to initialize the table
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean createTable(DataSourceToken dst, Table table, TableInitializer init) throws SQLException {
		return createTable(dst, null, table, null, init);
	}
	
	/**
	 * makes a table in the given database described by the table object, uses current schema
	 * @param  dst    the Data Source Token for the database we want to make this table in
	 * @param  dia    the dialect of the database we're making this table in
	 * @param  table  the table that we want to make
	 * @param  init   a interface that can be used to run code after table creation, to initialize the table
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean createTable(DataSourceToken dst, Dialect dia, Table table, TableInitializer init) throws SQLException {
		return createTable(dst, dia, table, null, init);
	}

	
	/**
	 * makes a table in the given database (Con) with properties described by the table object, uses current schema
	 * @param  DST    the Data Source Token for global table lock sync
	 * @param  table  the table that we want to make (in it's SQL database)
	 * @param  con    the database connection to use when creating this table
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean createTable(DataSourceToken dst, Table table, Connection con) throws SQLException {
		return createTable(dst, null, table, con, null);
	}

	/**
	 * makes a table in the given database (Con) with properties described by the table object, uses current schema
	 * @param  DST    the Data Source Token for global table lock sync
	 * @param  dia    the dialect of the database we're making this table in
	 * @param  table  the table that we want to make (in it's SQL database)
	 * @param  con    the database connection to use when creating this table
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean createTable(DataSourceToken dst, Dialect dia, Table table, Connection con) throws SQLException {
		return createTable(dst, dia, table, con, null);
	}

	/**
	 * makes a table in the given database (Con) with properties described by the table object, uses current schema
	 * @param  DST    the Data Source Token for global table lock sync
	 * @param  dia    the dialect of the database we're making this table in
	 * @param  table  the table that we want to make (in it's SQL database)
	 * @param  con    the database connection to use when creating this table
	 * @param  init   a interface that can be used to run code after table creation, to initialize the table
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean createTable(DataSourceToken dst, Dialect dia, Table table, Connection con, TableInitializer init) throws SQLException {
		boolean cleanCon = false;
		Statement st = null;

		// get sql strings
		Iterable<String> createSql = table.sqlCreateString(dst, dia);
		Iterable<String> indexesSQL = table.sqlIndexStrings(dst, dia);
		
		// The lock is keyed by the table's qualified name, so create, alter, drop and quick
		// maintenance of the same table on this data source run one at a time within this JVM. The
		// SQL strings are built before the lock is taken, so generating them never holds it.
		Object schemaLock = dst.getSchemaLockObj(table.getQualifiedName(dst));
		synchronized(schemaLock) {
			try {
				// This sets connection ownership. When con is null, one is opened from dst and
				// cleanCon makes the finally block close it. A connection passed in by the caller
				// is never closed here.
				if (con == null) {
					cleanCon = true;
					con = dst.getConnection();
				}
				st = con.createStatement();
				
				// add all the sql statements to the statement batch
				logger.debug("Creating table:");
				
				// Create statements are added before index statements, and all of them go out in
				// one executeBatch. The index statements therefore come after the table statements
				// they depend on; keep that order when adding statements.
				for (String sql : createSql) {
					logger.debugFmt("Create statement: {0}", sql);
					st.addBatch(sql);
				}
				
				// add all the indexes statements to the statement batch
				logger.debug("Adding indexes to batch");
				for (String sql : indexesSQL) {
					logger.debugFmt("CreateIndex with {0}", sql);
					st.addBatch(sql);
				}
				
				// run all the queries at once
				st.executeBatch();

				
				// now clean up the statement
				DbUtils.closeQuietly(st);
				// The statement is closed and cleared before the initializer runs. The finally
				// block then does not close it a second time, and no statement from here stays
				// open during initialization.
				st = null;
				
				// if we have an initializer, trigger it before returning
				if (init != null) {
					// This runs on the same connection and still inside the schema lock, before a
					// connection opened here is closed. initializeTable declares no SQLException.
					// A runtime exception from it skips the catch below, but the finally block
					// still closes what this method opened.
					init.initializeTable(con);
				}
				
			} catch (SQLException se) {
				// Every SQL error, from the batch or from opening the connection, is rethrown
				// wrapped, with the original as its cause.
				throw new SQLException("Error creating table", se);
			} finally {
				if (st != null) {
					DbUtils.closeQuietly(st);
				}
				if (cleanCon && con != null) {
					DbUtils.closeQuietly(con);
				}
			}
		}

		// Failure is reported only through the exception; the result is always true.
		return true;
	}
	
	/**
	 * a callback interface provided for cases where some actions have to be taken before and table can be used
	 */
	public interface TableInitializer {
		/**
		 * Receives the connection used for creation while the schema lock is held. If createTable
		 * opened that connection, it is closed right after this returns, so an implementation must
		 * not keep it for later use.
		 */
		public abstract void initializeTable(Connection con);
	}
	
	/**
	 * Updates the facts table in the given database with columns from the table object, uses default schema
	 * @param  DST    the Data Source Token for global table lock sync
	 * @param  table  the table that we want to update (in it's SQL database)
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong altering the table
	 */
	public static boolean updateTableSchema(DataSourceToken dst, Table table) throws SQLException {
		return updateTableSchema(dst, null, table, null);
	}

	/**
	 * Updates the facts table in the given database with columns from the table object, uses default schema
	 * @param  DST    the Data Source Token for global table lock sync
	 * @param  dia    the dialect of the database we're making this table in
 	 * @param  table  the table that we want to update (in it's SQL database)
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong altering the table
	 */
	public static boolean updateTableSchema(DataSourceToken dst, Dialect dia, Table table) throws SQLException {
		return updateTableSchema(dst, dia, table, null);
	}

	/**
	 * Updates the given table table in the given database (Con) with columns from the table object, uses default schema
	 * @param  DST    the Data Source Token for global table lock sync
	 * @param  table  the table that we want to update (in it's SQL database)
	 * @param  con    the database connection to use when altering this table
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong altering the table
	 */
	public static boolean updateTableSchema(DataSourceToken dst, Table table, Connection con) throws SQLException {
		return updateTableSchema(dst, null, table, con);
	}
	
	/**
 	 * Updates the given table table in the given database (Con) with columns from the table object, uses default schema
 	 * @param  DST    the Data Source Token for global table lock sync
 	 * @param  dia    the dialect of the database we're making this table in
 	 * @param  table  the table that we want to update (in it's SQL database)
 	 * @param  con    the database connection to use when altering this table
 	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
 	 * @throws SQLException if something goes wrong altering the table
 	 */
	public static boolean updateTableSchema(DataSourceToken dst, Dialect dia, Table table, Connection con) throws SQLException {
		boolean cleanCon = false;
		Statement st = null;

		// Same per-table lock as createTable; the connection is opened only after the lock is
		// held.
		Object schemaLock = dst.getSchemaLockObj(table.getQualifiedName(dst));
		synchronized(schemaLock) {
			try {
				if (con == null) {
					cleanCon = true;
					con = dst.getConnection();
				}

				// grab the table metadata from the database
				DatabaseMetadata dmd = new DatabaseMetadata(con, dst.getDialect());
				// A missing table counts as success and nothing is altered; this method never
				// creates the table. The early returns inside the try still pass through finally,
				// so an owned connection is closed.
				if (dmd.isTable(table.getName()) == false) {
					return true;
				}
				
				// isTable checks the bare name, but the metadata is fetched with the data source's
				// default schema and catalog, so the two lookups can disagree. That case is logged
				// and treated as success.
				TableMetadata tmd = dmd.getTableMetadata(table.getName(), dst.getDefaultSchema(), dst.getDefaultCatalog());
				if (tmd == null) {
					logger.warn("isTable found our table, but getTableMetadata can't find it...");
					return true;
				}
				
				// don't alter if there are no alters to do
				List<String> alterSQL = table.sqlAlterStrings(dst, dia, tmd);
				// The metadata here is read with dst.getDialect(), while the alter strings are
				// built with dia, which the shorter overloads pass as null. An empty alter list
				// returns before any statement is created, so no batch is sent.
				if (alterSQL.size() == 0) {
					return true;
				}

				st = con.createStatement();
				logger.debug("Adding alter statements to batch");
				for (String sql : alterSQL) {
					logger.debugFmt("DoAlter with {0}", sql);
					st.addBatch(sql);
				}
				
				st.executeBatch();
				
			} catch (SQLException se) {
				// Every SQL error, including those from the metadata lookups, is rethrown wrapped,
				// with the original as its cause.
				throw new SQLException("Error altering table schema", se);
			} finally {
				if (st != null) {
					DbUtils.closeQuietly(st);
				}
				if (cleanCon && con != null) {
					DbUtils.closeQuietly(con);
				}
			}
		}
		
		// Also true when the table was missing or needed no alters, so true does not mean anything
		// was changed.
		return true;
	}

	
	/**
	 * drops the given table in the current schema
	 * @param  dst    the Data Source Token for database
	 * @param  table  the table that we want to drop (in it's SQL database)
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong dropping the table
	 */
	public static boolean dropTable(DataSourceToken dst, Table table) throws SQLException {
		return dropTable(dst, null, table, null);
	}
	
	/**
	 * drops the given table
	 * @param  dst    the Data Source Token for database
	 * @param  dia    the dialect of the database we're making this table in
	 * @param  table  the table that we want to drop (in it's SQL database)
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong dropping the table
	 */
	public static boolean dropTable(DataSourceToken dst, Dialect dia, Table table) throws SQLException {
		return dropTable(dst, dia, table, null);		
	}

	/**
	 * drops the given table
	 * @param  dst    the Data Source Token for database
	 * @param  table  the table that we want to drop
	 * @param  con    the Connection to use to drop this table
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong dropping the table
	 */
	public static boolean dropTable(DataSourceToken dst, Table table, Connection con) throws SQLException {
		return dropTable(dst, null, table, con);
	}
	
	/**
	 * drops the given table
	 * @param  dst    the Data Source Token for database
	 * @param  dia    the dialect of the database we're making this table in
	 * @param  table  the table that we want to drop
	 * @param  con    the Connection to use to drop this table
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong dropping the table
	 */
	public static boolean dropTable(DataSourceToken dst, Dialect dia, Table table, Connection con) throws SQLException {
		boolean cleanCon = false;
		Statement st = null;
		
		// build list of sql statements as they need to happen
		List<String> sqls = new ArrayList<String>();
		// Only the one drop statement is queued. The list and batch keep the same shape as the
		// other DDL methods.
		sqls.add(table.sqlDropString(dst, dia));
		
		// Same per-table lock as createTable; the drop statement is built before the lock is
		// taken.
		Object schemaLock = dst.getSchemaLockObj(table.getQualifiedName(dst));
		synchronized(schemaLock) {
			try {
				if (con == null) {
					cleanCon = true;
					con = dst.getConnection();
				}
				
				st = con.createStatement();
				logger.debug("Dropping table:");
				
				for (String sql : sqls) {
					logger.debugFmt("Drop statement: {0}", sql);
					st.addBatch(sql);
				}
				
				st.executeBatch();
				
			} catch (SQLException se) {
				throw new SQLException("Error Dropping Table", se);
			} finally {
				if (st != null) {
					DbUtils.closeQuietly(st);
				}
				if (cleanCon && con != null) {
					DbUtils.closeQuietly(con);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * does a quick table maintenance on the given table, should not take a lot of time or lock the table very hard
	 * @param  dst    the Data Source Token for the database we want to make this table in
	 * @param  table  the table that we want to make
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean tableQuickMaintenance(DataSourceToken dst, Table table) throws SQLException {
		return tableQuickMaintenance(dst, null, table, null);
	}
	
	/**
	 * does a quick table maintenance on the given table, should not take a lot of time or lock the table very hard
	 * @param  dst    the Data Source Token for the database we want to make this table in
	 * @param  dia    the dialect of the database we're making this table in
	 * @param  table  the table that we want to make
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean tableQuickMaintenance(DataSourceToken dst, Dialect dia, Table table) throws SQLException {
		return tableQuickMaintenance(dst, dia, table, null);
	}
	
	/**
	 * does a quick table maintenance on the given table, should not take a lot of time or lock the table very hard
	 * @param  dst    the Data Source Token for the database we want to make this table in
	 * @param  table  the table that we want to make
	 * @param  con    the connection to use for this table maintenance
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean tableQuickMaintenance(DataSourceToken dst, Table table, Connection con) throws SQLException {
		return tableQuickMaintenance(dst, null, table, con);
	}
	
	/**
	 * does a quick table maintenance on the given table, should not take a lot of time or lock the table very hard
	 * @param  dst    the Data Source Token for the database we want to make this table in
	 * @param  dia    the dialect of the database we're making this table in
	 * @param  table  the table that we want to make
	 * @param  con    the connection to use for this table maintenance
	 * @return        true if it succeeded?; bleh, this should return void and just throw exceptions
	 * @throws SQLException if something goes wrong making the table
	 */
	public static boolean tableQuickMaintenance(DataSourceToken dst, Dialect dia, Table table, Connection con) throws SQLException {
		boolean cleanCon = false;
		Statement st = null;

		// get sql strings
		List<String> maintSQL = table.sqlQuickTableMaintenance(dst, dia);
		// Null or empty maintenance SQL means there is nothing to do. The method returns true
		// without taking the lock or opening a connection.
		if ((maintSQL == null) || (maintSQL.size() == 0)) {
			return true;
		}
		
		// Same per-table lock as createTable, so maintenance never overlaps DDL on the same table
		// in this JVM.
		Object schemaLock = dst.getSchemaLockObj(table.getQualifiedName(dst));
		synchronized(schemaLock) {
			try {
				if (con == null) {
					cleanCon = true;
					con = dst.getConnection();
				}
				st = con.createStatement();

				// add all the maintenance statements to the statement batch
				logger.debug("Adding maint statements to batch");
				for (String sql : maintSQL) {
					logger.debugFmt("DoMaint with {0}", sql);
					st.addBatch(sql);
				}
				
				// run all the queries at once
				st.executeBatch();

			} catch (SQLException se) {
				throw new SQLException("Error running SQL Quick table maintenance", se);
			} finally {
				if (st != null) {
					DbUtils.closeQuietly(st);
				}
				if (cleanCon && con != null) {
					DbUtils.closeQuietly(con);
				}
			}
		}

		return true;
	}
	
	/**
	 * copies rows from a result set (via a select * query) to another table, where the table names are equal
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param  sourceRs   the select * query results from the source table
	 * @return            how many rows were copied
	 */
	public static int insertRows(DataSourceToken destDst, Table destTable, ResultSet sourceRs) throws SQLException {
		// A commitAfter of 0 leaves the commit to the caller, per the documented contract.
		return insertRows(destDst, destTable, 0, null, sourceRs);
	}
	
	/**
	 * copies rows from a result set (via a select * query) to another table, where the table names are equal
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param  con        the connection to use for the insert
	 * @param  sourceRs   the select * query results from the source table
	 * @return            how many rows were copied
	 */
	public static int insertRows(DataSourceToken destDst, Table destTable, Connection con, ResultSet sourceRs) throws SQLException {
		return insertRows(destDst, destTable, 0, con, sourceRs);		
	}

	/**
	 * copies rows from a result set (via a select * query) to another table, where the table names are equal
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param commitAfter the number of rows after which to commit changes (0 for manual commits after call)
	 * @param  sourceRs   the select * query results from the source table
	 * @return            how many rows were copied
	 */
	public static int insertRows(DataSourceToken destDst, Table destTable, int commitAfter, ResultSet sourceRs) throws SQLException {
		return insertRows(destDst, destTable, commitAfter, null, sourceRs);
	}
	
	/**
	 * copies rows from a result set (via a select * query) to another table, where the table names are equal
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param commitAfter the number of rows after which to commit changes (0 for manual commits after call)
	 * @param  con        the connection to use for the insert
	 * @param  sourceRs   the select * query results from the source table
	 * @return            how many rows were copied
	 */
	public static int insertRows(DataSourceToken destDst, Table destTable, int commitAfter, Connection con, ResultSet sourceRs) throws SQLException {
		DBRowInserter ins = null;
		
		try {
			ins = getRowInserter(destDst, destTable, con);
			return ins.insertRows(sourceRs, commitAfter);
			
		} catch (SQLException se) {
			// The debug log keeps the original trace. A failure inside getRowInserter is already
			// wrapped once, so the cause chain then holds two wrappers with the same message.
			logger.debug(se, "Exception copying data");
			throw new SQLException("Error copying resultset into table", se);
		} finally {
			// The inserter is always closed, which also closes any connection getRowInserter
			// opened for it. sourceRs is not closed here and stays with the caller.
			if (ins != null) {
				ins.closeQuietly();
			}
		}
	}

	/**
	 * takes a map of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param  row        a map of column names to values
	 * @return returns the number of rows inserted, should be one, hopefully, since we only want to insert data, and we only gave it a row to insert
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRow(DataSourceToken destDst, Table destTable, Map<String, Object> row) throws SQLException {
		return insertRow(destDst, destTable, 0, null, row);
	}

	/**
	 * takes a map of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param  con        the connection to use for the insert
	 * @param  row        a map of column names to values
	 * @return returns the number of rows inserted, should be one, hopefully, since we only want to insert data, and we only gave it a row to insert
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRow(DataSourceToken destDst, Table destTable, Connection con, Map<String, Object> row) throws SQLException {
		return insertRow(destDst, destTable, 0, con, row);
	}
	
	/**
	 * takes a map of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param commitAfter the number of rows after which to commit changes (0 for manual commits after call)
	 * @param  row        a map of column names to values
	 * @return returns the number of rows inserted, should be one, hopefully, since we only want to insert data, and we only gave it a row to insert
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRow(DataSourceToken destDst, Table destTable, int commitAfter, Map<String, Object> row) throws SQLException {
		return insertRow(destDst, destTable, commitAfter, null, row);
	}
	
	/**
	 * takes a map of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param commitAfter the number of rows after which to commit changes (0 for manual commits after call)
	 * @param  con        the connection to use for the insert
	 * @param  row        a map of column names to values
	 * @return returns the number of rows inserted, should be one, hopefully, since we only want to insert data, and we only gave it a row to insert
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRow(DataSourceToken destDst, Table destTable, int commitAfter, Connection con, Map<String, Object> row) throws SQLException {
		// A single row goes through the list path, with commitAfter and con passed on unchanged.
		List<Map<String, Object>> rows = new ArrayList<Map<String,Object>>();
		rows.add(row);
		
		return insertRows(destDst, destTable, commitAfter, con, rows);
	}
	
	/**
	 * takes a list of maps of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param  rows       a list of maps of column names to values
	 * @return            returns the number of rows inserted
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRows(DataSourceToken destDst, Table destTable, List<Map<String, Object>> rows) throws SQLException {
		return insertRows(destDst, destTable, 0, null, rows);
	}
	
	/**
	 * takes a list of maps of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param  con        the connection to use for the insert
	 * @param  rows       a list of maps of column names to values
	 * @return            returns the number of rows inserted
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRows(DataSourceToken destDst, Table destTable, Connection con, List<Map<String, Object>> rows) throws SQLException {
		return insertRows(destDst, destTable, 0, con, rows);
	}

	/**
	 * takes a list of maps of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param commitAfter the number of rows after which to commit changes (0 for manual commits after call)
	 * @param  rows       a list of maps of column names to values
	 * @return            returns the number of rows inserted
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRows(DataSourceToken destDst, Table destTable, int commitAfter, List<Map<String, Object>> rows) throws SQLException {
		return insertRows(destDst, destTable, commitAfter, null, rows);		
	}

	/**
	 * takes a list of maps of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param commitAfter the number of rows after which to commit changes (0 for manual commits after call)
	 * @param  con        the connection to use for the insert
	 * @param  rows       a list of maps of column names to values
	 * @return            returns the number of rows inserted
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRows(DataSourceToken destDst, Table destTable, int commitAfter, Connection con, List<Map<String, Object>> rows) throws SQLException {
		// if there is no data, then silly goose, finish right here
		if (rows.size() < 1) {
			// An empty list returns 0 before any connection is opened. A null list throws
			// NullPointerException at size().
			return 0;
		}
		
		DBRowInserter ins = null;
		try {
			ins = getRowInserter(destDst, destTable, con);
			
			return ins.insertRows(rows, commitAfter);
			
		} catch (SQLException se) {
			logger.debug(se, "Exception copying data");
			throw new SQLException("Error copying resultset into table", se);
		} finally {
			if (ins != null) {
				ins.closeQuietly();
			}
		}
	}
	
	/**
	 * takes a map of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param  row        a map of column names to values
	 * @return returns the number of rows inserted, should be one, hopefully, since we only want to insert data, and we only gave it a row to insert
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRow(DataSourceToken destDst, String destTable, Map<String, Object> row) throws SQLException {
		return insertRow(destDst, destTable, 0, null, row);
	}

	/**
	 * takes a map of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param  con        the connection to use for the insert
	 * @param  row        a map of column names to values
	 * @return returns the number of rows inserted, should be one, hopefully, since we only want to insert data, and we only gave it a row to insert
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRow(DataSourceToken destDst, String destTable, Connection con, Map<String, Object> row) throws SQLException {
		return insertRow(destDst, destTable, 0, con, row);
	}
	
	/**
	 * takes a map of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param commitAfter the number of rows after which to commit changes (0 for manual commits after call)
	 * @param  row        a map of column names to values
	 * @return returns the number of rows inserted, should be one, hopefully, since we only want to insert data, and we only gave it a row to insert
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRow(DataSourceToken destDst, String destTable, int commitAfter, Map<String, Object> row) throws SQLException {
		return insertRow(destDst, destTable, commitAfter, null, row);
	}
	
	/**
	 * takes a map of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param commitAfter the number of rows after which to commit changes (0 for manual commits after call)
	 * @param  con        the connection to use for the insert
	 * @param  row        a map of column names to values
	 * @return returns the number of rows inserted, should be one, hopefully, since we only want to insert data, and we only gave it a row to insert
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRow(DataSourceToken destDst, String destTable, int commitAfter, Connection con, Map<String, Object> row) throws SQLException {
		// A single row goes through the list path, and its keys become the column list of the
		// INSERT.
		List<Map<String, Object>> rows = new ArrayList<Map<String,Object>>();
		rows.add(row);
		
		return insertRows(destDst, destTable, commitAfter, con, rows);
	}
	
	/**
	 * takes a list of maps of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param  rows       a list of maps of column names to values
	 * @return            returns the number of rows inserted
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRows(DataSourceToken destDst, String destTable, List<Map<String, Object>> rows) throws SQLException {
		return insertRows(destDst, destTable, 0, null, rows);
	}
	
	/**
	 * takes a list of maps of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param  con        the connection to use for the insert
	 * @param  rows       a list of maps of column names to values
	 * @return            returns the number of rows inserted
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRows(DataSourceToken destDst, String destTable, Connection con, List<Map<String, Object>> rows) throws SQLException {
		return insertRows(destDst, destTable, 0, con, rows);
	}

	/**
	 * takes a list of maps of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  destTable  the Destination table to copy into
	 * @param commitAfter the number of rows after which to commit changes (0 for manual commits after call)
	 * @param  rows       a list of maps of column names to values
	 * @return            returns the number of rows inserted
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRows(DataSourceToken destDst, String destTable, int commitAfter, List<Map<String, Object>> rows) throws SQLException {
		return insertRows(destDst, destTable, commitAfter, null, rows);		
	}

	
	/**
	 * takes a list of maps of column values which is to be used to insert data into the given table
	 * @param  destDst    the DS Token to connect to the database which will house the table to copy into
	 * @param  tableName  the Destination table to copy into
	 * @param commitAfter the number of rows after which to commit changes (0 for manual commits after call)
	 * @param  con        the connection to use for the insert
	 * @param  rows       a list of maps of column names to values
	 * @return            returns the number of rows inserted
	 * @throws SQLException if something goes wrong
	 */
	public static int insertRows(DataSourceToken destDst, String tableName, int commitAfter, Connection con, List<Map<String, Object>> rows) throws SQLException {
		// if there is no data, then silly goose, finish right here
		if (rows.size() < 1) {
			// An empty list returns 0 before any connection is opened. The empty check also
			// guarantees rows.get(0) below exists.
			return 0;
		}
		
		DBRowInserter ins = null;
		try {
			// The column list comes only from the first row's keys, so a key present only in later
			// rows is not part of the INSERT.
			ins = getRowInserter(destDst, tableName, rows.get(0), con);
			
			return ins.insertRows(rows, commitAfter);
			
		} catch (SQLException se) {
			logger.debug(se, "Exception copying data");
			throw new SQLException("Error copying resultset into table", se);
		} finally {
			if (ins != null) {
				ins.closeQuietly();
			}
		}
	}
	
	/**
	 * @param  destDst    the Data Source for the database that the Destination Table is in
	 * @param  destTable  the table that we want to copy into
	 * @return            returns a new Row Inserter for this table; must be closed when done!
	 * @throws SQLException if something goes wrong getting the DB Row Inserter
	 */
	public static DBRowInserter getRowInserter(DataSourceToken destDst, Table destTable) throws SQLException {
		return getRowInserter(destDst, destTable, null);
	}
	
	/**
	 * @param  destDst    the Data Source for the database that the Destination Table is in
	 * @param  destTable  the table that we want to copy into
	 * @param  con        the Connection to use when creating the row inserter prepared statement
	 * @return            returns a new Row Inserter for this table; must be closed when done!
	 * @throws SQLException if something goes wrong getting the DB Row Inserter
	 */
	public static DBRowInserter getRowInserter(DataSourceToken destDst, Table destTable, Connection con) throws SQLException {
		// build the sql for the insert into destTable
		String sql = new StringBuilder("INSERT INTO ")
		.append(destTable.getQualifiedName(destDst)).append(" (")
		.append(destTable.getCommaSeparatedColumns(destDst))
		.append(") VALUES (").toString();
		// One placeholder per column, comma separated. With 3 columns the text ends "VALUES
		// (?,?,?);".
		for (int i = 0; i < destTable.numColumns(); i++) {
			if (i > 0) {
				sql += "," + "?";
			} else {
				sql += "?";
			}
		}
		// The trailing semicolon becomes part of the prepared SQL text.
		sql += ");";
		logger.debugObj("Insert SQL", sql);

		boolean cleanCon = false;
		PreparedStatement pst = null;
		DBRowInserter ret = null;
		try {
			if (con == null) {
				cleanCon = true;
				con = destDst.getConnection();
			}
			
			pst = con.prepareStatement(sql);
			
			// getColumns must yield exactly numColumns() entries, in the same order as
			// getCommaSeparatedColumns. That way placeholder i and columns[i] name the same
			// column; more entries would overrun the array.
			String[] columns = new String[destTable.numColumns()];
			int i = 0;
			for (Column col : destTable.getColumns()) {
				columns[i++] = col.getName();
			}
			
			ret = new DBRowInserter(destTable.getName(), pst, columns);
			// Ownership of a connection opened here passes to the row inserter, and the caller
			// must close the inserter to release it. A caller's connection stays with the caller.
			if (cleanCon) { // if we opened the connection, let the row inserter close it
				ret.setCleanUp(con);
			}
			
			return ret;
		} catch (SQLException se) {
			logger.debug(se, "Exception copying data");
			// On failure no inserter was returned to own these resources, so they are closed here.
			// The connection is closed only if this method opened it.
			DbUtils.closeQuietly(pst);
			if (cleanCon) {
				DbUtils.closeQuietly(con);
			}
			throw new SQLException("Error copying resultset into table", se);
		}
	}
	
	/**
	 * @param  destDst      the Data Source for the database that the Destination Table is in
	 * @param  tableName    the name of the table that we want to copy into
	 * @param  rowTemplate  a row template that contains all the columns that should be present in the insert statement
	 * @return              returns a new Row Inserter for this table; must be closed when done!
	 * @throws SQLException if something goes wrong getting the DB Row Inserter
	 */
	public static DBRowInserter getRowInserter(DataSourceToken destDst, String tableName,  Map<String, Object> rowTemplate) throws SQLException {
		return getRowInserter(destDst, tableName, rowTemplate, null);
	}
	
	/**
	 * @param  destDst      the Data Source for the database that the Destination Table is in
	 * @param  tableName    the table that we want to copy into
	 * @param  rowTemplate  a row template that contains all the columns that should be present in the insert statement
	 * @param  con        the Connection to use when creating the row inserter prepared statement
	 * @return              returns a new Row Inserter for this table; must be closed when done!
	 * @throws SQLException if something goes wrong getting the DB Row Inserter
	 */
	public static DBRowInserter getRowInserter(DataSourceToken destDst, String tableName,  Map<String, Object> rowTemplate, Connection con) throws SQLException {
		// Column order in the INSERT follows the map's key iteration order. Only the template's
		// keys are used here, not its values.
		String[] columns = rowTemplate.keySet().toArray(new String[rowTemplate.keySet().size()]);
		
		return getRowInserter(destDst, tableName, columns, con);
	}
	
	/**
	 * @param  destDst    the Data Source for the database that the Destination Table is in
	 * @param  tableName  the table that we want to copy into
	 * @param  columns    a list of columns that we want to insert
	 * @return            returns a new Row Inserter for this table; must be closed when done!
	 * @throws SQLException if something goes wrong getting the DB Row Inserter
	 */
	public static DBRowInserter getRowInserter(DataSourceToken destDst, String tableName, String[] columns) throws SQLException {
		return getRowInserter(destDst, tableName, columns, null);
	}

	/**
	 * @param  destDst    the Data Source for the database that the Destination Table is in
	 * @param  tableName  the table that we want to copy into
	 * @param  columns    a list of columns that we want to insert
	 * @param  con        the Connection to use when creating the row inserter prepared statement
	 * @return            returns a new Row Inserter for this table; must be closed when done!
	 * @throws SQLException if something goes wrong getting the DB Row Inserter
	 */
	public static DBRowInserter getRowInserter(DataSourceToken destDst, String tableName, String[] columns, Connection con) throws SQLException {
		// build the sql for the insert into destTable
		String sql = new StringBuilder("INSERT INTO ")
		.append(tableName).append(" (")
		.append(StringUtils.join(columns, ","))
		.append(") VALUES (").toString();
		// Names go into the SQL exactly as given, with no quoting or qualification. For example,
		// table "t" with columns {"a","b"} gives "INSERT INTO t (a,b) VALUES (?,?);". An empty
		// column array gives "INSERT INTO t () VALUES ();".
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sql += "," + "?";
			} else {
				sql += "?";
			}
		}
		sql += ");";
		logger.debugObj("Insert SQL", sql);
		
		
		boolean cleanCon = false;
		PreparedStatement pst = null;
		DBRowInserter ret = null;
		
		try {
			if (con == null) {
				cleanCon = true;
				con = destDst.getConnection();
			}
			
			pst = con.prepareStatement(sql);
			
			ret = new DBRowInserter(tableName, pst, columns);
			// Same ownership rule as the Table overload: an opened connection goes with the
			// inserter, and a passed-in one does not.
			if (cleanCon) { // if we opened the connection, let the row inserter close it
				ret.setCleanUp(con);
			}
			
			return ret;
		} catch (SQLException se) {
			logger.debug(se, "Exception copying data");
			DbUtils.closeQuietly(pst);
			if (cleanCon) {
				DbUtils.closeQuietly(con);
			}
			throw new SQLException("Error copying resultset into table", se);
		}
	}
	
	/**
	 * shorthand for Checkpoint
	 * @param  dst          the Data Source for the database to issue checkpoint against (does nothing for non-HSQL databases)
	 * @throws SQLException is something goes wrong checkpointing
	 */
	public static void checkpoint(DataSourceToken dst) throws SQLException {
		// Defaults to a plain checkpoint without DEFRAG.
		checkpoint(dst, null, false);
	}

	/**
	 * shorthand for Checkpoint
	 * @param  dst          the Data Source for the database to issue checkpoint against (does nothing for non-HSQL databases)
	 * @param  con          a Connection to use when issuing the checkpoint statement
	 * @throws SQLException is something goes wrong checkpointing
	 */
	public static void checkpoint(DataSourceToken dst, Connection con) throws SQLException {
		checkpoint(dst, con, false);
	}
	
	/**
	 * shorthand for Checkpoint DEFRAG (use with caution, can lockup destination db for some time)
	 * @param  dst          the Data Source for the database to issue checkpoint against (does nothing for non-HSQL databases)
	 * @throws SQLException is something goes wrong checkpointing
	 */
	public static void checkpointDefrag(DataSourceToken dst) throws SQLException {
		checkpoint(dst, null, true);
	}

	/**
	 * shorthand for Checkpoint DEFRAG (use with caution, can lockup destination db for some time)
	 * @param  dst          the Data Source for the database to issue checkpoint against (does nothing for non-HSQL databases)
	 * @param  con          a Connection to use when issuing the checkpoint statement
	 * @throws SQLException is something goes wrong checkpointing
	 */
	public static void checkpointDefrag(DataSourceToken dst, Connection con) throws SQLException {
		checkpoint(dst, con, true);
	}

	/**
	 * @param  dst          the Data Source for the database to issue checkpoint against (does nothing for non-HSQL databases)
	 * @param  defrag       whether Checkpoint should also include the DEFRAG option (defrag file storage, consolidating into larger block free zones)
	 * @throws SQLException is something goes wrong checkpointing
	 */
	public static void checkpoint(DataSourceToken dst, boolean defrag) throws SQLException {
		checkpoint(dst, null, defrag);
	}
	
	/**
	 * @param  dst          the Data Source for the database to issue checkpoint against (does nothing for non-HSQL databases)
	 * @param  con          a Connection to use when issuing the checkpoint statement
	 * @param  defrag       whether Checkpoint should also include the DEFRAG option (defrag file storage, consolidating into larger block free zones)
	 * @throws SQLException is something goes wrong checkpointing
	 */
	public static void checkpoint(DataSourceToken dst, Connection con, boolean defrag) throws SQLException {
		// Only HSQL data sources get a checkpoint. For every other dialect this returns at once,
		// without opening a connection or taking the lock.
		if (!(dst.getDialect() instanceof HSQLDialect)) {
			return;
		}
			
		boolean cleanCon = false;
		Statement st = null;
		// Produces "CHECKPOINT " or "CHECKPOINT DEFRAG ", trailing space included.
		String sql = new StringBuilder("CHECKPOINT ").append(defrag ? "DEFRAG " : "").toString();
		
		// The lock comes from the no-argument getSchemaLockObj, not one keyed by a table name.
		Object schemaLock = dst.getSchemaLockObj();
		synchronized(schemaLock) {
			try {
				// if we don't have a connection passed in to use, get one (and safely close it when done)
				if (con == null) {
					cleanCon = true;
					con = dst.getConnection();
				}
				st = con.createStatement();
				
				logger.debugFmt("Checkpoint with {0}", sql);
				// The single statement still goes through addBatch and executeBatch, like the DDL
				// methods.
				st.addBatch(sql);
				
				// run all the queries at once
				st.executeBatch();

			} catch (SQLException se) {
				throw new SQLException("Error running CHECKPOINT", se);
			} finally {
				if (st != null) {
					DbUtils.closeQuietly(st);
				}
				if (cleanCon && con != null) {
					DbUtils.closeQuietly(con);
				}
			}
		}
	}

	/**
	 * shorthand for SHUTDOWN call to the given database, closes the database when done (should only be used on an app close?)
	 * @param  dst          the Data Source for the database that we want to shutdown and close
	 * @throws SQLException is something goes wrong shutting down
	 */
	public static void shutdown(DataSourceToken dst) throws SQLException {
		// Defaults to a plain shutdown without COMPACT.
		shutdown(dst, null, false);
	}
	
	/**
	 * shorthand for SHUTDOWN call to the given database, closes the database when done (should only be used on an app close?)
	 * @param  dst          the Data Source for the database that we want to shutdown and close
	 * @param  con          a connection to shutdown the database with
	 * @throws SQLException is something goes wrong shutting down
	 */
	public static void shutdown(DataSourceToken dst, Connection con) throws SQLException {
		shutdown(dst, con, false);
	}

	/**
	 * shorthand for SHUTDOWN COMPACT call to the given database, closes the database when done (should only be used on an app close?)
	 * @param  dst          the Data Source for the database that we want to shutdown and close
	 * @throws SQLException is something goes wrong shutting down
	 */
	public static void shutdownCompact(DataSourceToken dst) throws SQLException {
		shutdown(dst, null, true);
	}

	/**
	 * shorthand for SHUTDOWN COMPACT call to the given database, closes the database when done (should only be used on an app close?)
	 * @param  dst          the Data Source for the database that we want to shutdown and close
	 * @param  con          a connection to shutdown the database with
	 * @throws SQLException is something goes wrong shutting down
	 */
	public static void shutdownCompact(DataSourceToken dst, Connection con) throws SQLException {
		shutdown(dst, con, true);
	}

	/**
	 * SHUTDOWN call to the given database, closes the database when done (should only be used on an app close?)
	 * @param  dst          the Data Source for the database that we want to shutdown and close
	 * @param  compact      whether we should shutdown with the COMPACT option
	 * @throws SQLException is something goes wrong shutting down
	 */
	public static void shutdown(DataSourceToken dst, boolean compact) throws SQLException {
		shutdown(dst, null, compact);
	}

	/**
	 * SHUTDOWN call to the given database, closes the database when done (should only be used on an app close?)
	 * @param  dst          the Data Source for the database that we want to shutdown and close
	 * @param  con          a connection to shutdown the database with
	 * @param  compact      whether we should shutdown with the COMPACT option
	 * @throws SQLException is something goes wrong shutting down
	 */
	public static void shutdown(DataSourceToken dst, Connection con, boolean compact) throws SQLException {
		// Same HSQL-only gate as checkpoint; other dialects return silently without opening a
		// connection.
		if (!(dst.getDialect() instanceof HSQLDialect)) {
			return;
		}
		
		boolean cleanCon = false;
		Statement st = null;
		// Produces "SHUTDOWN " or "SHUTDOWN COMPACT ", trailing space included.
		String sql = new StringBuilder("SHUTDOWN ").append(compact ? "COMPACT " : "").toString();
		
		// The lock comes from the no-argument getSchemaLockObj, the same one checkpoint uses.
		Object schemaLock = dst.getSchemaLockObj();
		synchronized(schemaLock) {
			try {
				// if we don't have a connection passed in to use, get one (and safely close it when done)
				if (con == null) {
					cleanCon = true;
					con = dst.getConnection();
				}
				st = con.createStatement();
				
				logger.debugFmt("Shutdown with {0}", sql);
				st.addBatch(sql);

				// run all the queries at once
				st.executeBatch();
				
			} catch (SQLException se) {
				throw new SQLException("Error running SHUTDOWN", se);
			} finally {
				if (st != null) {
					DbUtils.closeQuietly(st);
				}
				if (cleanCon && con != null) {
					DbUtils.closeQuietly(con);
				}
			}
		}
	}
}
