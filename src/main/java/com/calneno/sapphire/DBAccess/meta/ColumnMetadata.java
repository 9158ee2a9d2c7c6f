package com.calneno.sapphire.DBAccess.meta;

/**
 * One column of a table as the database describes it.
 */
public class ColumnMetadata {
	protected final String name;

	public ColumnMetadata(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
