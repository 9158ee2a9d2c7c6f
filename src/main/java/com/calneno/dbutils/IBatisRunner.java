/*
 * Public query, batch, update and execute entry points over iBatis mapped statements. Each
 * overload only forwards to an inherited underscore-prefixed worker or to a fuller inherited batch
 * overload. In every pair, the overload taking a Connection passes it with false as the worker's
 * second argument, and the overload without one passes null with true. Arguments that are left out
 * are filled in place: null for the parameter object, the prepend and append text and the
 * supplementary parameters, and defaultBatchSize or 0 for batch sizes. JDBCRunnerBase.defRSH is
 * used where no handler factory is given, which makes each row a Map<String, Object>.
 */
package com.calneno.dbutils;

import com.calneno.dbutils.handlers.ResultSetHandlerFactory;
import com.calneno.dbutils.jdbc.SelfCleaningResultSet;
import com.calneno.dbutils.results.PagedResultSetIterator;
import com.calneno.dbutils.results.PagedResultSetRowIterator;
import com.calneno.sapphire.DBAccess.DataSourceToken;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.session.Configuration;

public class IBatisRunner extends IBatisRunnerBase {
    /**
     * The three constructors differ only in what they hand the base constructor besides the
     * configuration: nothing, a DataSource or a DataSourceToken.
     */
    public IBatisRunner(Configuration sqlConf) {
        super(sqlConf);
    }
    
    public IBatisRunner(Configuration sqlConf, DataSource ds) {
        super(sqlConf, ds);
    }
    
    public IBatisRunner(Configuration sqlConf, DataSourceToken dst) {
        super(sqlConf, dst);
    }
    
    /**
     * Forwards null to the inherited one-argument startBatchSession; the caller must later close
     * the returned IBatisBatchSession with close or closeQuietly so its cached statements are
     * released.
     */
    public IBatisBatchSession startBatchSession() throws SQLException {
        return startBatchSession(null);
    }
    
    /**
     * With no batch size, 0 is passed. Because params is statically Object[], the call binds to
     * the four-argument array overload, not the Iterator one.
     */
    public int[] batch(Connection conn, String id, Object[] params)
            throws SQLException {
        return batch(conn, id, 0, params);
    }
    
    /**
     * Without a connection, null is passed as the first argument to the same four-argument
     * overload.
     */
    public int[] batch(String id, Object[] params) throws SQLException {
        return batch(null, id, 0, params);
    }
    
    public int[] batch(String id, int batchSize, Object[] params) throws SQLException {
        return batch(null, id, batchSize, params);
    }
    
    /**
     * Iterator forms pass the iterator itself, including a null one, straight to the four-argument
     * Iterator overload.
     */
    public int[] batch(Connection conn, String id, Iterator<? extends Object> params)
            throws SQLException {
        return batch(conn, id, 0, params);
    }
    
    public int[] batch(String id, Iterator<? extends Object> params) throws SQLException {
        return batch(null, id, 0, params);
    }
    
    public int[] batch(String id, int batchSize, Iterator<? extends Object> params) throws SQLException {
        return batch(null, id, batchSize, params);
    }
    
    /**
     * A null Iterable becomes a null Iterator instead of iterator() being called on it, so null
     * reaches the Iterator overload rather than failing here with a NullPointerException.
     */
    public int[] batch(Connection conn, String id, Iterable<? extends Object> params)
            throws SQLException {
        return batch(conn, id, 0, params == null ? null : params.iterator());
    }
    
    public int[] batch(String id, Iterable<? extends Object> params) throws SQLException {
        return batch(null, id, 0, params == null ? null : params.iterator());
    }
    
    /**
     * Both batchSize and the iterator go through unchanged, so batch(id, 500, list) becomes
     * batch(null, id, 500, list.iterator()).
     */
    public int[] batch(String id, int batchSize, Iterable<? extends Object> params) throws SQLException {
        return batch(null, id, batchSize, params == null ? null : params.iterator());
    }
    
