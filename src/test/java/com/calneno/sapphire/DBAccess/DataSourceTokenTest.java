package com.calneno.sapphire.DBAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calneno.sapphire.DBAccess.driversupport.DriverDataSource;
import com.calneno.sapphire.config.DatasourceManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.junit.Test;

public class DataSourceTokenTest {

	@Test
	public void poolFiguresLocksThreadConnectionAndMetadata() throws Exception {
		DataSourceToken dst = DBToolsTest.hsql("d_token", "maxconnections", "7", "initialsize", "2");
		Table t = new Table("d_token").addColumn(new Column("id", Types.INTEGER));
		assertNull(dst.getTableMetadata(t));
		DBTools.createTable(dst, t);
		assertEquals("D_TOKEN", dst.getTableMetadata(t).getName());

		try (Connection con = dst.getConnection()) {
			assertEquals(1, dst.getNumActive());
			assertEquals(1, dst.getNumIdle());
			assertEquals(7, dst.getMaxActive());
			assertEquals(2, dst.getInitialSize());
			assertTrue(dst.isTestOnBorrow() && !dst.isTestOnReturn());
			dst.setThreadConnection(con);
			assertSame(con, dst.getThreadConnection());
			Thread other = new Thread(() -> assertNull(dst.getThreadConnection()));
			other.start();
			other.join();
			dst.setThreadConnection(null);
			assertNull(dst.getThreadConnection());
		}
		assertEquals(0, dst.getNumActive());
		assertSame(dst.getSchemaLockObj("PUBLIC.D_TOKEN"), dst.getSchemaLockObj("PUBLIC.D_TOKEN"));
		assertNotSame(dst.getSchemaLockObj("PUBLIC.D_TOKEN"), dst.getSchemaLockObj("PUBLIC.D_OTHER"));

		// a plain data source: no pool figures; a URL the driver does not take is an error
		DataSourceToken plain = new DataSourceToken();
		DriverDataSource ds = new DriverDataSource(new org.hsqldb.jdbc.JDBCDriver(), "jdbc:none:d");
		plain.setDs(ds);
		assertEquals(0, plain.getMaxActive());
		assertFalse(plain.isTestOnBorrow());
		assertNull(plain.getTableMetadata(t));
		try {
			plain.getConnection();
			throw new AssertionError("foreign URL accepted");
		}
		catch (SQLException expected) {
		}
		DriverDataSource hs = new DriverDataSource(new org.hsqldb.jdbc.JDBCDriver(), "jdbc:hsqldb:mem:d_token");
		Properties props = new Properties();
		props.setProperty("user", "nobody");
		hs.setConnectionProperties(props);
		try (Connection con = hs.getConnection("SA", "")) {
			assertEquals("SA", con.getMetaData().getUserName());
		}

		// passwords: encoded differently each time, both decode; text not from the cipher fails
		String a = DatasourceManager.encodePassword("secret");
		assertFalse(a.equals(DatasourceManager.encodePassword("secret")));
		assertEquals("secret", DatasourceManager.decodePassword(a));
		for (String bad : new String[] {"not base64!", "c2hvcnQ=", a.substring(0, a.length() - 4) + "AAAA"}) {
			try {
				DatasourceManager.decodePassword(bad);
				throw new AssertionError("decoded " + bad);
			}
			catch (SQLException expected) {
			}
		}
	}
}
