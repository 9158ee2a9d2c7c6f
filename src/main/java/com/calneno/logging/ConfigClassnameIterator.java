/*
 * Yields the prefixed name, then each shorter head cut at a dot, then the prefix alone; with no
 * prefix, only the bare heads are yielded.
 */
package com.calneno.logging;

import java.util.Iterator;

/**
 * Iterates over configuration names hierarchically.
 * Given the prefix "level" and the name "com.calneno.logging.LoggerFactory",
 * this will iterate over "level.com.calneno.logging.LoggerFactory",
 * "level.com.calneno.logging", "level.com.calneno",
 * "level.com" and finally "level".
 */
public class ConfigClassnameIterator implements Iterable<String> {
   private final String name;
   private final String prefix;
   public ConfigClassnameIterator(String name) {
      this(name, null);
   }
   public ConfigClassnameIterator(String name, String prefix) {
      this.name = name;
      this.prefix = prefix;
   }
   public Iterator<String> iterator() {
      return new Iterator<String>() {
         // End index of the next head to return.
         int position = name.length();
         public boolean hasNext() {
            // A position of -1 means the last dot is used up, leaving one more step only when a
            // prefix exists; -10 marks the end.
            return ((position > 0) || ((prefix != null) && (position >= -1)));
         }
         public String next() {
            try {
               return (position > 0) ? ((prefix != null) ? prefix + "." : "") + name.substring(0, position) : prefix;
            }
            finally {
               // For "a.b" with prefix "p": 3 gives "p.a.b" then 1, 1 gives "p.a" then -1, and -1
               // gives "p" then -10.
               position = (position > 0) ? name.lastIndexOf(".", position - 1) : -10;
            }
         }
         public void remove() {
            throw new UnsupportedOperationException();
         }
      };
   }
   
   public static ConfigClassnameIterator make(String name) {
      return new ConfigClassnameIterator(name);
   }
   
   public static ConfigClassnameIterator make(String name, String prefix) {
      return new ConfigClassnameIterator(name, prefix);
   }
}
