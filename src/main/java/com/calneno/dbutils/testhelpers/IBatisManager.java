package com.calneno.dbutils.testhelpers;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.Configuration;

public class IBatisManager {
  private static final Logger sLogger = LoggerFactory.getLoggerFromCaller();
  protected Logger logger = sLogger;

  /**
   * @param clazz location of the resource path that the sqlmap is located relative
   *              of (something.properties).
   * @param path the path to the Resource containing the SqlMap
   * @return the SqlMap loaded 
   */
  public static Configuration loadConfigFromResource(final Class<?> clazz,
      final String path) {
    // Each call starts from a fresh Configuration, so mappers loaded by earlier calls are not
    // carried over.
    return mergeConfigFromResource(new Configuration(), clazz, path);
  }

  /**
   * @param sqlConf map to merge new config into
   * @param clazz location of the resource path that the sqlmap is located relative
   *              of (something.properties).
   * @param path the path to the Resource containing the SqlMap
   * @return the SqlMap loaded 
   */
  public static Configuration mergeConfigFromResource(final Configuration sqlConf,
                                                      final Class<?> clazz,
                                                      final String path) {
    InputStream is = null;
    try {
      // The path is resolved against the package of clazz unless it starts with "/". A missing
      // resource gives a null URL, so toString() throws inside the try and surfaces as the
      // RuntimeException below.
      String resource = clazz.getResource(path).toString();
      is = Resources.getUrlAsStream(resource);
      final XMLMapperBuilder parser = 
        new XMLMapperBuilder(is, sqlConf, resource, sqlConf.getSqlFragments());
      parser.parse();
    } catch (Exception e) {
      e.printStackTrace();
      // Every failure, whether a missing resource, an I/O error or bad mapper XML, becomes an
      // unchecked exception. The original is printed and its text is folded into the message.
      throw new RuntimeException(
        "Error initializing class. Cause: " + e);
    } finally {
      // Errors on close are swallowed so that they cannot replace the parse outcome.
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) { /* Ignore */ }
    }
    // This returns the same instance that was passed in, now holding the parsed mappers.
    return sqlConf;
  }

  /**
   * @param path the path to the Resource containing the SqlMap
   * @return the SqlMap loaded 
   */
  public static Configuration loadConfigFromResource(final String path) {
    return mergeConfigFromResource(new Configuration(), path);
  }

  /**
   * @param sqlConf map to merge new config into
   * @param path the path to the Resource containing the SqlMap
   * @return the SqlMap loaded 
   */
  public static Configuration mergeConfigFromResource(final Configuration sqlConf,
      final String path) {
    InputStream is = null;
    try {
      is = Resources.getResourceAsStream(path);
      final XMLMapperBuilder parser = 
        new XMLMapperBuilder(is, sqlConf, path, sqlConf.getSqlFragments());
      parser.parse();
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(
        "Error initializing class. Cause: " + e);
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) { /* Ignore */ }
    }
    return sqlConf;
  }

}
