package com.calneno.sapphire.DBAccess;

import com.calneno.sapphire.DBAccess.Dialect.Dialect;
import com.calneno.sapphire.DBAccess.meta.TableMetadata;
import com.calneno.sapphire.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table described for DDL: name, optional schema, columns in order and indexes. The SQL it
 * gives is built with the dialect passed in, or with the data source's dialect when that is null;
 * without a schema of its own the table is qualified with the data source's default schema.
 */
public class Table {
	protected final String schema;
	protected final String name;
	protected final List<Column> columns = new ArrayList<Column>();
	protected final Map<String, String[]> indexes = new LinkedHashMap<String, String[]>();

	public Table(String name) {
		this(null, name);
	}

	public Table(String schema, String name) {
		this.schema = schema;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The table's own schema, or null.
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * Returns this, for chaining.
	 */
	public Table addColumn(Column column) {
		columns.add(column);
		return this;
	}

	/**
	 * Adds an index over the named columns; returns this, for chaining.
	 */
	public Table addIndex(String indexName, String... columnNames) {
		indexes.put(indexName, columnNames);
		return this;
	}

	public List<Column> getColumns() {
		return Collections.unmodifiableList(columns);
	}

	public int numColumns() {
		return columns.size();
	}

	protected static Dialect dialect(DataSourceToken dst, Dialect dia) {
		return dia != null ? dia : dst.getDialect();
	}

	public String getQualifiedName(DataSourceToken dst) {
		return getQualifiedName(dst, null);
	}

	protected String getQualifiedName(DataSourceToken dst, Dialect dia) {
		return StringUtils.qualify(schema != null ? schema : dst.getDefaultSchema(), dialect(dst, dia).quote(name));
	}

	/**
	 * The column names in order, joined by commas, quoted as the data source's dialect quotes.
	 */
	public String getCommaSeparatedColumns(DataSourceToken dst) {
		List<String> names = new ArrayList<String>();
		for (Column col : columns)
			names.add(dst.getDialect().quote(col.getName()));
		return StringUtils.join(names, ",");
	}

	public List<String> sqlCreateString(DataSourceToken dst, Dialect dia) {
		Dialect d = dialect(dst, dia);
		List<String> defs = new ArrayList<String>();
		for (Column col : columns)
			defs.add(col.sqlDefinition(d));
		return Collections.singletonList("create table " + getQualifiedName(dst, d) + " (" + StringUtils.join(defs, ", ") + ")");
	}

	public List<String> sqlIndexStrings(DataSourceToken dst, Dialect dia) {
		Dialect d = dialect(dst, dia);
		List<String> sql = new ArrayList<String>();
		for (Map.Entry<String, String[]> idx : indexes.entrySet()) {
			List<String> cols = new ArrayList<String>();
			for (String col : idx.getValue())
				cols.add(d.quote(col));
			sql.add("create index " + d.quote(idx.getKey()) + " on " + getQualifiedName(dst, d) + " (" + StringUtils.join(cols, ",") + ")");
		}
		return sql;
	}

	/**
	 * One ADD COLUMN per column the metadata does not have; columns are never dropped or changed.
	 */
	public List<String> sqlAlterStrings(DataSourceToken dst, Dialect dia, TableMetadata tmd) {
		Dialect d = dialect(dst, dia);
		List<String> sql = new ArrayList<String>();
		for (Column col : columns) {
			if (tmd.getColumnMetadata(col.getName()) == null)
				sql.add("alter table " + getQualifiedName(dst, d) + " " + d.getAddColumnString() + " " + col.sqlDefinition(d));
		}
		return sql;
	}

	public String sqlDropString(DataSourceToken dst, Dialect dia) {
		Dialect d = dialect(dst, dia);
		return "drop table " + (d.supportsIfExistsBeforeTableName() ? "if exists " : "") + getQualifiedName(dst, d);
	}

	public List<String> sqlQuickTableMaintenance(DataSourceToken dst, Dialect dia) {
		Dialect d = dialect(dst, dia);
		return d.getQuickTableMaintenanceStrings(getQualifiedName(dst, d));
	}
}
