/*
 * Reports JDBC warning and exception chains to a print stream or logger, formats driver and
 * connection details, and defines a null-tolerant ordering over mixed SQL values. sqlCompare is
 * the core: it picks a strategy by the runtime types of its two arguments, and the list, array,
 * equality and Comparator helpers all delegate to it. A second part maps java.sql.Types codes to
 * and from their constant names through two tables that the first lookup builds lazily under a
 * class lock. The static logger is written to only by sqlCompare, for debug traces and Blob read
 * failures.
 */
package com.calneno.sapphire.util;

import com.google.common.collect.ImmutableMap;
import com.calneno.collections.map.CaseInsensitiveHashMap;
import com.calneno.logging.LogLevel;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.logging.VariableLoggerHelper;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SQLUtil {
  private static final Logger logger = LoggerFactory.getLoggerFromCaller();
  /**
   * Prints the header once, then walks the chain through getNextWarning. It returns true only when
   * at least one warning was passed in, so a caller can tell whether anything was printed.
   */
  public static boolean printSQLWarnings(PrintStream ps, SQLWarning warn) throws SQLException {    
    boolean rc = false;

    if (warn != null) {
      ps.println("\n *** Warning ***\n");
      rc = true;
      while (warn != null) {
        ps.println("SQLState: " + warn.getSQLState());
        ps.println("Message:  " + warn.getMessage());
        ps.println("Vendor:   " + warn.getErrorCode());
        ps.println("");
        warn = warn.getNextWarning();
      }
    }
    return rc;        
  }
  /**
   * Standard formatter used for Date values.
   */
  public static final DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy.MM.dd");
  /**
   * Standard formatter used for Time values.
   */
  public static final DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm:ss");
  /**
   * Standard formatter used for DateTime values.
   */
  public static final DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern("yyyy.MM.dd'T'HH:mm:ss");

  /**
   * Same pattern as printSQLWarnings, but it follows getNextException. A null argument prints
   * nothing and returns false.
   */
  public static boolean printSQLExceptions(PrintStream ps, SQLException ex) {
    boolean rc = false;

    if (ex != null) {
      ps.println("\n*** SQLException caught ***\n");
      rc = true;
      while (ex != null) {
        ps.println("SQLState: " + ex.getSQLState());
        ps.println("Message:  " + ex.getMessage());
        ps.println("Vendor:   " + ex.getErrorCode());
        ps.println("");
        ex = ex.getNextException();
      }
    }
    return rc;
  }
  
  /**
   * Logs the note in a header line, then logs one entry per chained exception, including its
   * cause. The result is true exactly when ex is non-null. The overloads below fill in an empty
   * note and the L2_ERROR level.
   */
  public static boolean logSQLExceptions(Logger log, LogLevel lvl, String note, SQLException ex) {
    boolean rc = false;    

    if (ex != null) {      
      VariableLoggerHelper.logFmt(log, lvl, "{0} *** SQLException caught ***", note);
      rc = true;
      while (ex != null) {        
        VariableLoggerHelper.logFmt(log, lvl, "SQLState: {0}\nMessage:  {1}\nVendor:   {2}\nCause:    {3}\n\n", ex.getSQLState(), ex.getMessage(), ex.getErrorCode(), ex.getCause());
        ex = ex.getNextException();
      }
    }
    return rc;
  }
  
  public static boolean logSQLExceptions(Logger log, LogLevel lvl, SQLException ex) {
    return logSQLExceptions(log, lvl, "", ex);
  }
  
  public static boolean logSQLExceptions(Logger log, String note, SQLException ex) {
    return logSQLExceptions(log, LogLevel.L2_ERROR, note, ex);
  }

  public static boolean logSQLExceptions(Logger log, SQLException ex) {
    return logSQLExceptions(log, "", ex);
  }  
  
  /**
   * Unlike the two-argument variant, it names the calling method in the header and prints each
   * exception through its toString instead of as separate fields.
   */
  public static boolean printSQLExceptions(PrintStream ps, String method, SQLException ex) {
    boolean rc = false;

    if (ex == null) return rc;

    ps.println("\n*** SQLException caught in " + method + " ***\n");
    rc = true;
    while (ex != null) {
      ps.println(ex);
      ps.println("");
      ex = ex.getNextException();
    }
    return rc;
  }
  /**
   * returns a non html table summarizing the driver
   * info and connection properties
   * @param con a java.sql.Connection to the database
   * @return for example:
   * <pre>
   * Database        1.7 (Salmon)
   * DriverVersion   1.7
   * DriverName      SapphireSQL Driver
   * URL             SapphireSQL:///sampledb, user 'sampleuser'

   * Catalog         'sampledb'
   * isReadOnly      false
   * AutoCommit      true
   * Isolation Level TRANSACTION_NONE(0)
   * -------------------------------------
   * </pre>
   * @throws java.sql.SQLException
   */

  public static String getDriverInfo(Connection con) throws SQLException {
    String ret = "";
    DatabaseMetaData dma = con.getMetaData();

    ret += "Database\t" + dma.getDatabaseProductVersion() + "\n";
    ret += "DriverVersion\t\t" + dma.getDriverVersion() + "\n";
    ret += "DriverName\t\t" + dma.getDriverName() + "\n";
    ret += "URL\t\t" + dma.getURL() + ", user '" + dma.getUserName() + "'\n";
    ret += "Catalog\t\t'" + con.getCatalog() + "'\n";
    ret += "isReadOnly\t" + con.isReadOnly() + "\n";
    ret += "AutoCommit\t" + con.getAutoCommit() + "\n";

    // Only the four standard isolation constants get names here; any other value leaves isoLvl
    // empty, so the line reads just "(n)". For example, 2 gives "TRANSACTION_READ_COMMITTED(2)".
    int isol = con.getTransactionIsolation();
    String isoLvl = "";
    switch (isol) {
      case Connection.TRANSACTION_READ_COMMITTED:
        isoLvl = "TRANSACTION_READ_COMMITTED";
        break;
      case Connection.TRANSACTION_READ_UNCOMMITTED:
        isoLvl = "TRANSACTION_READ_UNCOMMITTED";
        break;
      case Connection.TRANSACTION_REPEATABLE_READ:
        isoLvl = "TRANSACTION_REPEATABLE_READ";
        break;
      case Connection.TRANSACTION_SERIALIZABLE:
        isoLvl = "TRANSACTION_SERIALIZABLE";
        break;
    }
    if (isol == Connection.TRANSACTION_NONE)
      isoLvl = "TRANSACTION_NONE";

    ret += "Isolation Level\t" + isoLvl + "(" + isol + ")\n";
    ret += "-------------------------------------\n";
    return ret;
  }

  /**
   * Prints the driver info out to the provided print stream
   * see {@link #getDriverInfo}
   * @param ps the print stream to write the info to
   * @param con the <tt>java.sql.Connection</tt> to the database
   * @throws java.sql.SQLException
   */

  public static void printDriverInfo(PrintStream ps, Connection con) throws SQLException {
    ps.print(getDriverInfo(con));
  }

  /**
   * Shorter than getDriverInfo: it writes straight to the stream and shows the isolation level
   * only as its raw int.
   */
  public static void printConnectionInfo(PrintStream ps, Connection con) throws SQLException {
    DatabaseMetaData dma;

    dma = con.getMetaData();

    ps.println("Database\t" + dma.getDatabaseProductVersion());
    ps.println("Driver\t\t" + dma.getDriverVersion());
    ps.println("URL\t\t" + dma.getURL() + ", user '" + dma.getUserName() + "'");
    ps.println("Isolation Level\t" + con.getTransactionIsolation());
    ps.println("-------------------------------------");
  }
  /**
   * comparator for sql values; string comparisons honour caseSensitive
   * @param a first Object
   * @param b second Object
   * @return negative if a &lt; b, 0 if equal, positive if a &gt; b
   */
  public static int sqlCompare(Object a, Object b, boolean caseSensitive) {

    // Nulls sort before every non-null value, and two nulls are equal. This holds for every
    // overload that delegates here.
    if (a == null && b == null)
      return 0;

    if (a == null)
      return -1;

    if (b == null)
      return 1;

    // Applies only when both values are exactly the same Timestamp class. After an exact compareTo
    // match, the millisecond times count as equal unless they differ by more than 10. For example,
    // 1000 and 1008 give 0, while 1000 and 1011 give -1.
    if (a instanceof java.sql.Timestamp && a.getClass().equals(b.getClass())) {
      logger.debugFmt("Using Timestamp comparisons for class {0}", a.getClass().getName());
      java.sql.Timestamp tsA = (java.sql.Timestamp) a;
      java.sql.Timestamp tsB = (java.sql.Timestamp) b;
      if (tsA.compareTo(tsB) == 0) {
        return 0;
      }
      if ((tsA.getTime() - tsB.getTime()) > 10) {
        return 1;
      }
      if ((tsB.getTime() - tsA.getTime()) > 10) {
        return -1;
      }
      return 0;

    }
    // Strings are handled before the Comparable branch so that the caseSensitive flag is honoured;
    // String.compareTo itself always compares by case.
    if (a instanceof String && b instanceof String) {
      if (caseSensitive)
        return ((String) a).compareTo((String) b);
      return ((String) a).compareToIgnoreCase((String) b);

    }
    // Restricted to identical classes, so that for example an Integer and a Long fall through to
    // the Number branch and do not throw a ClassCastException.
    if (a instanceof Comparable && a.getClass().equals(b.getClass())) {
      logger.debugFmt("Using comparable interface for class {0}", a.getClass().getName());
      return ((Comparable) a).compareTo(b);
    }
    // ByteBuffer.compareTo compares element by element as signed bytes. When one array is a prefix
    // of the other, the shorter array is the smaller.
    if (a instanceof byte[] && b instanceof byte[]) {
      byte[] bA = (byte[]) a;
      byte[] bB = (byte[]) b;
      logger.debugFmt("Doing byte[] comparison of {0} and {1}", bA, bB);
      java.nio.ByteBuffer bbA = java.nio.ByteBuffer.wrap(bA);
      java.nio.ByteBuffer bbB = java.nio.ByteBuffer.wrap(bB);
      return bbA.compareTo(bbB);
    }
    // Compares the common prefix in chunks of at most 8192 bytes. The first chunk that differs
    // decides; if the prefixes match, the longer Blob is greater. For lengths 10000 and 12000 the
    // chunks are 8192 and 1808, and with equal content the result is negative. A SQLException is
    // logged, and control then falls through to the final toString comparison.
    if (a instanceof Blob && b instanceof Blob) {
      Blob bA = (Blob) a;
      Blob bB = (Blob) b;
      logger.debugFmt("Doing Blob comparison of {0} and {1}", bA, bB);
      // doing byte compare
      try {

        int commonLen = (int) Math.min(bA.length(), bB.length());
        int count = 0;
        int chunk;
        byte[] buf1 = new byte[8192];
        byte[] buf2 = new byte[8192];
        int comp;
        while (count < commonLen) {
          chunk = Math.min(commonLen - count, 8192);
          // Blob.getBytes takes a 1-based position, hence count + 1.
          buf1 = bA.getBytes(count + 1, chunk);
          buf2 = bB.getBytes(count + 1, chunk);
          count += chunk;
          comp = java.nio.ByteBuffer.wrap(buf1).compareTo(java.nio.ByteBuffer.wrap(buf2));
          if (comp != 0) {
            return comp;
          }
        }
        return new Long(bA.length()).compareTo(new Long(bB.length()));
      } catch (SQLException ex) {
        logger.warn(ex, "Got SQLException comparing Blob values");
      }

    }
    // If either side is a BigDecimal, the other side is rebuilt from its toString so the
    // comparison is exact. BigDecimal.compareTo ignores scale, so Integer 1 and BigDecimal 1.0 are
    // equal. Any other pair of Numbers is compared as doubles.
    if (a instanceof Number && b instanceof Number) {

      if ((a instanceof java.math.BigDecimal) || (b instanceof java.math.BigDecimal)) {
        Object tA = a;
        Object tB = b;
        logger.debugFmt("Doing bigDecimal comparison of a[{0}] and b[{1}]", a, b);
        if (!(tA instanceof java.math.BigDecimal)) {
          tA = new java.math.BigDecimal(a.toString());
        }
        if (!(tB instanceof java.math.BigDecimal)) {
          tB = new java.math.BigDecimal(b.toString());
        }
        return ((Comparable) tA).compareTo(tB);
      }
      logger.debugFmt("Doing Number comparison of a[{0}] and b[{1}]", a, b);
      return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }

    // Reached by Date pairs that the Timestamp branch did not take, such as a Timestamp and a
    // java.sql.Date. They are ordered by epoch milliseconds.
    if (a instanceof Date && b instanceof Date) {
      logger.debug("both a and b are of java.util.Date, comparing getTime values");
      Long valA = new Long(((Date) a).getTime());
      Long valB = new Long(((Date) b).getTime());
      return valA.compareTo(valB);
    }
    // When only one side is a Date, that side is formatted with dateTimeFormat in the default time
    // zone, and the two strings are compared. This comparison always honours case, whatever the
    // caseSensitive flag.
    if (a instanceof Date || b instanceof Date) {
      Object tA = a;
      Object tB = b;
      logger.debugFmt("a class {0} b class {1}", a.getClass().getName(), b.getClass().getName());
      if (a instanceof Date) {
        {
          tA = dateTimeFormat.print(new DateTime(a));
          logger.debugFmt("a[{0}] is of Date, converted to {1}", a, tA);
        }
      }
      if (b instanceof Date) {
        tB = dateTimeFormat.print(new DateTime(b));
        logger.debugFmt("b[{0}] is of Date, converted to {1}", b, tB);
      }
      logger.debugFmt("Compare {0} to {1} is {2}", tA, tB, tA.toString().compareTo(tB.toString()));
      return tA.toString().compareTo(tB.toString());
    }



    // Final fallback for unrelated types. Each value's toString is compared, honouring
    // caseSensitive.
    logger.debugFmt("Doing String comparison of a[{0}] and b[{1}]", a, b);
    if (caseSensitive)
      return a.toString().compareTo(b.toString());

    return a.toString().compareToIgnoreCase(b.toString());
  }

  /**
   * Defaults to a case-sensitive comparison.
   */
  public static int sqlCompare(Object a, Object b) {
    return sqlCompare(a, b, true);
  }

  public static int sqlCompare(List<Object> a, List<Object> b) {
    return sqlCompare(a, b, true);
  }

  /**
   * Nulls first, then element by element, then by size. For example, [1,2] against [1,2,3] returns
   * 2 - 3 = -1, and [2] against [1,9] returns positive at the first element.
   */
  public static int sqlCompare(List<Object> a, List<Object> b, boolean caseSensitive) {
    int ret = 0;

    if (a == null && b == null) {
      return 0;
    }
    if (a == null) {
      return -1;
    }
    if (b == null) {
      return 1;
    }


    // the for loop returns the first non-zero element comparison;
    // if they are of differnet sizes, the smaller one will always be less.

    for (int i = 0; i < a.size() && i < b.size(); i++) {
      ret = sqlCompare(a.get(i), b.get(i), caseSensitive);
      if (ret != 0) {
        return ret;
      }
    }
    return a.size() - b.size();
  }

  public static int sqlCompare(Object[] a, Object[] b) {
    return sqlCompare(a, b, true);
  }

  /**
   * Mirrors the List version over arrays, with the same null and length rules.
   */
  public static int sqlCompare(Object[] a, Object[] b, boolean caseSensitive) {
    int ret = 0;

    if (a == null && b == null) {
      return 0;
    }
    if (a == null) {
      return -1;
    }
    if (b == null) {
      return 1;
    }


    // the for loop returns the first non-zero element comparison;
    // if they are of differnet sizes, the smaller one will always be less.

    for (int i = 0; i < a.length && i < b.length; i++) {
      ret = sqlCompare(a[i], b[i], caseSensitive);
      if (ret != 0) {
        return ret;
      }
    }
    return a.length - b.length;

  }

  /**
   * Are two sql values equal?
   */
  public static boolean sqlEqual(Object a, Object b) {
    // Uses the case-sensitive comparison, so "a" and "A" differ, while Timestamps within 10 ms and
    // the numbers 1 and 1.0 count as equal.
    if (sqlCompare(a, b) == 0) {
      return true;
    }
    return false;
  }

  /**
   * This will equate nulls in an array  example  {null,null} vs {null,null}  yes <br/>
   * {1,null} {null,null}  no
   */
  public static boolean sqlEqual(Object[] a, Object[] b) {
    // Each pair of null elements counts as equal through the null rule in sqlCompare, so only the
    // non-null positions and the lengths decide.
    if (sqlCompare(a, b) == 0) {
      return true;
    }
    return false;
  }
  /**
   * Code-to-name table. Together with the name-to-code table below, it stays null until the first
   * lookup calls _populateJdbcTypes.
   */
  private static Map<Integer, String> typesMap;
  private static Map<String, Integer> typeNameMap;

  /**
   * lazily builds the lookup maps between the names and values
   * of the java.sql.Types constants
   */
  private static synchronized void _populateJdbcTypes() {
    // The synchronized method and this check make the tables get built once. Later calls return at
    // once.
    if (typesMap != null) {
      return;
    }

    if (typeNameMap != null) {
      return;

    }
    Map<Integer, String> tm = new HashMap<Integer, String>();
    Map<String, Integer> tnm = new CaseInsensitiveHashMap<>();
    // Reflects over the public fields of java.sql.Types; each field is read as a static Integer
    // through get(null).
    Field[] fields = Types.class.getFields();

    for (int i = 0; i < fields.length; i++) {
      try {
        String name = fields[i].getName();
        Integer value = (Integer) fields[i].get(null);
        tm.put(value, name);
        tnm.put(name, value);
      } catch (IllegalAccessException e) {
        // should never happen we can only access public values
      }
    }
    // Unmodifiable, so lookups cannot change the shared tables; names are found in any case.
    typesMap = ImmutableMap.copyOf(tm);
    // typesMap is assigned first, so a caller that sees it non-null skips the build; both tables
    // are in place before the method returns.
    typeNameMap = Collections.unmodifiableMap(tnm);
  }

  /**
   * returns a string name for the jdbc Type
   *
   * @param jdbcType the value of jdbcType (some Types.XYZ)
   * @return the String name for the Type - for example Types.VARCHAR = "VARCHAR"
   */
  public static String getJdbcTypeName(int jdbcType) {
    // Returns null for a code with no matching constant.
    _populateJdbcTypes();
    return typesMap.get(jdbcType);
  }

  /**
   * returns the Type value given the name for
   * for example VARCHAR - Types.VARCHAR  =  12
   *
   * @param name the name of the type
   * @return the value for the type null if not found
   */
  public static Integer getJdbcType(String name) {
    _populateJdbcTypes();
    // The map is case-insensitive, so "varchar" finds the same value as "VARCHAR".
    return typeNameMap.get(name);
  }

  /**
   *
   * @param obj object to guess the type for
   * @return the guessed type
   */
  public static Integer guessJdbcType(Object obj) {
    // Null and any unrecognised object both map to VARCHAR.
    if (obj == null)
      return Types.VARCHAR;
    if (obj instanceof Boolean) {
      return Types.BOOLEAN;
    }
    if (obj instanceof Byte) {
      return Types.TINYINT;
    }
    if (obj instanceof Short) {
      return Types.SMALLINT;  //$NON-NLS-1$
    }
    if (obj instanceof Integer) {
      return Types.INTEGER;  //$NON-NLS-1$
    }
    if (obj instanceof Long) {
      return Types.BIGINT;
    }
    if (obj instanceof Float) {
      return Types.REAL;
    }
    if (obj instanceof Double) {
      return Types.DOUBLE;
    }

    if (obj instanceof BigInteger) {
      return Types.BIGINT;
    }
    if (obj instanceof BigDecimal) {
      return Types.DECIMAL;
    }
    // The java.sql Timestamp, Time and Date checks come before java.util.Date because they are its
    // subclasses. A plain java.util.Date maps to TIMESTAMP.
    if (obj instanceof java.sql.Timestamp) {
      return Types.TIMESTAMP;
    }
    if (obj instanceof java.sql.Time) {
      return Types.TIME;
    }
    if (obj instanceof java.sql.Date) {
      return Types.DATE;
    }
    if (obj instanceof java.util.Date) {
      return Types.TIMESTAMP;
    }
    if (obj instanceof String) {

      return Types.VARCHAR;
    }
    if (obj instanceof java.sql.Blob) {
      return Types.BLOB;
    }
    if (obj instanceof java.io.InputStream) {
      return Types.VARBINARY;
    }
    if (obj instanceof byte[]) {
      return Types.BLOB;
    }
    return java.sql.Types.VARCHAR;

  }
  
  /**
   * Shared stateless instances; one honours case in string comparisons and the other ignores it.
   */
  public static final SQLUtilComparator COMPARATOR = new SQLUtilComparator(true);
  public static final SQLUtilComparator CASE_INSENSITIVE_COMPARATOR = new SQLUtilComparator(false);

  /**
   * Adapts sqlCompare to the Comparator interface, so sorting with it puts nulls first and orders
   * mixed types by the rules above.
   */
  private static final class SQLUtilComparator implements Comparator<Object> {

    private final boolean caseSensitive;

    private SQLUtilComparator(boolean cs) {
      caseSensitive = cs;
    }

    public int compare(Object o1, Object o2) {
      return SQLUtil.sqlCompare(o1, o2, caseSensitive);
    }
  }

  /**
   * The unchecked cast is sound because compare accepts any Object; every call returns the same
   * shared instance.
   */
  public static final <T> Comparator<T> sqlUtilComparator() {
    return (Comparator<T>) COMPARATOR;
  }

  public static final <T> Comparator<T> sqlUtilCaseInsensitiveComparator() {
    return (Comparator<T>) CASE_INSENSITIVE_COMPARATOR;
  }
}
