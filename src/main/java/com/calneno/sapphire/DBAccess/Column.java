package com.calneno.sapphire.DBAccess;

import com.calneno.sapphire.DBAccess.Dialect.Dialect;

/**
 * A column of a {@link Table}: its name, java.sql.Types code, size and nullability. A name in
 * backticks is quoted with the dialect's quotes.
 */
public class Column {
	protected final String name;
	protected final int sqlType;
	protected final long length;
	protected final int precision;
	protected final int scale;
	protected boolean nullable = true;

	/**
	 * A column of length 255, precision 19 and scale 2 where the type uses them.
	 */
	public Column(String name, int sqlType) {
		this(name, sqlType, 255, 19, 2);
	}

	public Column(String name, int sqlType, long length) {
		this(name, sqlType, length, 19, 2);
	}

	public Column(String name, int sqlType, int precision, int scale) {
		this(name, sqlType, 255, precision, scale);
	}

	protected Column(String name, int sqlType, long length, int precision, int scale) {
		this.name = name;
		this.sqlType = sqlType;
		this.length = length;
		this.precision = precision;
		this.scale = scale;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns this, for chaining.
	 */
	public Column setNullable(boolean nullable) {
		this.nullable = nullable;
		return this;
	}

	/**
	 * The column's part of a CREATE TABLE or ADD COLUMN, e.g. "name varchar(40) not null".
	 */
	public String sqlDefinition(Dialect dia) {
		return dia.quote(name) + " " + dia.getTypeName(sqlType, length, precision, scale) + (nullable ? "" : " not null");
	}
}
