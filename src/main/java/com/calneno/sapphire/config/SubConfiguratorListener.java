package com.calneno.sapphire.config;

import com.calneno.collections.properties.PropertyTree;
import com.calneno.collections.properties.SortedProperties;

import java.util.Set;

/**
 * <p>
 *   Designed to provide a trap for Configurator Classes in the
 *   config package to follow the same config convention and
 *   not have to register by class name in code order to work
 *   properly.
 * </p>
 * <p>
 *   Classes which implement SubConfiguratorListener are relayed
 *   the configuration by the ConfigurationManager.
 * </p>
 */
public interface SubConfiguratorListener {

    /**
     * Method to configure a specific part of the configuration.
     * @param mgr
     * @param globalCfg
     * @param propertyTrees
     */
    void configure(ConfigurationManager mgr, SortedProperties globalCfg, Set<PropertyTree> propertyTrees);
}
