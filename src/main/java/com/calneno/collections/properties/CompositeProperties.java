/*
 * Adds nothing to SortedProperties: both constructors only delegate to its matching no-argument
 * and defaults-taking constructors.
 */
package com.calneno.collections.properties;

import java.util.Properties;

public class CompositeProperties extends	SortedProperties {

	private static final long serialVersionUID = 5380146199365289328L;

	public CompositeProperties() {
		super();
	}

	public CompositeProperties(Properties defaults) {
		super(defaults);
	}
	
}
