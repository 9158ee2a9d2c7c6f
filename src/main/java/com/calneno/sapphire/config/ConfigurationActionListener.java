/*
 * No-argument callback that ConfigurationManager invokes after every configuration recompile.
 */
package com.calneno.sapphire.config;

public interface ConfigurationActionListener {

    public void configure();
}
