/*
 * Supplies MyBatis handlers that write binary data as statement parameters. Byte arrays use the
 * stock MyBatis handler for BLOB and LONGVARBINARY columns. A File is streamed from disk, and an
 * InputStream is read fully into memory first. The two custom handlers only bind parameters: each
 * of their result getters throws IllegalAccessError, so they cannot map query results.
 */
package com.calneno.ibatis.typehandler;

import com.calneno.dbutils.DbUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.io.input.AutoCloseInputStream;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.ByteArrayTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedTypes;
import org.apache.ibatis.type.TypeHandlerRegistry;

public class MyBlobTypeHandlers {
  // for installing your own BLOBs
  public static void register(TypeHandlerRegistry reg) {
    reg.register(byte[].class, JdbcType.BLOB, new ByteArrayTypeHandler());
    reg.register(byte[].class, JdbcType.LONGVARBINARY, new ByteArrayTypeHandler());
    // The File and InputStream handlers take their Java types from their MappedTypes annotations.
    reg.register(new FileBlobHandler());
    reg.register(new InputStreamBlobHandler());
  }

  /**
   * Loads a stream of bytes into an array and closes the passed in
   * InputStream
   * 
   * @param is the InputStream
   * @return an array of bytes
   * @throws IOException if anything goes wrong
   */
  private static byte[] loadBytes(InputStream is) throws IOException {   
    // Reads in 32 KB chunks into a buffer that starts at 16 KB and grows as needed, e.g. a 40 KB
    // stream takes a 32 KB read, an 8 KB read, then -1. The stream is closed in finally even when
    // a read fails. Close errors are ignored so that the read error is the one thrown.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(16 * 1024);
    final byte[] buf = new byte[32 * 1024];
    int res = 0;
    try {
      while ((res = is.read(buf, 0, buf.length)) != -1) {
        baos.write(buf, 0, res);
      }
    } finally {             
      try {
        if (is != null) { 
          is.close();
        }
      } catch (IOException e) { /* Ignore */ }
    }
    return baos.toByteArray();
  }
  
  public static abstract class MyAbstractBlobHandler<T>
                               extends BaseTypeHandler<T> {
    public T getNullableResult(ResultSet rs, String columnName)
                               throws SQLException {
      throw new IllegalAccessError("Can only be used for setting parameters");
    }

    public T getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
      throw new IllegalAccessError("Can only be used for setting parameters");
    }

    public T getNullableResult(CallableStatement cs, int columnIndex)
                               throws SQLException {
      throw new IllegalAccessError("Can only be used for setting parameters");
    }
  }
  
  /**
   * iBatis Type Handler to load the bytes of a file into a BLOB on the database.
   *
   */
  @MappedTypes(File.class)
  public static class FileBlobHandler extends MyAbstractBlobHandler<File> {
    public void setNonNullParameter(PreparedStatement ps, int i, File parameter,
                                    JdbcType jdbcType) throws SQLException {
      // The file is wrapped so it closes itself once the driver reads it to the end. A
      // SQLException from binding closes it at once and is rethrown, and a missing file is
      // reported as a SQLException.
      InputStream in = null;
      try {
        FileInputStream fin = new FileInputStream(parameter);
        in = new AutoCloseInputStream(fin);
        ps.setBinaryStream(i, in, (int)parameter.length());
      } catch (SQLException sqle) {
        DbUtils.closeQuietly(in);
        throw sqle;
      } catch (FileNotFoundException fnfe) {
        DbUtils.closeQuietly(in);
        throw new SQLException("could not set blob data from File", fnfe);
      }
    }
  }

  @MappedTypes({InputStream.class, FileInputStream.class})
  public static class InputStreamBlobHandler extends MyAbstractBlobHandler<InputStream> {
    public void setNonNullParameter(PreparedStatement ps, int i, 
                                    InputStream parameter, JdbcType jdbcType)
                    throws SQLException {
      try {
        // The whole stream is held in memory and bound with setBytes. loadBytes closes the
        // caller's stream whether or not reading succeeds, and read failures surface as
        // SQLException.
        ps.setBytes(i, loadBytes(parameter));
      } catch (IOException io) {
        throw new SQLException("Could not load BLOB data from input stream", io);
      }
    }
  }
}
