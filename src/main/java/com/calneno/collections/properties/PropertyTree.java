/*
 * Builds a tree of property subsets from one Properties object. Each node has PropertyUtils split
 * its input by its definition's token into per-key SortedProperties. For every resulting key it
 * then builds one child node per child definition from that key's properties, under a longer
 * prefix. Children are stored first by key and then by child token, and the getSubTrees and
 * getSubTree methods build missing children on demand. getPrefixMaps walks every node, parent
 * before children, as prefix-to-params entries, and getEntireConfig composes those entries back
 * into one flat SortedProperties for strings and printing.
 */
package com.calneno.collections.properties;

import com.calneno.sapphire.util.PropertyUtils;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A tree of decomposed properties. Each node decomposes its properties by the token of its
 * PropertyTreeDefinition, and every decomposed key gets one child node per child definition, populated from the
 * properties of that key.
 */
public class PropertyTree {
	/**
	 * Definition that supplies the token, default key, key value name, star flag and child
	 * definitions; a null one makes the constructor throw.
	 */
	private PropertyTreeDefinition handler = null;
	/**
	 * Parent prefix plus this node's token, for example "db" at a root with token "db", or
	 * "db.main.pool" for a child with token "pool" under key "main".
	 */
	private String fullPrefix = "";
	/**
	 * Per-key properties produced by decomposition; each populate replaces this object rather than
	 * filling it.
	 */
	private DecomposedPropertiesMap params = new DecomposedPropertiesMap();
	/**
	 * Outer key is a decomposed key of params, inner key is a child definition's token, so each
	 * (key, token) pair holds at most one subtree.
	 */
	private Map<String, Map<String, PropertyTree>> children = new HashMap<String, Map<String, PropertyTree>>();

	/**
	 * Creates the inner map the first time a key is seen; the returned previous subtree for the
	 * same key and token is ignored by every caller here.
	 */
	private PropertyTree addChild(String key, String subTreePrefix, PropertyTree n) {
		Map<String, PropertyTree> sub = children.get(key);
		if (sub == null) {
			children.put(key, sub = new HashMap<String, PropertyTree>());
		}
		return sub.put(subTreePrefix, n);
	}

	/**
	 * Per-node monitor that serializes _populateTree on this node; each child is populated under
	 * its own lock.
	 */
	private final Object lock = new Object();

	public PropertyTree(PropertyTreeDefinition h) {
		this(h, null);
	}

	/**
	 * With null properties the node stays empty, with prefix "" and an empty params map, until
	 * populateTree is called.
	 */
	public PropertyTree(PropertyTreeDefinition h, Properties in) {
		handler = h;
		if (h == null) {
			throw new IllegalArgumentException("Handler cannot be null");
		}

		if (in != null) {
			populateTree(in);
		}
	}

	/**
	 * Keeps the handler, so the node can be repopulated afterwards.
	 */
	public void clear() {
		fullPrefix = "";
		params.clear();
		children.clear();
	}

	public PropertyTree populateTree(Properties in) {
		return _populateTree(in, "");
	}

	/**
	 * prefix is "" at the root and otherwise the parent's fullPrefix followed by ".key.", so
	 * joining it with the token gives the full dotted path.
	 */
	private PropertyTree _populateTree(Properties in, String prefix) {
		synchronized (lock) {
			clear();
			fullPrefix = prefix + handler.getTokenBeginsWith();
			params = PropertyUtils.decomposeProperties(in, handler.getTokenBeginsWith(), handler.getDefaultKey(), handler.getKeyVal(), handler.isUseStar());

			children.clear();
			// Each key gets one child per child definition, so 2 keys and 3 child definitions give
			// 6 subtrees, each populated recursively from that key's properties only.
			for (String key : params.keySet()) {
				for (PropertyTreeDefinition h : handler.getChildHandlers()) {
					PropertyTree child = new PropertyTree(h);
					addChild(key, h.getTokenBeginsWith(), child._populateTree(params.get(key), fullPrefix + "." + key + "."));
				}
			}

			return this;
		}
	}

	@Override
	public String toString() {
		return "PropertyTree[Prefix=" + fullPrefix + ", keys=" + (params == null ? "(null)" : params.toString()) + ", children=" + children.toString();
	}

