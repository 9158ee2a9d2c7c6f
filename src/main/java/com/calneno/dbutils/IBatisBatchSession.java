/*
 * Queues iBatis mapped statements into JDBC batches, keeping one PreparedStatement for each
 * distinct generated SQL text. Each queued call gets a QueryFuture that is filled with its update
 * count when execute runs. addStatement looks up the id in the parent's configuration, binds the
 * parameters through an iBatis ParameterHandler and adds the bound row to the cached statement's
 * batch. close and closeQuietly release every cached statement, and release the connection too
 * when the session was built with cleanCon set.
 */
package com.calneno.dbutils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;

public class IBatisBatchSession {
    protected final IBatisRunnerBase parent;
    protected final Connection con;
    protected boolean closeConnection = false;
    /**
     * Keyed by generated SQL text, so two ids that produce the same SQL share one statement;
     * LinkedHashMap makes execute run the batches in the order each SQL text was first added.
     */
    protected Map<String, CachedStatement> pstCache = new LinkedHashMap<String, CachedStatement>();
    
    public class QueryFuture {
      private String queryId;
      /**
       * Stays null until execute assigns this future's update count.
       */
      private Integer result;
      
      protected QueryFuture(String id) {
        queryId = id;
      }
      
      public String getQueryId() {
        return queryId;
      }
      
      public Integer getResult() {
        return result;
      }
      
      protected void setResult(Integer result) {
        this.result = result;
      }
    }
    
    protected class CachedStatement {
      private final String sql;
      private final PreparedStatement pst;
      /**
       * Futures in addBatch order, so index i matches the i-th count returned by executeBatch.
       */
      private final List<QueryFuture> futures;
      
      protected CachedStatement(String sql, PreparedStatement pst) {
        this.sql = sql;
        this.pst = pst;
        this.futures = new ArrayList<QueryFuture>();
      }
      
      protected void addQueryFuture(QueryFuture f) {
        futures.add(f);
      }
      
      public List<QueryFuture> getQueryFutures() {
        return futures;
      }
      
      public String getSql() {
        return sql;
      }
      
      public PreparedStatement getPreparedStatement() {
        return pst;
      }
    }
      
    protected IBatisBatchSession(IBatisRunnerBase parent, Connection
        con, boolean cleanCon) {
      this.parent = parent;
      this.con = con;
      this.closeConnection = cleanCon;
    }
    
    public QueryFuture addStatement(String id, Object params) throws SQLException {
      MappedStatement ms;
      
      ms = parent.getConfiguration().getMappedStatement(id);
      
      if (ms == null)
        throw new SQLException(new StringBuilder().append("Could not load IBatis query ").append(id).toString());
      
      BoundSql bsql = ms.getBoundSql(params);
      QueryFuture f = new QueryFuture(id);
      // A cache hit reuses the open statement and only adds another parameter row to its batch.
      CachedStatement st = pstCache.get(bsql.getSql());
      
      if (st == null) {
        PreparedStatement pst = con.prepareStatement(bsql.getSql());
        st = new CachedStatement(id, pst);
        pstCache.put(bsql.getSql(), st);
      }
      
      ParameterHandler phand = parent.getConfiguration().newParameterHandler(ms, params, bsql);
      // Clears values left from the previous row, so a parameter this binding does not set cannot
      // carry over from it.
      st.getPreparedStatement().clearParameters();
      phand.setParameters(st.getPreparedStatement());
      st.getPreparedStatement().addBatch();
      st.addQueryFuture(f);
      return f;
    }
    
    public void execute() throws SQLException {
      for (CachedStatement st : pstCache.values()) {
        int[] rows = st.getPreparedStatement().executeBatch();
        
        // Bounded by both sizes. For example, with 3 futures and 2 returned counts, the third
        // future keeps a null result.
        for (int i = 0; i < rows.length && i < st.getQueryFutures().size(); i++)
          st.getQueryFutures().get(i).setResult(rows[i]);
        
        // Resetting the batch and the futures lets the session queue and execute again without
        // rerunning the rows already sent.
        st.getPreparedStatement().clearBatch();
        st.getQueryFutures().clear();
      }
    }
    
    public void close() throws SQLException {
      List<SQLException> exceptions = new ArrayList<SQLException>();
      
      for (CachedStatement st : pstCache.values()) {
        try {
          st.getPreparedStatement().close();
        } catch (SQLException se ) {
          exceptions.add(se);
        }
      }
      
      try {
        if (closeConnection) DbUtils.close(con);
      } catch (SQLException se) {
        exceptions.add(se);
      }
      
      // Every close is attempted before anything is thrown; only the first collected exception
      // reaches the caller.
      if (!exceptions.isEmpty()) throw exceptions.get(0);
    }

    public void closeQuietly() {
      for (CachedStatement st : pstCache.values()) {
        DbUtils.closeQuietly(st.getPreparedStatement());
      }
      
      if (closeConnection) {
        DbUtils.closeQuietly(con);
      }
    }
}
