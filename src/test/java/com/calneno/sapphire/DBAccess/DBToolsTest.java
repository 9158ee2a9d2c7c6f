/*
 * Exercises DBTools table management against a memory HSQL database and a PostgreSQL server
 * reached through the pg.url property. One shared scenario creates an indexed table with a seed
 * row, widens it, inserts from maps and from a result set, and drops it. The static helpers here
 * also build tokens, rows and two-column queries for the other DBAccess tests.
 */
package com.calneno.sapphire.DBAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calneno.sapphire.DBAccess.driversupport.HSQLDriverConfigurator;
import com.calneno.sapphire.DBAccess.driversupport.PostgreSQLDriverConfigurator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class DBToolsTest {

	/**
	 * Builds a token for a named memory database as SA; the extra arguments must come in key,
	 * value pairs and are laid over url and username.
	 */
	static DataSourceToken hsql(String db, String... kv) {
		Properties p = new Properties();
		p.setProperty("url", "jdbc:hsqldb:mem:" + db);
		p.setProperty("username", "SA");
		for (int i = 0; i < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		return new HSQLDriverConfigurator().getConfiguredToken(db, p);
	}

	/**
	 * Here the pairs are set first, so url and the fixed credentials always override them; url
	 * defaults unless pg.url is set.
	 */
	static DataSourceToken postgres(String... kv) {
		Properties p = new Properties();
		for (int i = 0; i < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		p.setProperty("url", System.getProperty("pg.url", "jdbc:postgresql://127.0.0.1:5432/postgres"));
		p.setProperty("username", "postgres");
		p.setProperty("password", "postgres");
		return new PostgreSQLDriverConfigurator().getConfiguredToken("d_pg", p);
	}

	/**
	 * Reads only the first row's first two columns, joined by a bar, so callers select exactly two
	 * values and the result must have a row.
	 */
	static String query(DataSourceToken dst, String sql) throws SQLException {
		try (Connection con = dst.getConnection(); ResultSet rs = con.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getString(1) + "|" + rs.getString(2);
		}
	}

	/**
	 * Keeps insertion order, so columns come out as id, label, amount.
	 */
	static Map<String, Object> row(Object id, Object label, Object amount) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("label", label);
		m.put("amount", amount);
		return m;
	}

	/**
	 * Drops both tables first so that a table left over from an earlier run does not break
	 * creation.
	 */
	private static void createAlterInsertDrop(DataSourceToken dst) throws SQLException {
		Table t = new Table("d_tools").addColumn(new Column("id", Types.INTEGER).setNullable(false))
				.addColumn(new Column("label", Types.VARCHAR, 20)).addIndex("d_tools_ix", "label");
		Table copy = new Table("d_tools_copy").addColumn(new Column("id", Types.INTEGER)).addColumn(new Column("label", Types.VARCHAR, 20));
		DBTools.dropTable(dst, t);
		DBTools.dropTable(dst, copy);
		assertFalse(DBTools.tableExists(dst, t));

		// The callback gets a connection, so the seed row goes in during creation; its checked
		// SQLException is rethrown unchecked.
		DBTools.createTable(dst, t, con -> {
			try {
				con.createStatement().execute("insert into " + t.getQualifiedName(dst) + " (id, label) values (1, 'init')");
			}
			catch (SQLException e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(DBTools.tableExists(dst, t));
		// Column lookup is expected to ignore case, since the columns were declared in lower case.
		assertTrue(DBTools.tableColumnExists(dst, t, "LABEL"));
		assertFalse(DBTools.tableColumnExists(dst, t, "amount"));

		Table wider = new Table("d_tools").addColumn(new Column("id", Types.INTEGER)).addColumn(new Column("label", Types.VARCHAR, 20))
				.addColumn(new Column("amount", Types.DECIMAL, 10, 2));
		DBTools.updateTableSchema(dst, wider);
		assertTrue(DBTools.tableColumnExists(dst, wider, "amount"));

		assertEquals(2, DBTools.insertRows(dst, wider, Arrays.asList(row(2, "two", 2.5), row(3, "three", null))));
		assertEquals(1, DBTools.insertRow(dst, wider.getQualifiedName(dst), row(4, "four", 4)));
		// Four rows: the seed plus ids 2, 3 and 4. The sum 2.5 + 4 = 6.50 skips the nulls and
		// shows the column's two decimals.
		assertEquals("4|6.50", query(dst, "select count(*), sum(amount) from " + wider.getQualifiedName(dst)));
		assertTrue(DBTools.tableQuickMaintenance(dst, wider));

		DBTools.createTable(dst, copy);
		try (Connection con = dst.getConnection();
				ResultSet rs = con.createStatement().executeQuery("select * from " + wider.getQualifiedName(dst) + " where id > 1")) {
			// Ids 2, 3 and 4 are copied from the open result set into the copy table.
			assertEquals(3, DBTools.insertRows(dst, copy, rs));
		}
		assertEquals("3|4", query(dst, "select count(*), max(id) from " + copy.getQualifiedName(dst)));

		DBTools.dropTable(dst, copy);
		DBTools.dropTable(dst, wider);
		assertFalse(DBTools.tableExists(dst, wider));
	}

	@Test
	public void tablesOnHsql() throws SQLException {
		createAlterInsertDrop(hsql("d_tools"));
	}

	@Test
	public void tablesOnPostgresInOtherSchema() throws SQLException {
		DataSourceToken plain = postgres();
		try (Connection con = plain.getConnection()) {
			con.createStatement().execute("create schema if not exists d_schema");
		}
		// The schema key and the init SQL both point at d_schema, so the shared scenario runs
		// there, while the plain token still finds the table by its qualified name.
		DataSourceToken dst = postgres("schema", "d_schema", "initsql", "set search_path to d_schema");
		createAlterInsertDrop(dst);
		Table t = new Table("d_schema", "d_tools_q").addColumn(new Column("id", Types.INTEGER));
		DBTools.createTable(dst, t);
		assertTrue(DBTools.tableExists(plain, t));
		DBTools.dropTable(plain, t);
		assertFalse(DBTools.tableExists(plain, t));
		DBTools.shutdown(plain);
		// After shutdown, the plain token still yields a working connection.
		assertEquals("1|1", query(plain, "select 1, 1"));
	}

	@Test
	public void hsqlCheckpointAndShutdown() throws SQLException {
		DataSourceToken dst = hsql("d_shut", "validationinterval", "0");
		Table t = new Table("d_shut").addColumn(new Column("id", Types.INTEGER));
		DBTools.createTable(dst, t);
		DBTools.checkpoint(dst);
		// Neither checkpoint form may lose the table.
		DBTools.checkpointDefrag(dst);
		assertTrue(DBTools.tableExists(dst, t));
		DBTools.shutdown(dst);
		// a memory database is gone after SHUTDOWN; the next connection opens a new, empty one
		assertFalse(DBTools.tableExists(dst, t));
	}
}
