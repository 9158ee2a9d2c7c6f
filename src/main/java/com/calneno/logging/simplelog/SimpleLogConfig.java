/*
 * Chooses the SimpleLog configuration for the SimpleLog binding by trying sources in a fixed order
 * and returning the first that loads. The order is: an already configured default instance, a URL
 * from the logging config property, a simplelog.properties resource beside the main class, each
 * such resource on the class path, one beside this class, and finally the unconfigured default
 * instance. When a source fails with an I/O or malformed-URL error, the error is printed to
 * standard error and the search moves on. Progress messages go to standard output only in diag
 * mode.
 */
package com.calneno.logging.simplelog;

import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.util.ResourceUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.grlea.log.SimpleLog;

public class SimpleLogConfig {
  protected static SimpleLog getConfig() {
    //default instance checked first, so an already configured SimpleLog instance is used as is.
    if (SimpleLog.defaultInstance().getWriter() != null) {
      if (LoggerFactory.isDiagMode()) {
        System.out.println("K12LOG: SimpleLog appears to have found a config.  We're ok with that.");
      }
      return SimpleLog.defaultInstance();
    }

    String urlStr;

    //first check the logging config property
    if ((urlStr = LoggerFactory.getConfigProperty("simplelog.properties")) != null) {
      try {
        if (LoggerFactory.isDiagMode()) {
          System.out.println("K12LOG: SimpleLog trying to resolve from k12logconfig " + urlStr);
        }
        // The property value must be a full URL, not a bare file path, or MalformedURLException
        // sends the search on to the next source.
        URL url = new URL(urlStr);
        return new SimpleLog(url);
      } catch (MalformedURLException mue) {
        System.err.println("SimpleLog: Can't configure from " + urlStr);
        mue.printStackTrace();
      } catch (IOException io) {
        System.err.println("SimpleLog: Can't configure from " + urlStr);
        io.printStackTrace();
      }
    }
    //second check in main class loader
    {
      // Class.getResource resolves a name without a leading slash relative to the main class's
      // package.
      URL url = LoggerFactory.getMainClass().getResource("simplelog.properties");
      if (url != null) {
        try {
          if (LoggerFactory.isDiagMode()) {
            System.out.println("K12LOG: SimpleLog trying mainClass " + url);
          }
          return new SimpleLog(url);
        } catch (IOException io) {
          System.err.println("SimpleLog: Can't configure from " + url);
          io.printStackTrace();
        }
      }
    }
    //now check classPath resources        
    for (URL url : ResourceUtils.getResourcesIt("simplelog.properties")) {
      if (url != null) {
        try {
          if (LoggerFactory.isDiagMode()) {
            System.out.println("K12LOG: SimpleLog trying classPath " + url);
          }
          return new SimpleLog(url);
        } catch (IOException io) {
          System.err.println("SimpleLog: Can't configure from " + url);
          io.printStackTrace();
        }
      }
    }

    //now check in my classloader
    {
      // Resolved relative to this class's own package.
      URL url = SimpleLogConfig.class.getResource("simplelog.properties");
      if (url != null) {
        try {
          if (LoggerFactory.isDiagMode()) {
            System.out.println("K12LOG: SimpleLog trying lclDir " + url);
          }
          return new SimpleLog(url);
        } catch (IOException io) {
          System.err.println("SimpleLog: Can't configure from " + url);
          io.printStackTrace();
        }
      }
    }

    //finally use defaultInstanace
    if (LoggerFactory.isDiagMode()) {
      System.out.println("K12LOG: SimpleLog using defaultInstance");
    }
    // Reached only when every earlier source was absent or failed to load.
    return SimpleLog.defaultInstance();
  }
}
