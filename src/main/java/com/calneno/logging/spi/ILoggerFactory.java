package com.calneno.logging.spi;

import com.calneno.logging.Logger;

/**
 * Creates loggers for one logging back end. An instance logger is asked for by passing the base
 * name and the instance id separately. The name must not already contain the id, or the id would
 * appear twice.
 */
public interface ILoggerFactory {
  /**
   * Return an appropriate {@link Logger} instance as specified by the <code>name</code> parameter.
   * This method should get passed in the package name, full class name of the logging class, or
   * even arbitrary names such as Java methods in order to get naming flexibility. The instanceId of
   * the logger should <EM>not</EM> be included in the passed in name.
   *
   * @param name the name of the {@link Logger}
   * @param instanceId the instance id of the {@link Logger}
   * @return the {@link Logger}
   */
  public Logger getLogger(String name, Object instanceId);

  /**
   * Return an instance specific {@link Logger} instance from the given {@link Logger}. All
   * conditions used to create the given logger are passed through.
   *
   * @param logger the {@link Logger} to get the logger condition data from
   * @param instanceId the instanceId of the logger
   * @return the {@link Logger} for the instance
   */
  public Logger getChildLogger(Logger logger, Object instanceId);

  /**
   * Returns the name of the {@link Logger} implementation.
   *
   * @return the name of the {@link Logger} implementation
   */
  public String getLoggerClassName();

  /**
   * Checks to see if the prerequisite classes are available.
   *
   * @return true if the prerequisite classes are available.
   */
  public boolean arePrerequisitesMet();
}
