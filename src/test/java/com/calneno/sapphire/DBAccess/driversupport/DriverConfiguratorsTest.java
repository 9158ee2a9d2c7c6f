/*
 * Checks the driver configurators that can be built without a database server, plus the proxy that
 * unlocks embedded connections. Each configurator's token must hold a pool with the right dialect
 * and validation query over a DriverManagerDataSource that carries the configured connection
 * properties and password. The proxy test records that a new connection is unlocked before its
 * first statement.
 */
package com.calneno.sapphire.DBAccess.driversupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calneno.sapphire.DBAccess.DataSourceToken;
import com.calneno.sapphire.DBAccess.Dialect.DB2400Dialect;
import com.calneno.sapphire.DBAccess.Dialect.DatadirectDBaseIVDialect;
import com.calneno.sapphire.DBAccess.Dialect.HXTTDBaseIVDialect;
import com.calneno.sapphire.DBAccess.Dialect.HXTTFoxproDialect;
import com.calneno.sapphire.DBAccess.Dialect.SQLServerDialect;
import com.calneno.sapphire.config.ConfigurationException;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.junit.Test;

public class DriverConfiguratorsTest {

	/**
	 * Gives every configurator the same URL, user and password, with extra key, value pairs laid
	 * over them.
	 */
	private static Properties cfg(String... kv) {
		Properties p = new Properties();
		p.setProperty("url", "jdbc:none://127.0.0.1/d");
		p.setProperty("username", "u");
		p.setProperty("password", "pw");
		for (int i = 0; i < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		return p;
	}

	@Test
	public void tokensOfTheDriversWithoutServer() {
		// Columns: configurator, dialect class, validation query, one connection property name and
		// its expected value, and the URL built from host h, port 1433, instance i and database d.
		Object[][] cases = {
			{new SQLServerDriverConfigurator(), SQLServerDialect.class, "SELECT 1", "SelectMethod", "direct", "jdbc:sqlserver://h\\i:1433;database=d"},
			{new SQLServer2000DriverConfigurator(), SQLServerDialect.class, "SELECT 1", "MaxPooledStatements", "1000", "jdbc:sqlserver://h\\i:1433;database=d"},
			{new JTDSDriverConfigurator(), SQLServerDialect.class, "SELECT 1", "sendStringParametersAsUnicode", "false", "jdbc:jtds:sqlserver://h:1433/d;instance=i"},
			{new DB2400DriverConfigurator(), DB2400Dialect.class, "SELECT 1", "user", "u", "jdbc:as400://h:1433/d;prompt=false"},
			{new HXTTDriverConfigurator(), HXTTDBaseIVDialect.class, "?val('123')", "Default Index Suffix", "MDX", "jdbc:dbf://h:1433/d"},
			{new SapphireSequelinkDriverConfigurator(), DatadirectDBaseIVDialect.class, "SELECT 1", "loginTimeout", "30", "jdbc:sequelink://h:1433;serverDatasource=d"},
		};
		for (Object[] c : cases) {
			BaseDriverConfigurator dc = (BaseDriverConfigurator) c[0];
			String name = dc.getClass().getSimpleName();
			assertEquals(name, c[5], dc.getURL("h", 1433, "i", "d"));
			// A null host is expected to give no URL.
			assertNull(name, dc.getURL(null, 1433, "i", "d"));

			DataSourceToken tok = dc.getConfiguredToken("d_" + name, cfg("schema", "s"));
			assertEquals(name, c[1], tok.getDialect().getClass());
			assertEquals("s", tok.getDefaultSchema());
			DataSource pool = (DataSource) tok.getDs();
			assertEquals(name, c[2], pool.getValidationQuery());
			// No init SQL is set unless it is configured, unlike the last case below.
			assertNull(name, pool.getPoolProperties().getInitSQL());

			// no driver class here: the pool sits on DriverManager, with the driver's properties
			Object ds = pool.getDataSource();
			// This configurator hands the pool a proxy, so the real data source is taken from its
			// invocation handler.
			if (dc instanceof SapphireSequelinkDriverConfigurator)
				ds = ((SequelinkDataSourceProxy) Proxy.getInvocationHandler(ds)).getDataSource();
			BaseDataSource base = (BaseDataSource) ds;
			assertTrue(name, base instanceof DriverManagerDataSource);
			assertEquals(name, c[4], base.connectionProperties.getProperty((String) c[3]));
			assertEquals(name, "pw", base.connectionProperties.getProperty("password"));
		}

		// The overrides choose the dialect by name, turn off test on borrow (and with it the
		// validation query), add an init SQL, and set a connection property through the
		// connectionproperties. prefix.
		DataSourceToken tok = new HXTTDriverConfigurator().getConfiguredToken("d_x",
				cfg("dialect", "HXTTFoxpro", "testonborrow", "false", "initsql", "SET X", "connectionproperties.lockTimeout", "5"));
		assertTrue(tok.getDialect() instanceof HXTTFoxproDialect);
		DataSource pool = (DataSource) tok.getDs();
		assertNull(pool.getValidationQuery());
		assertEquals("SET X", pool.getPoolProperties().getInitSQL());
		assertEquals("5", ((BaseDataSource) pool.getDataSource()).connectionProperties.getProperty("lockTimeout"));
		// An unknown dialect name must fail as a configuration error.
		try {
			new DB2400DriverConfigurator().getConfiguredToken("d_x", cfg("dialect", "NoSuchDialect"));
			throw new AssertionError("unknown dialect accepted");
		}
		catch (ConfigurationException expected) {
		}
	}

	@Test
	public void sequelinkProxyUnlocksEachNewConnection() throws Exception {
		List<String> calls = new ArrayList<String>();
		DriverManagerDataSource hsql = new DriverManagerDataSource("jdbc:hsqldb:mem:d_seq");
		// Fakes an embedded data source: each connection it hands out records unlock calls and
		// statement creation, and passes everything else to a real HSQL connection.
		javax.sql.DataSource embedded = (javax.sql.DataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {javax.sql.DataSource.class},
				(p, m, a) -> {
					Connection con = hsql.getConnection("SA", "");
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class, ExtEmbeddedConnection.class}, (cp, cm, ca) -> {
						if (cm.getName().equals("unlock"))
							return calls.add("unlock " + ca[0]);
						if (cm.getName().equals("createStatement"))
							calls.add("statement");
						return cm.invoke(con, ca);
					});
				});
		javax.sql.DataSource ds = SequelinkDataSourceProxy.newInstance(embedded, "J1", "O1", "L1");
		try (Connection con = ds.getConnection()) {
			assertTrue(con instanceof ExtEmbeddedConnection);
		}
		// The first key is used for a single unlock, which comes before the statement.
		assertEquals("[unlock J1, statement]", calls.toString());

		// the ODBC statement fails on this database and is ignored
		try (Connection con = SequelinkDataSourceProxy.newInstance(hsql, null, "O1", "L1").getConnection("SA", "")) {
			assertTrue(con.isValid(1));
		}
		try {
			// A null data source is refused with an unchecked exception.
			new SequelinkDataSourceProxy(null);
			throw new AssertionError("null data source wrapped");
		}
		catch (RuntimeException expected) {
		}
	}
}