	public String toTreeString() {
		return toTreeString("");
	}

	/**
	 * Writes this node's line, then each key=value one tab deeper, each followed by that key's
	 * subtrees, which indent themselves one tab further.
	 */
	protected String toTreeString(String indent) {
		StringBuffer sb = new StringBuffer(1000);
		sb.append(indent).append("Node=").append(fullPrefix).append("\n");
		indent = indent + "\t";
		if (params != null) {
			for (String key : params.keySet()) {
				sb.append(indent).append(fullPrefix).append(".").append(key).append("=").append(params.get(key)).append("\n");
				Map<String, PropertyTree> ch = children.get(key);
				if (ch != null) {
					for (String key2 : ch.keySet()) {
						sb.append(ch.get(key2).toTreeString(indent));
					}
				}
			}
		} else {
			// Reached only when params is null.
			sb.append(indent).append("EmptyConfig\n");
		}
		return sb.toString();
	}

	/* Push the "accessors" for the map down to the node only */
	public String getFullPrefix() {
		return fullPrefix;
	}

	public DecomposedPropertiesMap getParams() {
		return params;
	}

	public boolean containsKey(String key) {
		return params.containsKey(key);
	}

	public Set<String> keySet() {
		return params.keySet();
	}

	/**
	 * An unknown key yields a fresh empty SortedProperties that is not stored, so the typed
	 * getters below return their defaults and writes to it are lost.
	 */
	public SortedProperties getConfig(String key) {
		SortedProperties ret = params.get(key);
		return ret == null ? new SortedProperties() : ret;
	}

	/**
	 * Every typed getter below follows this pattern: getConfig picks the key's properties and the
	 * SortedProperties getter of the same name reads propKey.
	 */
	public String getProperty(String key, String propKey, String defValue) {
		return getConfig(key).getProperty(propKey, defValue);
	}

	public String getProperty(String key, String propKey) {
		return getProperty(key, propKey, null);
	}

	public boolean getBooleanProperty(String key, String propKey, boolean defValue) {
		return getConfig(key).getBooleanProperty(propKey, defValue);
	}

	public Boolean getBooleanProperty(String key, String propKey, Boolean defValue) {
		return getConfig(key).getBooleanProperty(propKey, defValue);
	}

	public Boolean getBooleanProperty(String key, String propKey) {
		return getConfig(key).getBooleanProperty(propKey);
	}

	public Date getDateProperty(String key, String propKey, Date defValue) {
		return getConfig(key).getDateProperty(propKey, defValue);
	}

	public Date getDateProperty(String key, String propKey) {
		return getConfig(key).getDateProperty(propKey);
	}

	public double getDoubleProperty(String key, String propKey, double defValue) {
		return getConfig(key).getDoubleProperty(propKey, defValue);
	}

	public Double getDoubleProperty(String key, String propKey, Double defValue) {
		return getConfig(key).getDoubleProperty(propKey, defValue);
	}

	public Double getDoubleProperty(String key, String propKey) {
		return getConfig(key).getDoubleProperty(propKey);
	}

	public float getFloatProperty(String key, String propKey, float defValue) {
		return getConfig(key).getFloatProperty(propKey, defValue);
	}

	public Float getFloatProperty(String key, String propKey, Float defValue) {
		return getConfig(key).getFloatProperty(propKey, defValue);
	}

	public Float getFloatProperty(String key, String propKey) {
		return getConfig(key).getFloatProperty(propKey);
	}

	public int getIntegerProperty(String key, String propKey, int defValue) {
		return getConfig(key).getIntegerProperty(propKey, defValue);
	}

	public Integer getIntegerProperty(String key, String propKey, Integer defValue) {
		return getConfig(key).getIntegerProperty(propKey, defValue);
	}

	public Integer getIntegerProperty(String key, String propKey) {
		return getConfig(key).getIntegerProperty(propKey);
	}

	public long getLongProperty(String key, String propKey, long defValue) {
		return getConfig(key).getLongProperty(propKey, defValue);
	}

	public Long getLongProperty(String key, String propKey, Long defValue) {
		return getConfig(key).getLongProperty(propKey, defValue);
	}

	public Long getLongProperty(String key, String propKey) {
		return getConfig(key).getLongProperty(propKey);
	}