    /**
     * Fullest paged form with a caller's connection: the prepend text, append text and suppParams
     * pass through untouched, alongside the given batch size.
     */
    public <T> PagedResultSetIterator<T> pagedRows(Connection con, String id, 
    	ResultSetHandlerFactory<T> rsh, Object paramObj, int batchSize, String sqlPrepend, String sqlAppend,
    	Object[] suppParams) throws SQLException {
    	return _pagedRows(con, false, id, rsh, paramObj, batchSize, sqlPrepend, sqlAppend, suppParams);
    }
    
    /**
     * Same as the form above, except that the inherited defaultBatchSize field supplies the batch
     * size.
     */
    public <T> PagedResultSetIterator<T> pagedRows(Connection con, String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj, String sqlPrepend, String sqlAppend,
        Object[] suppParams) throws SQLException {
        return _pagedRows(con, false, id, rsh, paramObj, defaultBatchSize, sqlPrepend, sqlAppend, suppParams);
    }
        
    /**
     * Passes null for the prepend, append and supplementary parameters together; none of the shown
     * overloads sets only some of them.
     */
    public <T> PagedResultSetIterator<T> pagedRows(Connection con, String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj, int batchSize) throws SQLException {
        return _pagedRows(con, false, id, rsh, paramObj, batchSize, null, null, null);
    }
        
    /**
     * With no parameter object, null takes its place: pagedRows(con, id, rsh, 50) becomes
     * _pagedRows(con, false, id, rsh, null, 50, null, null, null).
     */
    public <T> PagedResultSetIterator<T> pagedRows(Connection con, String id, 
        ResultSetHandlerFactory<T> rsh, int batchSize) throws SQLException {
        return _pagedRows(con, false, id, rsh, null, batchSize, null, null, null);
    }
        
    public <T> PagedResultSetIterator<T> pagedRows(Connection con, String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj) throws SQLException {
        return _pagedRows(con, false, id, rsh, paramObj, defaultBatchSize, null, null, null);
    }
        
    public <T> PagedResultSetIterator<T> pagedRows(Connection con, String id, 
        ResultSetHandlerFactory<T> rsh) throws SQLException {
        return _pagedRows(con, false, id, rsh, null, defaultBatchSize, null, null, null);
    }
   
