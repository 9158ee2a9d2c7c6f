package com.calneno.sapphire.util;

import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains various utilities to print out nice representations
 * of the result sets and Query structures returned in the engineering tools
 */
public class SQLUtilRS {

  /**
   * Prints the column labels and every remaining row of the result set,
   * followed by the number of rows returned.
   *
   * @param ps PrintStream to write to (can be System.out)
   * @param rs the result set to print
   * @throws java.sql.SQLException if a sql error occurs
   */
  public static void displayResultSet(PrintStream ps, ResultSet rs) throws SQLException {
    // Reads from the cursor's current position to the end, leaving rs past its last row.
    int rows = 0;
    ResultSetMetaData rsmd = rs.getMetaData();
    int numCols = rsmd.getColumnCount();

  /* Retrieve Labels */
    for (int i = 1; i <= numCols; i++) {
      if (i > 1) {
        ps.print(",");
      }
      ps.print(rsmd.getColumnLabel(i));
    }
    ps.println("\n-------------------------------------");

    while (rs.next()) {
      for (int i = 1; i <= numCols; i++) {
        if (i > 1) {
          ps.print(",");
        }
        ps.print(rs.getString(i));
      }
      ps.println("");
      // Counts the rows printed here, from the cursor's position on; none gives 0.
      rows++;
    }
    ps.println("-------------------------------------");
    ps.println(rows + " rows returned.");
  }

  /**
   * Display a single row result set
   *
   * @param ps
   * @param rs
   * @throws java.sql.SQLException
   */
  public static void displayResultSetRow(PrintStream ps, ResultSet rs) throws SQLException {
    // Does not move the cursor; rs must already be on a row, and the count shown is that row's
    // number.
    int rows = 0;
    ResultSetMetaData rsmd = rs.getMetaData();
    int numCols = rsmd.getColumnCount();

  /* Retrieve Labels */
    for (int i = 1; i <= numCols; i++) {
      if (i > 1) {
        ps.print(",");
      }
      ps.print(rsmd.getColumnLabel(i));
    }
    ps.println("\n-------------------------------------");

    for (int i = 1; i <= numCols; i++) {
      if (i > 1) {
        ps.print(",");
      }
      ps.print(rs.getString(i));
    }
    ps.println("");
    rows = rs.getRow();


    ps.println("-------------------------------------");
    ps.println(rows + " rows returned.");
  }

  /**
   * This retrieves the resultset from the query rs, and converts it into a Query Structure.
   * A Query structure is a nested map with values in Lists.
   * <pre>
   *  Query Result set type
   * -------------------------------------------------------------------------------
   * RecordCount(int): <i>record count</i>
   * FIELDS: <i>List of fields</i>
   *  NAMES  =  values in a List
   *
   *  eg.
   *  FIELDS:
   *   [ID, FIELD_1, FIELD_2]
   *
   *
   * </pre>
   *  As to the Other Columns:<br/>
   * <pre>
   *  ID: [<i>field 1 values for all records returned</i>]<br/>
   *  Field_1: [<i>field 2 values for all records returned</i>]
   * </pre>
   *
   * In general to process all records: examine the field list:<br/>
   * for each field get the column:
   * and get record: i for 0->recordCount
   *
   * @param rs
   * @return a map of fields, with Lists for each value
   * @throws java.sql.SQLException
   */
  public static Map retrieveResultSet(ResultSet rs) throws SQLException {
    int rows = 0;
    Map<String, Object> ret = new HashMap<String, Object>();
    List<String> fields = new ArrayList<String>();
    ResultSetMetaData rsmd = rs.getMetaData();
    int numCols = rsmd.getColumnCount();
    String fieldName;
    // RecordCount is set first so an empty result still has it, as 0.
    ret.put("RecordCount", new Integer(0));  //$NON-NLS-1$
  /* Retrieve Labels */
    for (int i = 1; i <= numCols; i++) {
      // Labels are upper-cased, so two labels differing only in case share one key and one list.
      fields.add(rsmd.getColumnLabel(i).toUpperCase());
    }
    ret.put("FIELDS", fields);  //$NON-NLS-1$

    while (rs.next()) {
      for (int i = 1; i <= numCols; i++) {
        fieldName = fields.get(i - 1);
        List<Object> thisCol;
        // rows is still 0 on the first pass, so each column starts a fresh list; later rows append
        // to it.
        if (rows > 0) {
          thisCol = (List<Object>) ret.get(fieldName);
        } else {
          thisCol = new ArrayList<Object>();
        }
        // SQL NULL is kept as null, so the column lists stay aligned by row.
        thisCol.add(rs.getObject(i));
        ret.put(fieldName, thisCol);
      }
      rows++;

    }
    ret.put("RecordCount", new Integer(rows)); //$NON-NLS-1$
    return ret;
  }

  /**
   * Display the query type map
   * @param ps
   * @param qry
   */
  public static void displayQuery(PrintStream ps, Map<String, ?> qry) {
    // Expects a map built by retrieveResultSet; every value, the last one included, is followed by
    // ", ".
    List<String> fields = (List<String>) qry.get("FIELDS");  //$NON-NLS-1$

    ps.print(StringUtils.join(fields, ", "));
    ps.println("\n-------------------------------------------------------------------------------");

    for (int currentRow = 1; currentRow <= ((Integer) qry.get("RecordCount")).intValue(); currentRow++) {  //$NON-NLS-1$

      for (String fieldName : fields) {
        List<?> column = (List<?>) qry.get(fieldName);
        ps.print(column.get(currentRow - 1) + ", ");
      }

      ps.print("\n");
    }
  }
}
