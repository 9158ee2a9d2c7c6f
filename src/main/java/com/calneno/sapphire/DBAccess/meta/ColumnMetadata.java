package com.calneno.sapphire.DBAccess.meta;

/**
 * One column of a table as the database describes it.
 */
public class ColumnMetadata {
	protected final String name;
	protected final int typeCode;
	protected final String typeName;
	protected final int columnSize;

	public ColumnMetadata(String name, int typeCode, String typeName, int columnSize) {
		this.name = name;
		this.typeCode = typeCode;
		this.typeName = typeName;
		this.columnSize = columnSize;
	}

	public String getName() {
		return name;
	}

	/**
	 * The java.sql.Types code.
	 */
	public int getTypeCode() {
		return typeCode;
	}

	/**
	 * The database's own name for the type.
	 */
	public String getTypeName() {
		return typeName;
	}

	public int getColumnSize() {
		return columnSize;
	}
}
