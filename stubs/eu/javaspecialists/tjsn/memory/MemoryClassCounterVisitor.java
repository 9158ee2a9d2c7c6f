/*
 * STAND-IN (stubs/): replaces the per-class counting visitor of the memory-counting agent, which
 * no Maven repository serves. Own code on top of OpenJDK JOL's graph walk. Only the members the
 * library calls are here.
 */
package eu.javaspecialists.tjsn.memory;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openjdk.jol.info.GraphPathRecord;
import org.openjdk.jol.info.GraphVisitor;

/**
 * Counts the objects and bytes of each class met by
 * {@link MemoryCounterAgent#deepSizeOf(String, Object, MemoryClassCounterVisitor)}.
 */
public class MemoryClassCounterVisitor implements GraphVisitor
{
	/** Per class: { object count, total bytes }. */
	private final Map<Class<?>, long[]> counts = new HashMap<Class<?>, long[]>();

	@Override
	public void visit(GraphPathRecord gpr)
	{
		add(gpr.klass(), gpr.size());
	}

	/** Counts one object of the class (the walk reports the root object by this). */
	void add(Class<?> type, long size)
	{
		long[] c = counts.get(type);
		if (c == null)
		{
			c = new long[2];
			counts.put(type, c);
		}
		c[0]++;
		c[1] += size;
	}

	/**
	 * Prints one line per class, most bytes first: bytes, object count and class name.
	 */
	public void printData(PrintStream out)
	{
		final List<Map.Entry<Class<?>, long[]>> rows = new ArrayList<Map.Entry<Class<?>, long[]>>(counts.entrySet());
		rows.sort(new Comparator<Map.Entry<Class<?>, long[]>>()
		{
			@Override
			public int compare(Map.Entry<Class<?>, long[]> a, Map.Entry<Class<?>, long[]> b)
			{
				return Long.compare(b.getValue()[1], a.getValue()[1]);
			}
		});
		for (Map.Entry<Class<?>, long[]> e : rows)
			out.printf("%10d bytes %8d objects  %s%n", e.getValue()[1], e.getValue()[0], e.getKey().getName());
	}
}
