/*
 * Runs SQL through JDBC with many overloads: batch updates, row iterators, paged iterators,
 * first-row and all-row fetches, raw result sets, updates and executes. Apart from batch, each
 * overload funnels into one underscore-prefixed worker inherited from SQLRunnerBase. Arguments are
 * normalised the same way throughout: a single parameter becomes a one-element array, no
 * parameters becomes a null array, a missing handler becomes defRSH (which yields rows as
 * Map<String, Object>) and a missing page size becomes defaultBatchSize. SQL-string overloads that
 * take a Connection pass cleanConn false. Most that take none pass a null connection with
 * cleanConn true, and PreparedStatement overloads pass no connection or flag at all.
 */
package com.calneno.dbutils;

import com.calneno.dbutils.handlers.ResultSetHandlerFactory;
import com.calneno.dbutils.jdbc.SelfCleaningResultSet;
import com.calneno.dbutils.jdbc.SmartPreparedStatement;
import com.calneno.dbutils.results.PagedResultSetIterator;
import com.calneno.dbutils.results.PagedResultSetRowIterator;
import com.calneno.sapphire.DBAccess.DataSourceToken;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class SQLRunner extends SQLRunnerBase {
    /**
     * Relies entirely on the base class's no-argument constructor; no state is set here.
     */
    public SQLRunner() {
    }

    /**
     * The DataSource goes straight to the base class constructor; this class stores nothing of its
     * own.
     */
    public SQLRunner(DataSource ds) {
        super(ds);
    }

    /**
     * Same as the DataSource constructor, but hands a DataSourceToken to the base class instead.
     */
    public SQLRunner(DataSourceToken dst) {
        super(dst);
    }

    /**
     * A batchSize of 0 selects the unchunked path below, so every parameter row is added to one
     * JDBC batch and executed with a single call.
     */
    public int[] batch(Connection conn,String sql,Object[][] params) throws SQLException {
        return batch(conn,sql,0,params);
    }

    /**
     * Executes the given batch statement.
     * 
     * @param conn The connection to use for the batch call.
     * @param sql The SQL statement to execute.
     * @param batchSize The number of entries to be batched. 0 or less will submit them all in one batch.
     * @param params An array of query replacement parameters.  Each row in
     * this array is one set of batch replacement values.
     * @return The number of rows updated per statement.
     * @throws SQLException if a database access error occurs
     */
    public int[] batch(Connection conn,String sql, int batchSize,Object[][] params) throws SQLException {

        // Set only when this method opened the connection itself, which makes it responsible for
        // commit, rollback and close; caller-supplied and externally managed connections are never
        // committed, rolled back or closed here.
        boolean cleanConn = false;
        SmartPreparedStatement stmt = null;
        int[] rows = null;

        try {
            // A null conn first tries an externally managed connection from the base class;
            // because cleanConn stays false, such a connection is left entirely to its owner.
            if ( conn == null )
                conn = _getExtManagedConnection();

            // Only when no external connection exists is a fresh one opened through the base class
            // and flagged as owned.
            if ( conn == null ) {
                conn = _getConnection();
                cleanConn = true;
            }

            // prepareStatement is inherited and yields a SmartPreparedStatement, whose
            // addParametersToBatch adds one row of replacement values to the pending batch.
            stmt = prepareStatement(conn,sql);

            // Unchunked path, taken for zero or negative sizes; the single count array from
            // executeBatch becomes the result directly. A null params array fails on params.length
            // with a NullPointerException, which the SQLException handler does not catch, though
            // the finally block still runs.
            if ( batchSize <= 0 ) {
                for (int i = 0; i < params.length; i++) {
                    stmt.addParametersToBatch(params[i]);
                }

                rows = stmt.executeBatch();
            } else {
                // Chunked path: the result is pre-sized to one slot per parameter row. Across all
                // chunks k marks the next free slot, while j counts rows added since the last
                // execute.
                rows = new int[params.length];
                int k = 0,j = 0;
                for (int i = 0; i < params.length; i++) {
                    stmt.addParametersToBatch(params[i]);
                    j++;
                    // Executes a full chunk and appends its counts. Example: 5 rows with batchSize
                    // 2 execute after rows 2 and 4, filling rows[0] to rows[3]; the leftover fifth
                    // row is sent by the flush below into rows[4].
                    if ( j >= batchSize ) {
                        int[] ret = stmt.executeBatch();
                        // j doubles as the copy index here, so it must be reset to 0 afterwards;
                        // otherwise it would hold ret.length and the next chunk would be executed
                        // too early.
                        for (j = 0; j < ret.length; j++) {
                            rows[k++] = ret[j];
                        }
                        j = 0;
                    }
                }

                // Flushes a final partial chunk; skipped when params.length is an exact multiple
                // of batchSize. With an empty params array nothing is executed on this path, and
                // the result is a zero-length array.
                if ( j > 0 ) {
                    int[] ret = stmt.executeBatch();
                    for (j = 0; j < ret.length; j++) {
                        rows[k++] = ret[j];
                    }
                    j = 0;
                }
            }

            // Commits only a connection this method opened, and only when auto-commit is off, so
            // every chunk becomes durable together. With auto-commit on, JDBC commits each
            // executed batch on its own.
            if ( cleanConn && conn != null && conn.getAutoCommit() == false) 
                conn.commit();

        } catch (SQLException e) {
            // Rollback to prevent partial data
            if ( cleanConn && conn != null && conn.getAutoCommit() == false )
                conn.rollback();
            // The error handed to wrapException carries the SQL and every parameter row, and its
            // result is thrown in place of the original SQLException; the rollback just above
            // applies only to a connection this method opened.
            throw wrapException(e,sql,params);
        } finally {
            // Runs on success and failure alike. stmt may still be null here if obtaining the
            // connection or preparing the statement threw.
            DbUtils.close(stmt);

            // Closes only an owned connection; caller-supplied and externally managed ones stay
            // open for their owners.
            if ( cleanConn )
                DbUtils.close(conn);
        }
        // Each slot holds the driver's count for the parameter row at the same index, in input
        // order.
        return rows;
    }

    /**
     * Passes a null connection, so batch resolves an external or freshly opened one itself, and
     * sends every row in one batch because batchSize is 0.
     */
    public int[] batch(String sql,Object[][] params) throws SQLException {
        return batch((Connection) null,sql,0,params);
    }
    
    /**
     * Executes the given batch statement.
     * 
     * @param sql The SQL statement to execute.
     * @param batchSize The number of entries to be batched. 0 or less will submit them all in one batch.
     * @param params An array of query replacement parameters.  Each row in
     * this array is one set of batch replacement values.
     * @return The number of rows updated per statement.
     * @throws SQLException if a database access error occurs
     */
    public int[] batch(String sql,int batchSize,Object[][] params) throws SQLException {
        // Same connection lookup as the overload above, but splits the rows into executes of
        // batchSize rows each.
        return batch((Connection) null,sql,batchSize,params);
    }


    /**
     * The Map-returning rowIterator overloads only supply defRSH as the handler; otherwise they
     * mirror the generic versions below.
     */
    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(Connection conn,String sql, Object param) throws SQLException {
        return rowIterator(conn,sql, param, defRSH);
    }

    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(Connection conn,String sql, Object[] params) throws SQLException {
        return rowIterator(conn,sql, params, defRSH);
    }

    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(Connection conn,String sql) throws SQLException {
        return rowIterator(conn,sql, (Object[]) null, defRSH);
    }

    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(String sql, Object param) throws SQLException {
        return rowIterator(sql, param, defRSH);
    }

    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(String sql, Object[] params) throws SQLException {
        return rowIterator(sql, params, defRSH);
    }

    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(String sql) throws SQLException {
        return rowIterator(sql, defRSH);
    }

    /**
     * Wraps the single parameter in a one-element array. A null param therefore becomes an array
     * holding one null, unlike the no-parameter overloads, which pass a null array.
     */
    public <T> PagedResultSetRowIterator<T> rowIterator(Connection conn,String sql, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rowIterator(conn,sql, new Object[] { param }, rsh);
    }

    /**
     * A caller-supplied connection travels with cleanConn false; in batch, the same flag marks a
     * connection this class opened and must close.
     */
    public <T> PagedResultSetRowIterator<T> rowIterator(Connection conn,String sql, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rowIterator(conn,sql, params, rsh, false);
    }

    /**
     * Protected and non-final, so a subclass that overrides it intercepts every SQL-string
     * rowIterator overload, whether or not a connection was supplied.
     */
    protected <T> PagedResultSetRowIterator<T> rowIterator(Connection conn,String sql, Object[] params, ResultSetHandlerFactory<T> rsh, boolean cleanConn)
      throws SQLException
    {
        return _rowIterator(conn,sql, params, rsh, cleanConn);
    }

    public <T> PagedResultSetRowIterator<T> rowIterator(Connection conn,String sql, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rowIterator(conn,sql, (Object[]) null, rsh);
    }

    public <T> PagedResultSetRowIterator<T> rowIterator(String sql, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rowIterator(sql, new Object[] { param }, rsh);
    }

    /**
     * Passes a null connection with cleanConn true, the same pairing batch uses for a connection
     * it opens itself; the base worker decides how to obtain one.
     */
    public <T> PagedResultSetRowIterator<T> rowIterator(String sql, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rowIterator((Connection) null, sql, params, rsh, true);
    }

    public <T> PagedResultSetRowIterator<T> rowIterator(String sql, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rowIterator(sql, (Object[]) null, rsh);
    }




    /**
     * PreparedStatement overloads bypass connection handling and pass the caller's statement, with
     * defRSH, to the statement-based worker.
     */
    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(PreparedStatement stmt, Object[] params) throws SQLException {
        return rowIterator(stmt, params, defRSH);
    }

    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(PreparedStatement stmt, Object param) throws SQLException {
        return rowIterator(stmt, new Object[] { param },defRSH);
    }

    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(PreparedStatement stmt) throws SQLException {
        return rowIterator(stmt, (Object[])null,defRSH);
    }

    /**
     * The caller's PreparedStatement goes to the base worker with its parameters and handler; no
     * connection or cleanup flag is involved.
     */
    public <T> PagedResultSetRowIterator<T> rowIterator(PreparedStatement stmt, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return _rowIterator(stmt, params, rsh);
    }

    public <T> PagedResultSetRowIterator<T> rowIterator(PreparedStatement stmt, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rowIterator(stmt, new Object[] { param }, rsh);
    }

    public <T> PagedResultSetRowIterator<T> rowIterator(PreparedStatement stmt, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rowIterator(stmt, (Object[])null, rsh);
    }

    /**
     * The Map-returning pagedRows overloads fill in defRSH and, where no page size is given,
     * defaultBatchSize.
     */
    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection conn,String sql, Object param, int batchSize) throws SQLException {
        return pagedRows(conn,sql, param, defRSH,batchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection conn,String sql, Object param) throws SQLException {
        return pagedRows(conn,sql, param, defRSH);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection conn,String sql, Object[] params, int batchSize) throws SQLException {
        return pagedRows(conn,sql, params, defRSH,batchSize);
    }

    /**
     * With the page size omitted, this overload falls back to the base class's defaultBatchSize.
     */
    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection conn,String sql, Object[] params) throws SQLException {
        return pagedRows(conn,sql, params, defRSH, defaultBatchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection conn, String sql) throws SQLException {
        return pagedRows(conn,sql, defRSH);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection conn, String sql, int batchSize) throws SQLException {
        return pagedRows(conn,sql, defRSH,batchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(String sql, Object param, int batchSize) throws SQLException {
        return pagedRows(sql, param, defRSH,batchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(String sql, Object param) throws SQLException {
        return pagedRows(sql, param, defRSH);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(String sql, Object[] params, int batchSize) throws SQLException {
        return pagedRows(sql, params, defRSH, batchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(String sql, Object[] params) throws SQLException {
        return pagedRows(sql, params, defRSH, defaultBatchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(String sql, int batchSize) throws SQLException {
        return pagedRows(sql, defRSH,batchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(String sql) throws SQLException {
        return pagedRows(sql, defRSH, defaultBatchSize);
    }

    /**
     * Wraps the single parameter in a one-element array before delegating, so a null param is sent
     * as one null value rather than as no parameters.
     */
    public <T> PagedResultSetIterator<T> pagedRows(Connection conn,String sql, Object param, ResultSetHandlerFactory<T> rsh,int batchSize) throws SQLException {
        return pagedRows(conn,sql, new Object[] { param }, rsh,batchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(Connection conn,String sql, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return pagedRows(conn,sql, new Object[] { param }, rsh);
    }

    /**
     * A caller-supplied connection is forwarded with cleanConn false.
     */
    public <T> PagedResultSetIterator<T> pagedRows(Connection conn,String sql, Object[] params, ResultSetHandlerFactory<T> rsh,int batchSize) throws SQLException {
        return pagedRows(conn,sql, params, rsh, batchSize, false);
    }

    /**
     * Protected and non-final; overriding it intercepts every SQL-string pagedRows overload, since
     * those with and without a connection both end here.
     */
    protected <T> PagedResultSetIterator<T> pagedRows(Connection conn,String sql, Object[] params, ResultSetHandlerFactory<T> rsh, int batchSize, boolean cleanConn)
      throws SQLException
    {
        return _pagedRows(conn,sql, params, rsh, batchSize ,cleanConn);
    }

    public <T> PagedResultSetIterator<T> pagedRows(Connection conn,String sql, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return pagedRows(conn,sql, params, rsh , defaultBatchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(Connection conn,String sql, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return pagedRows(conn,sql, (Object[])null, rsh);
    }

    public <T> PagedResultSetIterator<T> pagedRows(Connection conn,String sql, ResultSetHandlerFactory<T> rsh, int batchSize) throws SQLException {
        return pagedRows(conn,sql, (Object[])null, rsh,batchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(String sql, Object param, ResultSetHandlerFactory<T> rsh, int batchSize) throws SQLException {
        return pagedRows(sql, new Object[] { param }, rsh, batchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(String sql, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return pagedRows(sql, new Object[] { param }, rsh);
    }

    /**
     * No connection given: a null connection and cleanConn true are passed, matching the other
     * connectionless query overloads.
     */
    public <T> PagedResultSetIterator<T> pagedRows(String sql, Object[] params, ResultSetHandlerFactory<T> rsh, int batchSize) throws SQLException {
        return pagedRows((Connection) null, sql, params, rsh, batchSize, true);
    }

    public <T> PagedResultSetIterator<T> pagedRows(String sql, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return pagedRows(sql, params, rsh, defaultBatchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(String sql, ResultSetHandlerFactory<T> rsh, int batchSize) throws SQLException {
        return pagedRows(sql, (Object[])null, rsh, batchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(String sql, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return pagedRows(sql, (Object[])null, rsh, defaultBatchSize);
    }

    /**
     * PreparedStatement pagedRows overloads skip connection handling and apply the same handler
     * and page-size defaults as the SQL-string versions.
     */
    public PagedResultSetIterator<Map<String, Object>> pagedRows(PreparedStatement stmt, Object param, int batchSize) throws SQLException {
        return pagedRows(stmt, param, defRSH,batchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(PreparedStatement stmt, Object param) throws SQLException {
        return pagedRows(stmt, param,defRSH);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(PreparedStatement stmt, Object[] params, int batchSize) throws SQLException {
        return pagedRows(stmt, params, defRSH, batchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(PreparedStatement stmt, Object[] params) throws SQLException {
        return pagedRows(stmt, params, defRSH, defaultBatchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(PreparedStatement stmt, int batchSize) throws SQLException {
        return pagedRows(stmt, defRSH,batchSize);
    }

    public PagedResultSetIterator<Map<String, Object>> pagedRows(PreparedStatement stmt) throws SQLException {
        return pagedRows(stmt, defRSH, defaultBatchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(PreparedStatement stmt, Object param, ResultSetHandlerFactory<T> rsh, int batchSize) throws SQLException {
        return pagedRows(stmt, new Object[] { param }, rsh, batchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(PreparedStatement stmt, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return pagedRows(stmt, new Object[] { param }, rsh);
    }

    /**
     * _pagedRows receives the statement, parameters, handler and page size; no connection flag
     * applies on this path.
     */
    public <T> PagedResultSetIterator<T> pagedRows(PreparedStatement stmt, Object[] params, ResultSetHandlerFactory<T> rsh, int batchSize) throws SQLException {
        return _pagedRows(stmt, params, rsh, batchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(PreparedStatement stmt, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return pagedRows(stmt, params, rsh, defaultBatchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(PreparedStatement stmt, ResultSetHandlerFactory<T> rsh, int batchSize) throws SQLException {
        return pagedRows(stmt, (Object[])null, rsh,batchSize);
    }

    public <T> PagedResultSetIterator<T> pagedRows(PreparedStatement stmt, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return pagedRows(stmt, (Object[])null, rsh, defaultBatchSize);
    }



    /**
     * The Map-returning firstRow overloads differ from the generic ones only by supplying defRSH.
     */
    public Map<String, Object> firstRow(Connection conn,String sql, Object param) throws SQLException {
        return firstRow(conn,sql, param, defRSH);
    }

    public Map<String, Object> firstRow(Connection conn,String sql, Object[] params) throws SQLException {
        return firstRow(conn,sql, params, defRSH);
    }

    public Map<String, Object> firstRow(Connection conn,String sql) throws SQLException {
        return firstRow(conn,sql, defRSH);
    }

    public Map<String, Object> firstRow(String sql, Object param) throws SQLException {
        return firstRow(sql, param, defRSH);
    }

    public Map<String, Object> firstRow(String sql, Object[] params) throws SQLException {
        return firstRow(sql, params, defRSH);
    }

    public Map<String, Object> firstRow(String sql) throws SQLException {
        return firstRow(sql, defRSH);
    }

    public <T> T firstRow(Connection conn,String sql, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return firstRow(conn,sql, new Object[] { param }, rsh);
    }

    public <T> T firstRow(Connection conn,String sql, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return firstRow(conn,sql, params, rsh, false);
    }

    /**
     * Protected and non-final; every SQL-string firstRow overload reaches _firstRow through this
     * single method.
     */
    protected <T> T firstRow(Connection conn,String sql, Object[] params, ResultSetHandlerFactory<T> rsh, boolean cleanConn) throws SQLException {
        return _firstRow(conn,sql, params, rsh, cleanConn);
    }

    public <T> T firstRow(Connection conn,String sql, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return firstRow(conn,sql, (Object[]) null, rsh);
    }

    public <T> T firstRow(String sql, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return firstRow(sql, new Object[] { param }, rsh);
    }

    /**
     * No connection given: sends a null connection with cleanConn true.
     */
    public <T> T firstRow(String sql, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return firstRow((Connection) null, sql, params, rsh, true);
    }

    public <T> T firstRow(String sql, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return firstRow(sql, (Object[]) null, rsh);
    }

    // Statement Objects


    public Map<String, Object> firstRow(PreparedStatement stmt, Object param) throws SQLException {
        return firstRow(stmt, param, defRSH);
    }

    public Map<String, Object> firstRow(PreparedStatement stmt, Object[] params) throws SQLException {
        return firstRow(stmt, params, defRSH);
    }

    public Map<String, Object> firstRow(PreparedStatement stmt) throws SQLException {
        return firstRow(stmt, defRSH);
    }

    public <T> T firstRow(PreparedStatement stmt, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return firstRow(stmt, new Object[] { param }, rsh);
    }

    /**
     * Statement path: the caller's PreparedStatement goes straight to _firstRow with no connection
     * flag.
     */
    public <T> T firstRow(PreparedStatement stmt, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return _firstRow(stmt, params, rsh);
    }

    public <T> T firstRow(PreparedStatement stmt, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return firstRow(stmt, (Object[]) null, rsh);
    }

    /**
     * The Map-returning rows overloads supply defRSH; one extra Object is wrapped in an array by
     * the generic overload it calls.
     */
    public List<Map<String, Object>> rows(Connection conn,String sql, Object param) throws SQLException {
        return rows(conn, sql, param, defRSH);
    }

    public List<Map<String, Object>> rows(Connection conn,String sql, Object[] params) throws SQLException {
        return rows(conn,sql, params, defRSH);
    }

    public List<Map<String, Object>> rows(Connection conn,String sql) throws SQLException {
        return rows(conn,sql, (Object[]) null, defRSH);
    }

    public List<Map<String, Object>> rows(String sql, Object param) throws SQLException {
        return rows(sql, param, defRSH);
    }

    public List<Map<String, Object>> rows(String sql, Object[] params) throws SQLException {
        return rows(sql, params, defRSH);
    }

    public List<Map<String, Object>> rows(String sql) throws SQLException {
        return rows(sql, defRSH);
    }

    public <T> List<T> rows(Connection conn,String sql, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rows(conn,sql, new Object[] { param }, rsh);
    }

    public <T> List<T> rows(Connection conn,String sql, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rows(conn,sql, params, rsh, false);
    }

    /**
     * Protected and non-final; every SQL-string rows overload passes through here, so overriding
     * it covers both connection styles.
     */
    protected <T> List<T> rows(Connection conn,String sql, Object[] params, ResultSetHandlerFactory<T> rsh, boolean cleanConn) throws SQLException {
        return _rows(conn,sql, params, rsh, cleanConn);
    }

    public <T> List<T> rows(Connection conn,String sql, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rows(conn,sql, (Object[]) null, rsh);
    }

    public <T> List<T> rows(String sql, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rows(sql, new Object[] { param }, rsh);
    }

    /**
     * No connection given: sends a null connection with cleanConn true to _rows.
     */
    public <T> List<T> rows(String sql, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rows((Connection) null, sql, params, rsh, true);
    }

    public <T> List<T> rows(String sql, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rows(sql, (Object[]) null, rsh);
    }

    // Statement Objects


    public List<Map<String, Object>> rows(PreparedStatement stmt, Object param) throws SQLException {
        return rows(stmt, param, defRSH);
    }

    public List<Map<String, Object>> rows(PreparedStatement stmt, Object[] params) throws SQLException {
        return rows(stmt, params, defRSH);
    }

    public List<Map<String, Object>> rows(PreparedStatement stmt) throws SQLException {
        return rows(stmt, defRSH);
    }

    public <T> List<T> rows(PreparedStatement stmt, Object param, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rows(stmt, new Object[] { param }, rsh);
    }

    /**
     * Statement path for rows: parameters and handler go to _rows with the caller's
     * PreparedStatement.
     */
    public <T> List<T> rows(PreparedStatement stmt, Object[] params, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return _rows(stmt, params, rsh);
    }

    public <T> List<T> rows(PreparedStatement stmt, ResultSetHandlerFactory<T> rsh) throws SQLException {
        return rows(stmt, (Object[]) null, rsh);
    }

    /**
     * query overloads return a SelfCleaningResultSet rather than handler-mapped rows; this one
     * wraps the single parameter in a one-element array.
     */
    public SelfCleaningResultSet query(Connection conn,String sql, Object param) throws SQLException {
        return query(conn,sql, new Object[] { param });
    }

    public SelfCleaningResultSet query(Connection conn,String sql, Object[] params) throws SQLException {
        return query(conn,sql, params, false);
    }

    /**
     * Protected and non-final; every SQL-string query overload reaches _query through here.
     */
    protected SelfCleaningResultSet query(Connection conn,String sql, Object[] params, boolean cleanConn) throws SQLException {
        return _query(conn, sql, params, cleanConn);
    }

    public SelfCleaningResultSet query(Connection conn,String sql) throws SQLException {
        return query(conn,sql, (Object[])null);
    }

    public SelfCleaningResultSet query(String sql, Object param) throws SQLException {
        return query(sql, new Object[] {param});
    }

    /**
     * No connection given: sends a null connection with cleanConn true to _query.
     */
    public SelfCleaningResultSet query(String sql, Object[] params) throws SQLException {
        return query((Connection) null, sql, params, true);
    }

    public SelfCleaningResultSet query(String sql) throws SQLException {
        return query(sql, (Object[]) null);
    }

    public SelfCleaningResultSet query(PreparedStatement stmt, Object param) throws SQLException {
        return query(stmt, new Object[] {param});
    }

    /**
     * Statement path: binds nothing here and hands the statement and parameters straight to
     * _query.
     */
    public SelfCleaningResultSet query(PreparedStatement stmt, Object[] params) throws SQLException {
        return _query(stmt,params);
    }

    public SelfCleaningResultSet query(PreparedStatement stmt) throws SQLException {
        return query(stmt, (Object[]) null);
    }

    /**
     * The (Object[]) cast is needed to pick the varargs overload with a null array; update(conn,
     * sql) with no extra argument would resolve back to this same method and recurse.
     */
    public int update(Connection conn,String sql) throws SQLException {
        return update(conn, sql, (Object[]) null);
    }

    /**
     * Varargs turns one trailing Object into a one-element array, which is why update has no
     * separate single-parameter overload.
     */
    public int update(Connection conn,String sql, Object... params) throws SQLException {
        return update(conn,false, sql, params);
    }

    /**
     * Protected and non-final; every SQL-string update overload ends here, including the
     * connectionless ones.
     */
    protected int update(Connection conn,boolean cleanConn, String sql, Object... params) throws SQLException {
        return _update(conn,cleanConn, sql, params);
    }

    public int update(String sql) throws SQLException {
        return update(sql, (Object[]) null);
    }

    /**
     * Goes through the public connection overload with a null connection, so _update receives
     * cleanConn false; obtaining a connection for this case is left to the base worker.
     */
    public int update(String sql, Object... params) throws SQLException {
        return update((Connection) null, sql, params);
    }

    public int update(PreparedStatement stmt) throws SQLException {
        return update(stmt, (Object[]) null);
    }

    /**
     * Statement path: the caller's PreparedStatement and its parameters go straight to _update.
     */
    public int update(PreparedStatement stmt, Object... params) throws SQLException {
        return _update(stmt, params);
    }

    /**
     * As with update, the cast selects the varargs overload with a null array; without it this
     * call would resolve to itself.
     */
    public boolean execute(Connection conn,String sql) throws SQLException {
        return execute(conn, sql, (Object[]) null);
    }

    public boolean execute(Connection conn,String sql, Object... params) throws SQLException {
        return execute(conn,false, sql, params);
    }

    /**
     * Protected and non-final; every SQL-string execute overload, with or without a connection,
     * reaches _execute through here.
     */
    protected boolean execute(Connection conn,boolean cleanConn, String sql, Object... params) throws SQLException {
        return _execute(conn,cleanConn, sql, params);
    }

    public boolean execute(String sql) throws SQLException {
        return execute(sql, (Object[]) null);
    }

    /**
     * Like update, it forwards a null connection through the public overload, so the flag passed
     * on is false.
     */
    public boolean execute(String sql, Object... params) throws SQLException {
        return execute((Connection) null, sql, params);
    }

    public boolean execute(PreparedStatement stmt) throws SQLException {
        return execute(stmt, (Object[]) null);
    }

    /**
     * Statement path: _execute receives the caller's PreparedStatement and its parameters with no
     * connection flag.
     */
    public boolean execute(PreparedStatement stmt, Object... params) throws SQLException {
        return _execute(stmt, params);
    }

}
