/*
 * Uses the base defaults unchanged, and its URL builder always returns null, so the connection URL
 * must come from the "url" key in cfg.
 */
package com.calneno.sapphire.DBAccess.driversupport;

public class GenericDriverConfigurator extends BaseDriverConfigurator {
	@Override
	public String getURL(String server, Integer port, String instance, String dbName) {
		return null;
	}
}
