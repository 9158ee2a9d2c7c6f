package com.calneno.sapphire.util;

import com.calneno.collections.IterableEnumeration;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * A set of utilities for dealing with resources on the class path.
 */
public class ResourceUtils {
  /**
   * Print a resource to the standard output, using the specified class as the
   * context to access the location of the resource.
   *
   * @param c the class to use for context.
   * @param name the name of the resource to print.
   */
  public static void printResource(Class<? extends Object> c, String name) {
    // Class.getResource resolves a relative name against this class's package and a name starting
    // with '/' from the class path root; a missing resource prints "null".
    System.out.println(c.getResource(name));
  }

  /**
   * Print a resource to the standard output, using the specified object as the
   * context to access the location of the resource.
   *
   * @param o the object used for context (its class object is used as the
   * actual context for finding the resource).
   * @param name the name of the resource to print.
   */
  public static void printResource(Object o, String name) {
    // The runtime class of o, not its declared type, chooses the package; o must not be null here,
    // unlike the printResources overloads.
    printResource(o.getClass(), name);
  }

  /**
   * Print a resource to the standard output, using the class of the method
   * which called this one as the context to access the location of the
   * resource.
   *
   * @param name the name of the resource to print.
   */
  public static void printResource(String name) {
    printResource(CallerUtils.getCaller(), name);
  }

  /**
   * Print all resources to the standard output which match the specified name,
   * using the specified classloader as the context.
   *
   * @param cl the classloader to use for context.
   * @param name the name of the resource to print.
   */
  public static void printResources(ClassLoader cl, String name) {
    // Class.getClassLoader returns null for classes of the bootstrap loader, so a null loader
    // falls back to the loader of this utility class instead of failing.
    if (cl == null)
      cl = ResourceUtils.class.getClassLoader();
    try {
      Enumeration<URL> e = cl.getResources(name);
      // Every matching entry on the class path is printed, one URL per line; no match prints
      // nothing.
      for (URL u : IterableEnumeration.make(e)) {
        System.out.println(u);
      }
    } catch (IOException io) {
      // A failed lookup is reported on standard error and not rethrown, so the caller sees no
      // difference from an empty result.
      io.printStackTrace();
    }
  }

  /**
   * Print all resources to the standard output which match the specified name,
   * using the classloader for the specified class as the context.
   *
   * @param c the class who's loader should be used for context.
   * @param name the name of the resource to print.
   */
  public static void printResources(Class<? extends Object> c, String name) {
    // A null class prints nothing rather than using the fallback loader.
    if (c == null)
      return;
    printResources(c.getClassLoader(), name);
  }

  /**
   * Print all resources to the standard output which match the specified name,
   * using the classloader for the specified object as the context.
   *
   * @param o the object who's class loader should be used for context.
   * @param name the name of the resource to print.
   */
  public static void printResources(Object o, String name) {
    if (o == null)
      return;
    printResources(o.getClass().getClassLoader(), name);
  }

  /**
   * Print all resources to the standard output which match the specified name,
   * using the classloader of this utility class as the context.
   *
   * @param name the name of the resource to print.
   */
  public static void printResources(String name) {
    // The cast picks the ClassLoader overload; a bare null would match the Class, ClassLoader and
    // Object overloads and not compile.
    printResources((ClassLoader) null, name);
  }

  /**
   * Return an iterable set of all resources which match the specified name,
   * using the specified classloader as the context.
   *
   * @param cl the classloader to use for context.
   * @param name the name of the resource to retrieve.
   * @return an iterable list of all URLs which were found which match the
   * resource name.
   */
  public static Iterable<URL> getResourcesIt(ClassLoader cl, String name) {
    if (cl == null)
      cl = ResourceUtils.class.getClassLoader();
    try {
      Enumeration<URL> e = cl.getResources(name);
      return IterableEnumeration.make(e);
    } catch (IOException io) {
      io.printStackTrace();
      // A failed lookup yields an empty list, never null, so the result can always be looped over.
      return new ArrayList<URL>();
    }
  }

  /**
   * Return an iterable set of all resources which match the specified name,
   * using the classloader of the specified class as the context.
   *
   * @param c the class who's classloader should be used for context.
   * @param name the name of the resource to retrieve.
   * @return an iterable list of all URLs which were found which match the
   * resource name.
   */
  public static Iterable<URL> getResourcesIt(Class<? extends Object> c, String name) {
    // A null class or object yields an empty result, not the fallback loader.
    if (c == null)
      return new ArrayList<URL>();
    return getResourcesIt(c.getClassLoader(), name);
  }

  /**
   * Return an iterable set of all resources which match the specified name,
   * using the classloader of the specified object as the context.
   *
   * @param o the object who's classloader should be used for context.
   * @param name the name of the resource to retrieve.
   * @return an iterable list of all URLs which were found which match the
   * resource name.
   */
  public static Iterable<URL> getResourcesIt(Object o, String name) {
    if (o == null)
      return new ArrayList<URL>();
    return getResourcesIt(o.getClass().getClassLoader(), name);
  }

  /**
   * Return an iterable set of all resources which match the specified name,
   * using the classloader of this utility class as the context.
   *
   * @param name the name of the resource to retrieve.
   * @return an iterable list of all URLs which were found which match the
   * resource name.
   */
  public static Iterable<URL> getResourcesIt(String name) {
    // Same cast as in printResources(String), to select the ClassLoader overload.
    return getResourcesIt((ClassLoader) null, name);
  }
}