	public Date getTimeProperty(String key, String propKey, Date defValue) {
		return getConfig(key).getTimeProperty(propKey, defValue);
	}

	public Date getTimeProperty(String key, String propKey) {
		return getConfig(key).getTimeProperty(propKey);
	}

	/**
	 * Returns the tokens of the child definitions as a live view of the definition's map, whether
	 * or not any subtree has been built.
	 */
	public Set<String> getSubTreeKeys() {
		return handler.getChildHandlerKeys();
	}

	/**
	 * Builds, on demand, any subtree still missing for this key and returns all of them by token;
	 * it works for keys that decomposition never produced.
	 */
	public Map<String, PropertyTree> getSubTrees(String key) {
		if (key == null) throw new NullPointerException("key cannot be null");
		if (!children.containsKey(key)) {
			// When the key has no children yet, its params entry is replaced by a new
			// SortedProperties built from the current one, which is null for an unknown key; the
			// children below are populated from this new entry.
			params.put(key, new SortedProperties(params.get(key)));
			children.put(key, new HashMap<String, PropertyTree>());
		}
		for (PropertyTreeDefinition h : handler.getChildHandlers()) {
			if (!children.get(key).containsKey(h.getTokenBeginsWith())) {
				PropertyTree child = new PropertyTree(h);
				addChild(key, h.getTokenBeginsWith(), child._populateTree(params.get(key), fullPrefix + "." + key + "."));
			}
		}
		// Read-only view of the live inner map, so subtrees added later through getSubTree show up
		// in it.
		return Collections.unmodifiableMap(children.get(key));
	}

	/**
	 * Returns the cached subtree for this key and token, or builds and stores one; it throws for a
	 * null argument or a token with no child definition.
	 */
	public PropertyTree getSubTree(String key, String subTreeKey) {
		if (key == null) throw new NullPointerException("key cannot be null");
		if (subTreeKey == null) throw new NullPointerException("subTreeKey cannot be null");

		PropertyTreeDefinition h = handler.getChildHandlerFor(subTreeKey);
		if (h == null) {
			throw new IllegalArgumentException("This tree does not have a subtree key of " + subTreeKey);
		}

		if (children.containsKey(key) && children.get(key).containsKey(subTreeKey)) {
			return children.get(key).get(subTreeKey);
		}

		// Unlike getSubTrees, the child is populated from the current params entry before that
		// entry is replaced with a new SortedProperties built from it.
		PropertyTree child = new PropertyTree(h);
		addChild(key, subTreeKey, child._populateTree(params.get(key), fullPrefix + "." + key + "."));
		params.put(key, new SortedProperties(params.get(key)));
		return child;
	}

	/**
	 * A map view without storage: each entrySet call walks the tree afresh, so it reflects later
	 * population, and get(prefix) scans the entries one by one.
	 */
	public Map<String, DecomposedPropertiesMap> getPrefixMaps() {
		return new AbstractMap<String, DecomposedPropertiesMap>() {
			@Override
			public Set<Map.Entry<String, DecomposedPropertiesMap>> entrySet() {
				return new AbstractSet<Entry<String, DecomposedPropertiesMap>>() {
					@Override
					public Iterator<Entry<String, DecomposedPropertiesMap>> iterator() {
						return getPrefixMapIterator();
					}

					@Override
					public int size() {
						return getPrefixMapSize();
					}
				};
			}
		};

	}

	/**
	 * Read-only entry that reads the node's prefix and params at call time rather than at
	 * creation.
	 */
	private static class NodeEntry implements Map.Entry<String, DecomposedPropertiesMap> {
		private final PropertyTree node;

		private NodeEntry(PropertyTree n) {
			node = n;
		}

		@Override
		public String getKey() {
			return node.fullPrefix;
		}

		@Override
		public DecomposedPropertiesMap getValue() {
			return node.params;
		}

		@Override
		public DecomposedPropertiesMap setValue(DecomposedPropertiesMap value) {
			throw new UnsupportedOperationException("You are not allowed to mess with the internals of this object.");
		}
	}

