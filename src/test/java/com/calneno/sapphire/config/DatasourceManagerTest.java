/*
 * Feeds dsn.<name>.<key> blocks to a DatasourceManager through a ConfigurationManager and checks
 * the pooled data sources built on memory HSQL and PostgreSQL. Passwords are stored encoded and
 * flagged as hashed. A block with a wrong password fails its test, and a disabled block gets no
 * data source but keeps its properties. Data sources can be removed, re-added under a new name,
 * and tested singly or all together.
 */
package com.calneno.sapphire.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calneno.sapphire.DBAccess.DataSourceToken;
import com.calneno.sapphire.DBAccess.Dialect.HSQLDialect;
import com.calneno.sapphire.DBAccess.Dialect.PostgreSQLDialect;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.Test;

public class DatasourceManagerTest {

	/**
	 * Reads the first column of the first row only.
	 */
	private static String query(DataSource ds, String sql) throws Exception {
		try (Connection con = ds.getConnection(); ResultSet rs = con.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	public void dsnBlocksGivePooledDataSourcesOnHsqlAndPostgres() throws Exception {
		// The encoded form must differ from the plain password.
		String encoded = DatasourceManager.encodePassword("postgres");
		assertNotEquals("postgres", encoded);
		Properties p = new Properties();
		p.setProperty("dsn.d_hsql.drivertype", "HSQL");
		p.setProperty("dsn.d_hsql.url", "jdbc:hsqldb:mem:d_dsm");
		p.setProperty("dsn.d_hsql.username", "SA");
		p.setProperty("dsn.d_hsql.schema", "PUBLIC");
		p.setProperty("dsn.d_pg.drivertype", "PostgreSQL");
		p.setProperty("dsn.d_pg.url", System.getProperty("pg.url", "jdbc:postgresql://127.0.0.1:5432/postgres"));
		p.setProperty("dsn.d_pg.username", "postgres");
		p.setProperty("dsn.d_pg.password", encoded);
		p.setProperty("dsn.d_pg.passwordhashed", "true");
		p.setProperty("dsn.d_badpw.drivertype", "PostgreSQL");
		p.setProperty("dsn.d_badpw.url", p.getProperty("dsn.d_pg.url"));
		p.setProperty("dsn.d_badpw.username", "postgres");
		p.setProperty("dsn.d_badpw.password", DatasourceManager.encodePassword("wrong"));
		p.setProperty("dsn.d_badpw.passwordhashed", "true");
		p.setProperty("dsn.d_off.url", "jdbc:hsqldb:mem:d_off");
		// Disabled, with no driver type: it is left out of the names, but its properties stay
		// readable.
		p.setProperty("dsn.d_off.enabled", "false");

		DatasourceManager dm = new DatasourceManager();
		ConfigurationManager mgr = new ConfigurationManager();
		mgr.registerConfigurationListener(dm);
		// Registering the manager as a listener and then prepending the blocks runs the
		// configuration that builds the data sources.
		mgr.prependAppConfig(p);

		assertEquals("[d_badpw, d_hsql, d_pg]", new java.util.TreeSet<String>(dm.getDsnNames()).toString());
		assertTrue(dm.getDialect("d_hsql") instanceof HSQLDialect);
		assertTrue(dm.getDialect("d_pg") instanceof PostgreSQLDialect);
		assertEquals("PUBLIC", dm.getDefaultSchema("d_hsql"));
		assertEquals("jdbc:hsqldb:mem:d_off", dm.getDsnProperty("d_off", "url"));

		// pooled, validated on borrow with the driver's own test SQL, case-insensitive by init SQL
		DataSource hsql = dm.getDsn("d_hsql");
		// The validation query must itself run and return 1.
		assertEquals("1", query(hsql, ((org.apache.tomcat.jdbc.pool.DataSource) hsql).getValidationQuery()));
		try (Connection con = hsql.getConnection()) {
			con.createStatement().execute("CREATE TABLE d_ic (v VARCHAR(5))");
			con.createStatement().execute("INSERT INTO d_ic VALUES ('a')");
		}
		assertEquals("1", query(hsql, "SELECT COUNT(*) FROM d_ic WHERE v = 'A'"));
		assertEquals("postgres", query(dm.getDsn("d_pg"), "SELECT current_user"));
		assertTrue(dm.testDsn("d_hsql"));
		assertTrue(dm.testDsn("d_pg"));
		assertFalse(dm.testDsn("d_badpw"));
		// One failing data source makes the overall test false.
		assertFalse(dm.testAllDsns());
		try {
			// The fatal form throws a configuration error where the plain form returns false.
			dm.testDsnFatal("d_badpw");
			throw new AssertionError("bad password accepted");
		}
		catch (ConfigurationException expected) {
		}
		try {
			// Text that is not valid encoded output is refused with an SQLException.
			DatasourceManager.decodePassword("not base64!");
			throw new AssertionError("decoded text the cipher never wrote");
		}
		catch (SQLException expected) {
		}

		// The removed token is returned and, added back under another name, still works.
		DataSourceToken pg = dm.removeDsn("d_pg");
		assertFalse(dm.dsnExists("d_pg"));
		dm.addDsn("d_pg2", pg);
		assertTrue(dm.testDsn("d_pg2"));
		dm.removeDsn("d_badpw");
		// With the bad block removed, every remaining data source passes.
		assertTrue(dm.testAllDsnsFatal());
		assertNull(dm.getDataSourceToken("d_pg"));

		p.setProperty("dsn.d_bad.drivertype", "NoSuchDriverType");
		try {
			// A block with an unknown driver type makes reconfiguration fail.
			mgr.prependAppConfig(p);
			throw new AssertionError("unknown drivertype accepted");
		}
		catch (ConfigurationException expected) {
		}
	}
}
