/*
 * STAND-IN (stubs/): replaces the memory-counting agent of the same name, which no Maven
 * repository serves. Own code: the sizes come from OpenJDK JOL (org.openjdk.jol:jol-core), so no
 * -javaagent is needed. Only the members the library calls are here.
 */
package eu.javaspecialists.tjsn.memory;

import org.openjdk.jol.info.GraphVisitor;
import org.openjdk.jol.info.GraphWalker;
import org.openjdk.jol.vm.VM;

/**
 * Object sizes in bytes as this JVM lays them out.
 */
public class MemoryCounterAgent
{
	/**
	 * @return the shallow size of the object alone
	 * @throws IllegalStateException if the size cannot be measured
	 */
	public static long sizeOf(Object obj)
	{
		try
		{
			return VM.current().sizeOf(obj);
		}
		catch (RuntimeException | LinkageError e)
		{
			throw new IllegalStateException("Cannot measure object size", e);
		}
	}

	/**
	 * @return the size of the object and of everything reachable from it, each object counted once
	 * @throws IllegalStateException if the size cannot be measured
	 */
	public static long deepSizeOf(Object obj)
	{
		return deepSizeOf(null, obj, null);
	}

	/**
	 * As {@link #deepSizeOf(Object)}; prefix labels the measurement and is not used in it.
	 */
	public static long deepSizeOf(String prefix, Object obj)
	{
		return deepSizeOf(prefix, obj, null);
	}

	/**
	 * As {@link #deepSizeOf(Object)}, telling the visitor (if not null) about each object counted.
	 */
	public static long deepSizeOf(String prefix, Object obj, MemoryClassCounterVisitor visitor)
	{
		try
		{
			final GraphWalker walker = (visitor == null ? new GraphWalker() : new GraphWalker(new GraphVisitor[] { visitor }));
			final long total = walker.walk(obj).totalSize();
			// the walk hands the visitor every object but the root
			if (visitor != null && obj != null)
				visitor.add(obj.getClass(), VM.current().sizeOf(obj));
			return total;
		}
		catch (RuntimeException | LinkageError e)
		{
			throw new IllegalStateException("Cannot measure deep size", e);
		}
	}
}
