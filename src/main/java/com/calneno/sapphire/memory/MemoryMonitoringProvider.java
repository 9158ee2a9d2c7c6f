/*
 * Receives each object to monitor, with an optional parent label and a label.
 */
package com.calneno.sapphire.memory;

public interface MemoryMonitoringProvider
{
	void addMemObject(String parentLabel, String label, Object obj);
}
