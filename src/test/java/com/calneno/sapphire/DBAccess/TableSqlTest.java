package com.calneno.sapphire.DBAccess;

import static org.junit.Assert.assertEquals;

import com.calneno.sapphire.DBAccess.Dialect.Dialect;
import com.calneno.sapphire.DBAccess.Dialect.HXTTDBaseIVDialect;
import com.calneno.sapphire.DBAccess.Dialect.PostgreSQLDialect;
import com.calneno.sapphire.DBAccess.Dialect.SQLServerDialect;

import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

public class TableSqlTest {

	@Test
	public void dialectTypesQuotesAndTableStatements() {
		Dialect hxtt = new HXTTDBaseIVDialect();
		assertEquals("varchar(100)", hxtt.getTypeName(Types.VARCHAR, 100, 0, 0));
		assertEquals("varchar(254)", hxtt.getTypeName(Types.VARCHAR, 254, 0, 0));
		assertEquals("longvarchar(300)", hxtt.getTypeName(Types.VARCHAR, 300, 0, 0));
		assertEquals("varchar(70000)", hxtt.getTypeName(Types.VARCHAR, 70000, 0, 0));
		assertEquals("numeric(12,3)", hxtt.getTypeName(Types.DECIMAL, 255, 12, 3));
		try {
			hxtt.getTypeName(Types.ARRAY, 0, 0, 0);
			throw new AssertionError("type without a name accepted");
		}
		catch (IllegalArgumentException expected) {
		}

		DataSourceToken dst = new DataSourceToken();
		dst.setDialect(new SQLServerDialect());
		dst.setDefaultSchema("dbo");
		Table t = new Table("d_orders").addColumn(new Column("id", Types.INTEGER).setNullable(false))
				.addColumn(new Column("`order`", Types.TIMESTAMP)).addIndex("d_orders_ix", "`order`", "id");
		assertEquals("dbo.d_orders", t.getQualifiedName(dst));
		assertEquals("id,[order]", t.getCommaSeparatedColumns(dst));
		assertEquals(Arrays.asList("create table dbo.d_orders (id integer not null, [order] datetime)"), t.sqlCreateString(dst, null));
		assertEquals(Arrays.asList("create index d_orders_ix on dbo.d_orders ([order],id)"), t.sqlIndexStrings(dst, null));
		assertEquals("drop table dbo.d_orders", t.sqlDropString(dst, null));
		assertEquals(Arrays.asList("update statistics dbo.d_orders"), t.sqlQuickTableMaintenance(dst, null));

		// a dialect passed in wins over the token's
		Table s = new Table("s", "d_orders").addColumn(new Column("amount", Types.DOUBLE));
		assertEquals(Arrays.asList("create table s.d_orders (amount float8)"), s.sqlCreateString(dst, new PostgreSQLDialect()));
		assertEquals("drop table if exists s.d_orders", s.sqlDropString(dst, new PostgreSQLDialect()));
		assertEquals(Arrays.asList(), s.sqlQuickTableMaintenance(dst, new HXTTDBaseIVDialect()));
	}
}