	/**
	 * Pre-order walk: yields its own node first, then each subtree of each key recursively, in the
	 * HashMap orders of the children maps.
	 */
	private static class NodeIterator implements Iterator<Map.Entry<String, DecomposedPropertiesMap>> {
		private boolean didSelf = false;
		private final PropertyTree node;
		/**
		 * subTrees runs over the per-key inner maps, subTreeNodes over the subtrees of the current
		 * inner map, and subIter over the subtree being walked.
		 */
		private Iterator<Map<String, PropertyTree>> subTrees = null;
		private Iterator<PropertyTree> subTreeNodes = null;
		private Iterator<Map.Entry<String, DecomposedPropertiesMap>> subIter = null;

		private NodeIterator(PropertyTree n) {
			node = n;
			subTrees = (n == null ? null : n.children.values().iterator());
		}

		@Override
		public boolean hasNext() {
			if (node == null) return false;
			if (!didSelf) return true;
			// Advances until a subtree iterator has an entry: first the next subtree of the
			// current inner map, then the next inner map; an empty inner map is passed over
			// because its iterator has nothing.
			while (subIter == null || !subIter.hasNext()) {
				if (subTreeNodes != null && subTreeNodes.hasNext()) {
					subIter = new NodeIterator(subTreeNodes.next());
				} else if (subTrees != null && subTrees.hasNext()) {
					subTreeNodes = subTrees.next().values().iterator();
					subIter = null;
				} else {
					return false;
				}
			}

			return true;
		}

		@Override
		public Map.Entry<String, DecomposedPropertiesMap> next() {
			if (!didSelf) {
				didSelf = true;
				return new NodeEntry(node);
			}
			// Repeats the advance from hasNext, so next also works without a prior hasNext; once
			// the walk is done it returns null.
			while (subIter == null || !subIter.hasNext()) {
				if (subTreeNodes != null && subTreeNodes.hasNext()) {
					subIter = new NodeIterator(subTreeNodes.next());
				} else if (subTrees != null && subTrees.hasNext()) {
					subTreeNodes = subTrees.next().values().iterator();
					subIter = null;
				} else {
					return null;
				}
			}

			return subIter.next();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("You are not allowed to mess with the internals of this object.");
		}
	}

	protected Iterator<Map.Entry<String, DecomposedPropertiesMap>> getPrefixMapIterator() {
		return new NodeIterator(this);
	}

	/**
	 * Counts this node plus all descendants, the number of entries the NodeIterator yields, for
	 * example 3 for a root with two keys each holding one childless subtree.
	 */
	public int getPrefixMapSize() {
		int ret = 1;
		for (Map<String, PropertyTree> s : children.values()) {
			for (PropertyTree n : s.values()) {
				ret += n.getPrefixMapSize();
			}
		}
		return ret;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public SortedProperties getEntireConfig() {
		SortedProperties props = new SortedProperties();
		for (String prefix : getPrefixMaps().keySet()) {
			props.putAll(PropertyUtils.composeAllProperties(prefix, (Map) getPrefixMaps().get(prefix)));
		}

		return props;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public SortedProperties getEntireConfig(String matchPrefix) {
		SortedProperties props = new SortedProperties();
		for (String prefix : getPrefixMaps().keySet()) {
			// Plain string match, so "db.main" selects "db.main.pool" as well as any prefix such
			// as "db.mainx".
			if (prefix.startsWith(matchPrefix)) {
				props.putAll(PropertyUtils.composeAllProperties(prefix, (Map) getPrefixMaps().get(prefix)));
			}
		}

		return props;
	}

	public String getEntireConfigAsString() {
		return getEntireConfigAsString("");
	}

	/**
	 * Composes the whole tree first and hands the result and prefix to PropertyUtils for
	 * formatting.
	 */
	public String getEntireConfigAsString(String prefix) {
		return PropertyUtils.getPropertiesAsString(getEntireConfig(), prefix);
	}

	public void printEntireConfig(PrintWriter pw) {
		printEntireConfig(pw, "");
	}

	/**
	 * The writer and stream overloads both compose the whole tree on each call before printing.
	 */
	public void printEntireConfig(PrintWriter pw, String prefix) {
		PropertyUtils.printProperties(pw, getEntireConfig(), prefix);
	}

	public void printEntireConfig(PrintStream os) {
		printEntireConfig(os, "");
	}

	public void printEntireConfig(PrintStream os, String prefix) {
		PropertyUtils.printProperties(os, getEntireConfig(), prefix);
	}
}
