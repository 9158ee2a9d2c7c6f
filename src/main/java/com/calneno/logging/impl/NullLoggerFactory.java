/*
 * Hands out NullLogger instances for any base and instance id; it needs no outside classes, so its
 * prerequisites always hold.
 */
package com.calneno.logging.impl;

import com.calneno.logging.Logger;
import com.calneno.logging.spi.ILoggerFactoryBase;

public class NullLoggerFactory extends ILoggerFactoryBase {

    public Logger getLogger(String base, Object instanceId) {
        return new NullLogger(base, instanceId);
    }

    public String getLoggerClassName() {
        return "com.calneno.logging.impl.NullLogger";
    }

    public boolean arePrerequisitesMet() {
        return true;
    }

}
