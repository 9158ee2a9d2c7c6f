package com.calneno.sapphire.DBAccess.meta;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A table as the database describes it, with its columns looked up by name regardless of case.
 */
public class TableMetadata {
	protected final String name;
	protected final Map<String, ColumnMetadata> columns = new TreeMap<String, ColumnMetadata>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Reads the columns of the table whose catalog, schema and name are as the database stores
	 * them.
	 */
	public TableMetadata(DatabaseMetaData md, String catalog, String schema, String name) throws SQLException {
		this.name = name;
		ResultSet rs = md.getColumns(catalog, schema, name, null);
		try {
			while (rs.next()) {
				// the name pattern's '_' and '%' may match other tables too
				if (name.equals(rs.getString("TABLE_NAME"))) {
					String col = rs.getString("COLUMN_NAME");
					columns.put(col, new ColumnMetadata(col));
				}
			}
		}
		finally {
			rs.close();
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * The column of that name in any case, or null.
	 */
	public ColumnMetadata getColumnMetadata(String columnName) {
		return columns.get(columnName);
	}
}
