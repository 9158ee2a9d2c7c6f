/*
 * Relays objects to monitor from any caller to every registered provider through one process-wide
 * instance. It also offers static helpers that log an object's shallow and deep size through the
 * memory agent. Objects added while no provider is registered are passed to no one and are not
 * kept.
 */
package com.calneno.sapphire.memory;

import com.calneno.logging.LogLevel;
import com.calneno.logging.Logger;
import com.calneno.logging.VariableLoggerHelper;

import eu.javaspecialists.tjsn.memory.MemoryClassCounterVisitor;
import eu.javaspecialists.tjsn.memory.MemoryCounterAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryMonitoringService
{
	/**
	 * A copy-on-write list lets providers register while another thread is broadcasting, without a
	 * ConcurrentModificationException, because each loop walks a snapshot.
	 */
	private List<MemoryMonitoringProvider> providers = new CopyOnWriteArrayList<MemoryMonitoringProvider>();
	
	private MemoryMonitoringService()
	{
	}

	public void advertiseProvider(MemoryMonitoringProvider p)
	{
		providers.add(p);
	}
	
	public void addObject(String label, Object obj) 
	{
		// This form passes a null parent label to every provider.
		for(MemoryMonitoringProvider p : providers)
			p.addMemObject(null, label, obj);
	}	
	
	public void addObject(String parentLabel, String label, Object obj) 
	{
		for(MemoryMonitoringProvider p : providers)
			p.addMemObject(parentLabel, label, obj);
	}
	
	private static final MemoryMonitoringService _singleton = new MemoryMonitoringService();
	
	public static MemoryMonitoringService getMemoryMonitoringService() { return _singleton; }
	public static MemoryMonitoringService getService() { return _singleton; }
	
	public static void advertiseNewProvider(MemoryMonitoringProvider p)
	{
		_singleton.advertiseProvider(p);
	}
	
	public static void addNewObject(String label, Object obj) 
	{
		_singleton.addObject(label, obj);
	}	
	
	public static void addNewObject(String parentLabel, String label, Object obj) 
	{
		_singleton.addObject(parentLabel, label, obj);
	}

	public static void addNewObject(Object parentLabel, String label, Object obj) 
	{
		// Any object can act as the parent, and its toString() becomes the label, so a null parent
		// here throws a NullPointerException.
		_singleton.addObject(parentLabel.toString(), label, obj);
	}

	public static void measureSizeWithTree(Logger log, Object o)
	{
		// The shorter overloads default to the L5_DEBUG level and to no prefix.
		measureSizeWithTree(log, LogLevel.L5_DEBUG, null, o);
	}
	
	public static void measureSizeWithTree(Logger log, LogLevel lvl, Object o)
	{
		measureSizeWithTree(log, lvl, null, o);
	}
	
	public static void measureSizeWithTree(Logger log, String prefix, Object o)
	{
		measureSizeWithTree(log, LogLevel.L5_DEBUG, prefix, o);
	}
	
	public static void measureSizeWithTree(Logger log, LogLevel lvl, String prefix, Object o)
	{
		// Returning early when this level is not logged skips the full object-graph walk that the
		// deep size needs.
		if (!VariableLoggerHelper.isLoggingFor(log, lvl))
			return;
		try
		{
			// The visitor gathers per-class data during the deep walk; printData then writes that
			// data to standard output, not to the logger.
			MemoryClassCounterVisitor cmd = new MemoryClassCounterVisitor();
	
			long memShallow = MemoryCounterAgent.sizeOf(o);
			long memDeep = MemoryCounterAgent.deepSizeOf(prefix, o, cmd);
			// A null prefix selects the format without the leading prefix field, so the argument
			// positions shift by one between the two formats.
			if (prefix == null)
				VariableLoggerHelper.logFmt(log, lvl, "{0,classname}, shallow={1}, deep={2}", o, memShallow, memDeep);
			else
				VariableLoggerHelper.logFmt(log, lvl, "{0}: {1,classname}, shallow={2}, deep={3}", prefix, o, memShallow, memDeep);
			cmd.printData(System.out);
		} catch (IllegalStateException e) {
			// If the agent is not loaded, a single message naming the object's class is logged in
			// place of the sizes.
			VariableLoggerHelper.logFmt(log, lvl, "{0,classname} cannot log size because memory agent is not loaded", o);
		}
	}
	
	public static void measureSize(Logger log, Object o)
	{
		measureSize(log, LogLevel.L5_DEBUG, null, o);
	}
	
	public static void measureSize(Logger log, LogLevel lvl, Object o)
	{
		measureSize(log, lvl, null, o);
	}
	
	public static void measureSize(Logger log, String prefix, Object o)
	{
		measureSize(log, LogLevel.L5_DEBUG, prefix, o);
	}
	
	public static void measureSize(Logger log, LogLevel lvl, String prefix, Object o)
	{
		if (!VariableLoggerHelper.isLoggingFor(log, lvl))
			return;
		try {
			long memShallow = MemoryCounterAgent.sizeOf(o);
			// This works like measureSizeWithTree but without the per-class visitor, so nothing is
			// written to standard output.
			long memDeep = MemoryCounterAgent.deepSizeOf(prefix, o);
			if (prefix == null)
				VariableLoggerHelper.logFmt(log, lvl, "{0,classname}, shallow={1}, deep={2}", o, memShallow, memDeep);
			else
				VariableLoggerHelper.logFmt(log, lvl, "{0}: {1,classname}, shallow={2}, deep={3}", prefix, o, memShallow, memDeep);
		} catch (IllegalStateException e) {
			VariableLoggerHelper.logFmt(log, lvl, "{0,classname} cannot log size because memory agent is not loaded", o);
		}
	}
	
}
