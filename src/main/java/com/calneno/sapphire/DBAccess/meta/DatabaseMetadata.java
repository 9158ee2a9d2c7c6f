package com.calneno.sapphire.DBAccess.meta;

import com.calneno.sapphire.DBAccess.Dialect.Dialect;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Table lookups through a connection's metadata. Names match regardless of case. A bare name is
 * looked up in the connection's current schema, "schema.name" in that schema. Under a dialect
 * with legacy metadata all tables of the schema are listed and matched here, with no name
 * pattern, type filter or current schema.
 */
public class DatabaseMetadata {
	private static final String[] TABLE_TYPES = {"TABLE"};

	protected final Connection con;
	protected final Dialect dialect;
	protected final DatabaseMetaData md;

	public DatabaseMetadata(Connection con, Dialect dialect) throws SQLException {
		this.con = con;
		this.dialect = dialect;
		this.md = con.getMetaData();
	}

	/**
	 * Whether a table of that name, bare or "schema.name", exists.
	 */
	public boolean isTable(String name) throws SQLException {
		int dot = name.lastIndexOf('.');
		String schema = dot < 0 ? null : name.substring(0, dot);
		return getTableMetadata(name.substring(dot + 1), schema, null) != null;
	}

	/**
	 * The table's metadata, or null when there is no such table. A null catalog means the
	 * dialect's default catalog; a null schema the connection's current schema.
	 */
	public TableMetadata getTableMetadata(String name, String schema, String catalog) throws SQLException {
		boolean legacy = dialect != null && dialect.useLegacyDatabaseMetadata();
		if (catalog == null && dialect != null)
			catalog = dialect.getDefaultCatalog();
		if (schema == null && !legacy)
			schema = con.getSchema();

		ResultSet rs = md.getTables(catalog, stored(schema), legacy ? null : stored(name), legacy ? null : TABLE_TYPES);
		try {
			while (rs.next()) {
				String found = rs.getString("TABLE_NAME");
				if (found.equalsIgnoreCase(name))
					return new TableMetadata(md, rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"), found);
			}
		}
		finally {
			rs.close();
		}
		return null;
	}

	/**
	 * A name in the case the database stores unquoted names in.
	 */
	protected String stored(String name) throws SQLException {
		if (name == null)
			return null;
		if (md.storesUpperCaseIdentifiers())
			return name.toUpperCase();
		if (md.storesLowerCaseIdentifiers())
			return name.toLowerCase();
		return name;
	}
}