    /**
     * Map-row variants repeat the typed set with JDBCRunnerBase.defRSH as the factory, which fixes
     * the iterator's element type to Map<String, Object>.
     */
    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection con, String id, 
            Object paramObj, int batchSize, String sqlPrepend, String sqlAppend,
            Object[] suppParams) throws SQLException {
            return _pagedRows(con, false, id, JDBCRunnerBase.defRSH, paramObj, batchSize, sqlPrepend, sqlAppend, suppParams);
    }
        
    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection con, String id, 
            Object paramObj, String sqlPrepend, String sqlAppend,
            Object[] suppParams) throws SQLException {
            return _pagedRows(con, false, id, JDBCRunnerBase.defRSH, paramObj, defaultBatchSize, sqlPrepend, sqlAppend, suppParams);
    }
            
    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection con, String id, 
            Object paramObj, int batchSize) throws SQLException {
            return _pagedRows(con, false, id, JDBCRunnerBase.defRSH, paramObj, batchSize, null, null, null);
    }
            
    /**
     * This overload and the (Connection, String, Object) one below differ only in their last type.
     * pagedRows(con, id, 100) binds here with batchSize 100, because int matches without boxing.
     * pagedRows(con, id, Integer.valueOf(100)) binds to the Object overload and uses the Integer
     * as the parameter object.
     */
    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection con, String id, 
            int batchSize) throws SQLException {
            return _pagedRows(con, false, id, JDBCRunnerBase.defRSH, null, batchSize, null, null, null);
    }
            
    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection con, String id, 
            Object paramObj) throws SQLException {
            return _pagedRows(con, false, id, JDBCRunnerBase.defRSH, paramObj, defaultBatchSize, null, null, null);
    }
        
    public PagedResultSetIterator<Map<String, Object>> pagedRows(Connection con, String id) 
        throws SQLException {
        return _pagedRows(con, false, id, JDBCRunnerBase.defRSH, null, defaultBatchSize, null, null, null);
    }
    
    /**
     * Connection-less paged forms pass null with true; otherwise they mirror the connection forms
     * argument for argument.
     */
    public <T> PagedResultSetIterator<T> pagedRows(String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj, int batchSize, String sqlPrepend, String sqlAppend,
        Object[] suppParams) throws SQLException {
        return _pagedRows(null, true, id, rsh, paramObj, batchSize, sqlPrepend, sqlAppend, suppParams);
    }
        
    public <T> PagedResultSetIterator<T> pagedRows(String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj, String sqlPrepend, String sqlAppend,
        Object[] suppParams) throws SQLException {
        return _pagedRows(null, true, id, rsh, paramObj, defaultBatchSize, sqlPrepend, sqlAppend, suppParams);
    }
        
    public <T> PagedResultSetIterator<T> pagedRows(String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj, int batchSize) throws SQLException {
        return _pagedRows(null, true, id, rsh, paramObj, batchSize, null, null, null);
    }
        
    public <T> PagedResultSetIterator<T> pagedRows(String id, 
        ResultSetHandlerFactory<T> rsh, int batchSize) throws SQLException {
        return _pagedRows(null, true, id, rsh, null, batchSize, null, null, null);
    }
        
    public <T> PagedResultSetIterator<T> pagedRows(String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj) throws SQLException {
        return _pagedRows(null, true, id, rsh, paramObj, defaultBatchSize, null, null, null);
    }
        
    /**
     * A call such as pagedRows(id, factory) binds here rather than to pagedRows(String, Object),
     * because ResultSetHandlerFactory is the more specific type. To use a factory as the parameter
     * object, cast it to Object.
     */
    public <T> PagedResultSetIterator<T> pagedRows(String id, 
        ResultSetHandlerFactory<T> rsh) throws SQLException {
        return _pagedRows(null, true, id, rsh, null, defaultBatchSize, null, null, null);
    }
   
    /**
     * Connection-less map-row forms combine the null-with-true pairing with JDBCRunnerBase.defRSH.
     */
    public PagedResultSetIterator<Map<String, Object>> pagedRows(String id, 
            Object paramObj, int batchSize, String sqlPrepend, String sqlAppend,
            Object[] suppParams) throws SQLException {
            return _pagedRows(null, true, id, JDBCRunnerBase.defRSH, paramObj, batchSize, sqlPrepend, sqlAppend, suppParams);
    }
        
    public PagedResultSetIterator<Map<String, Object>> pagedRows(String id, 
        Object paramObj, String sqlPrepend, String sqlAppend,
        Object[] suppParams) throws SQLException {
        return _pagedRows(null, true, id, JDBCRunnerBase.defRSH, paramObj, defaultBatchSize, sqlPrepend, sqlAppend, suppParams);
    }
            
    public PagedResultSetIterator<Map<String, Object>> pagedRows(String id, 
        Object paramObj, int batchSize) throws SQLException {
        return _pagedRows(null, true, id, JDBCRunnerBase.defRSH, paramObj, batchSize, null, null, null);
    }
            
    /**
     * Same int-versus-Object choice as the connection form: pagedRows(id, 20) sets the batch size,
     * while a boxed Integer argument becomes the parameter object.
     */
    public PagedResultSetIterator<Map<String, Object>> pagedRows(String id, 
        int batchSize) throws SQLException {
        return _pagedRows(null, true, id, JDBCRunnerBase.defRSH, null, batchSize, null, null, null);
    }
            
    public PagedResultSetIterator<Map<String, Object>> pagedRows(String id, 
        Object paramObj) throws SQLException {
        return _pagedRows(null, true, id, JDBCRunnerBase.defRSH, paramObj, defaultBatchSize, null, null, null);
    }
        
    public PagedResultSetIterator<Map<String, Object>> pagedRows(String id) 
        throws SQLException {
        return _pagedRows(null, true, id, JDBCRunnerBase.defRSH, null, defaultBatchSize, null, null, null);
    }

    /**
     * firstRow forwards the handler factory and parameter object in the same positions as _rows,
     * with no batch size. The returned value is whatever _firstRow produces for type T.
     */
    public <T> T firstRow(Connection conn, String id, ResultSetHandlerFactory<T>rsh,
        Object param, String sqlPrepend, String sqlAppend, Object[] suppParams) throws SQLException {
        return _firstRow(conn, false, id, rsh, param, sqlPrepend, sqlAppend, suppParams);
    }

    public <T> T firstRow(Connection conn, String id, ResultSetHandlerFactory<T>rsh,
        Object param) throws SQLException {
        return _firstRow(conn, false, id, rsh, param, null, null, null);
    }
    
    public <T> T firstRow(Connection conn, String id, ResultSetHandlerFactory<T>rsh)
        throws SQLException {
        return _firstRow(conn, false, id, rsh, null, null, null, null);
    }
    
    /**
     * Map-row firstRow: JDBCRunnerBase.defRSH supplies the handler, so the result is typed
     * Map<String, Object>.
     */
    public Map<String, Object> firstRow(Connection conn, String id,
        Object param, String sqlPrepend, String sqlAppend, Object[] suppParams) throws SQLException {
        return _firstRow(conn, false, id, JDBCRunnerBase.defRSH, param, sqlPrepend, sqlAppend, suppParams);
    }

    public Map<String, Object> firstRow(Connection conn, String id,
        Object param) throws SQLException {
        return _firstRow(conn, false, id, JDBCRunnerBase.defRSH, param, null, null, null);
    }
    
    public Map<String, Object> firstRow(Connection conn, String id)
        throws SQLException {
        return _firstRow(conn, false, id, JDBCRunnerBase.defRSH, null, null, null, null);
    }
    
    /**
     * Connection-less firstRow forms pass null with true and otherwise match the connection forms.
     */
    public <T> T firstRow(String id, ResultSetHandlerFactory<T>rsh,
        Object param, String sqlPrepend, String sqlAppend, Object[] suppParams) throws SQLException {
        return _firstRow(null, true, id, rsh, param, sqlPrepend, sqlAppend, suppParams);
    }

    public <T> T firstRow(String id, ResultSetHandlerFactory<T>rsh,
        Object param) throws SQLException {
        return _firstRow(null, true, id, rsh, param, null, null, null);
    }
    
    public <T> T firstRow(String id, ResultSetHandlerFactory<T>rsh)
        throws SQLException {
        return _firstRow(null, true, id, rsh, null, null, null, null);
    }
    
    public Map<String, Object> firstRow(String id,
        Object param, String sqlPrepend, String sqlAppend, Object[] suppParams) throws SQLException {
        return _firstRow(null, true, id, JDBCRunnerBase.defRSH, param, sqlPrepend, sqlAppend, suppParams);
    }

    /**
     * This overload and firstRow(String, ResultSetHandlerFactory) overlap. A factory argument
     * binds to the typed overload, so a factory meant as the query parameter has to be cast to
     * Object.
     */
    public Map<String, Object> firstRow(String id,
        Object param) throws SQLException {
        return _firstRow(null, true, id, JDBCRunnerBase.defRSH, param, null, null, null);
    }
    
    public Map<String, Object> firstRow(String id)
        throws SQLException {
        return _firstRow(null, true, id, JDBCRunnerBase.defRSH, null, null, null, null);
    }
    
    /**
     * query has no handler factory; it returns the SelfCleaningResultSet built by _query, and the
     * caller reads the rows from it directly.
     */
    public SelfCleaningResultSet query(Connection conn, String id, Object param,
            String sqlPrepend, String sqlAppend, Object[] suppParams) throws SQLException {
            return _query(conn, false, id, param, sqlPrepend, sqlAppend, suppParams); 
    }

    public SelfCleaningResultSet query(Connection conn, String id, Object param) 
            throws SQLException {
            return _query(conn, false, id, param, null, null, null); 
    }
        
    public SelfCleaningResultSet query(Connection conn, String id)
            throws SQLException {
            return _query(conn, false, id, null, null, null, null); 
    }
        
    /**
     * Connection-less query forms pass null with true; the three variants differ only in which
     * trailing arguments become null.
     */
    public SelfCleaningResultSet query(String id, Object param,
        String sqlPrepend, String sqlAppend, Object[] suppParams) throws SQLException {
        return _query(null, true, id, param, sqlPrepend, sqlAppend, suppParams); 
    }

    public SelfCleaningResultSet query(String id, Object param) 
        throws SQLException {
        return _query(null, true, id, param, null, null, null); 
    }
    
    public SelfCleaningResultSet query(String id)
        throws SQLException {
        return _query(null, true, id, null, null, null, null); 
    }
    
    /**
     * rows returns a List<T> from _rows, with the factory placed before the parameter object as in
     * _pagedRows and _firstRow.
     */
    public <T> List<T> rows(Connection con, String id, ResultSetHandlerFactory<T> rsh,
        Object paramObj, String sqlPrepend, String sqlAppend, Object[] suppParams) throws SQLException {
        return _rows(con, false, id, rsh, paramObj, sqlPrepend, sqlAppend, suppParams);
    }
    
    public <T> List<T> rows(Connection con, String id, ResultSetHandlerFactory<T> rsh,
        Object paramObj) throws SQLException {
        return _rows(con, false, id, rsh, paramObj, null, null, null);
    }
        
    public <T> List<T> rows(Connection con, String id, ResultSetHandlerFactory<T> rsh) 
        throws SQLException {
        return _rows(con, false, id, rsh, null, null, null, null);
    }
    
    /**
     * Map-row rows forms substitute JDBCRunnerBase.defRSH for the factory argument.
     */
    public List<Map<String, Object>> rows(Connection con, String id, 
        Object paramObj, String sqlPrepend, String sqlAppend, Object[] suppParams) 
        throws SQLException {
        return _rows(con, false, id, JDBCRunnerBase.defRSH, paramObj, sqlPrepend, sqlAppend, suppParams);
    }
    
    public List<Map<String, Object>> rows(Connection con, String id, 
        Object paramObj) throws SQLException {
        return _rows(con, false, id, JDBCRunnerBase.defRSH, paramObj, null, null, null);
    }
        
    public List<Map<String, Object>> rows(Connection con, String id) 
        throws SQLException {
        return _rows(con, false, id, JDBCRunnerBase.defRSH, null, null, null, null);
    }
    
    /**
     * Connection-less rows forms pass null with true, in the same argument order.
     */
    public <T> List<T> rows(String id, ResultSetHandlerFactory<T> rsh,
        Object paramObj, String sqlPrepend, String sqlAppend, Object[] suppParams) throws SQLException {
        return _rows(null, true, id, rsh, paramObj, sqlPrepend, sqlAppend, suppParams);
    }
    
    public <T> List<T> rows(String id, ResultSetHandlerFactory<T> rsh,
        Object paramObj) throws SQLException {
        return _rows(null, true, id, rsh, paramObj, null, null, null);
    }
        
    public <T> List<T> rows(String id, ResultSetHandlerFactory<T> rsh) 
        throws SQLException {
        return _rows(null, true, id, rsh, null, null, null, null);
    }
    
    public List<Map<String, Object>> rows(String id, 
        Object paramObj, String sqlPrepend, String sqlAppend, Object[] suppParams) 
        throws SQLException {
        return _rows(null, true, id, JDBCRunnerBase.defRSH, paramObj, sqlPrepend, sqlAppend, suppParams);
    }
    
    public List<Map<String, Object>> rows(String id, 
        Object paramObj) throws SQLException {
        return _rows(null, true, id, JDBCRunnerBase.defRSH, paramObj, null, null, null);
    }
        
    public List<Map<String, Object>> rows(String id) 
        throws SQLException {
        return _rows(null, true, id, JDBCRunnerBase.defRSH, null, null, null, null);
    }

    /**
     * Despite its name, sql is handed to _update unchanged in the same position that other workers
     * give the statement id.
     */
    public int update(Connection conn, String sql, Object paramObj)
            throws SQLException {
        return _update(conn, false, sql, paramObj);
    }

    /**
     * (Object) null gives the missing parameter a static type, so the call binds to a worker whose
     * last parameter accepts Object.
     */
    public int update(Connection conn, String sql) throws SQLException {
        return _update(conn, false, sql, (Object) null);
    }

    /**
     * (Connection) null likewise types the first argument, and true is paired with it as in every
     * other connection-less overload.
     */
    public int update(String sql, Object paramObj) throws SQLException {
        return _update((Connection)null, true, sql, paramObj);
    }

    public int update(String sql) throws SQLException {
        return _update((Connection)null, true, sql, (Object) null);
    }

    /**
     * execute returns the boolean that _execute produces, using the same connection and cast
     * conventions as update.
     */
    public boolean execute(Connection conn, String sql, Object paramObj)
            throws SQLException {
        return _execute(conn, false, sql, paramObj);
    }

    public boolean execute(Connection conn, String sql) throws SQLException {
        return _execute(conn, false, sql, (Object) null);
    }
    
    public boolean execute(String sql, Object paramObj) throws SQLException {
        return _execute((Connection)null, true, sql, paramObj);
    }

    public boolean execute(String sql) throws SQLException {
        return _execute((Connection)null, true, sql, (Object) null);
    }
    
    /**
     * _rowIterator takes paramObj before rsh, the reverse of _pagedRows and _rows, so a new
     * overload must keep this order.
     */
    public <T> PagedResultSetRowIterator<T> rowIterator(Connection con, String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj, String sqlPrepend, String sqlAppend,
        Object[] suppParams) throws SQLException {
        return _rowIterator(con, false, id, paramObj, rsh, sqlPrepend, sqlAppend, suppParams);
    }
        
    public <T> PagedResultSetRowIterator<T> rowIterator(Connection con, String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj) throws SQLException {
        return _rowIterator(con, false, id, paramObj, rsh, null, null, null);
    }
   
    public <T> PagedResultSetRowIterator<T> rowIterator(Connection con, String id, 
            ResultSetHandlerFactory<T> rsh) throws SQLException {
        return _rowIterator(con, false, id, null, rsh, null, null, null);
    }
    
    
    /**
     * Map-row iterator forms pass JDBCRunnerBase.defRSH in the handler position, which here comes
     * after paramObj.
     */
    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(Connection con, String id, 
            Object paramObj, String sqlPrepend, String sqlAppend,
            Object[] suppParams) throws SQLException {
            return _rowIterator(con, false, id, paramObj, JDBCRunnerBase.defRSH, sqlPrepend, sqlAppend, suppParams);
    }
            
    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(Connection con, String id, 
            Object paramObj) throws SQLException {
            return _rowIterator(con, false, id, paramObj, JDBCRunnerBase.defRSH, null, null, null);
    }
        
    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(Connection con, String id)
            throws SQLException {
            return _rowIterator(con, false, id, null, JDBCRunnerBase.defRSH, null, null, null);
    }
    
    /**
     * Connection-less iterator forms pass null with true and keep the paramObj-before-rsh order.
     */
    public <T> PagedResultSetRowIterator<T> rowIterator(String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj, String sqlPrepend, String sqlAppend,
        Object[] suppParams) throws SQLException {
        return _rowIterator(null, true, id, paramObj, rsh, sqlPrepend, sqlAppend, suppParams);
    }
        
    public <T> PagedResultSetRowIterator<T> rowIterator(String id, 
        ResultSetHandlerFactory<T> rsh, Object paramObj) throws SQLException {
        return _rowIterator(null, true, id, paramObj, rsh, null, null, null);
    }
   
    public <T> PagedResultSetRowIterator<T> rowIterator(String id, 
            ResultSetHandlerFactory<T> rsh) throws SQLException {
        return _rowIterator(null, true, id, null, rsh, null, null, null);
    }
    
    
    /**
     * Connection-less map-row iterator: JDBCRunnerBase.defRSH fills the handler slot and the
     * caller's prepend, append and suppParams pass through.
     */
    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(String id, 
            Object paramObj, String sqlPrepend, String sqlAppend,
            Object[] suppParams) throws SQLException {
            return _rowIterator(null, true, id, paramObj, JDBCRunnerBase.defRSH, sqlPrepend, sqlAppend, suppParams);
    }
            
    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(String id, 
            Object paramObj) throws SQLException {
            return _rowIterator(null, true, id, paramObj, JDBCRunnerBase.defRSH, null, null, null);
    }
        
    /**
     * Only the id is supplied, so paramObj, sqlPrepend, sqlAppend and suppParams are all null and
     * defRSH is the handler.
     */
    public PagedResultSetRowIterator<Map<String, Object>> rowIterator(String id)
            throws SQLException {
            return _rowIterator(null, true, id, null, JDBCRunnerBase.defRSH, null, null, null);
    }
}
