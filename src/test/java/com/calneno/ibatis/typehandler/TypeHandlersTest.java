/*
 * Round-trips values through MyBatis type handlers against in-memory HSQLDB. The first test
 * registers the Joda and BLOB handlers on a Configuration whose environment uses
 * ExternallyManagedJdbcTransactionFactory. It merges statements from TypesMapper.xml, writes a row
 * through IBatisRunner, and reads the row back through a SqlSession opened on the same connection.
 * The second test calls the Joda handlers directly on plain JDBC statements: a DateTime stored in
 * a VARCHAR column, and a stored procedure's DATE out parameter.
 */
package com.calneno.ibatis.typehandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calneno.dbutils.IBatisRunner;
import com.calneno.dbutils.mybatis.ExternallyManagedJdbcTransactionFactory;
import com.calneno.dbutils.testhelpers.IBatisManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.type.JdbcType;
import org.hsqldb.jdbc.JDBCDataSource;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;

public class TypeHandlersTest {

	/**
	 * Joda values (a DateTime read from its SQL text), a Boolean as Y/N, a File and an InputStream as BLOBs written through the
	 * runner, and read back by MyBatis through aliased columns, on a connection that the
	 * externally managed transaction leaves open.
	 */
	@Test
	public void jodaBlobAndYesNoRoundTrip() throws Exception {
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setUrl("jdbc:hsqldb:mem:types");
		ds.setUser("SA");
		final Configuration conf = new Configuration(new Environment("t", new ExternallyManagedJdbcTransactionFactory(), ds));
		// Both handler sets go into the registry of the same Configuration that the mapper merge,
		// runner and session factory use.
		JodaTimeTypeHandler.register(conf.getTypeHandlerRegistry());
		MyBlobTypeHandlers.register(conf.getTypeHandlerRegistry());
		IBatisManager.mergeConfigFromResource(conf, TypeHandlersTest.class, "TypesMapper.xml");
		final File file = File.createTempFile("blob", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), "file bytes".getBytes(StandardCharsets.UTF_8));
		// The expected instant is 13:45:10 at +02:00, that is 11:45:10 UTC.
		final DateTime stamp = new DateTime(2024, 2, 29, 13, 45, 10, DateTimeZone.forOffsetHours(2));

		final Map<String, Object> in = new HashMap<String, Object>();
		in.put("day", new LocalDate(2024, 2, 29));
		in.put("at", new LocalDateTime(2024, 2, 29, 13, 45, 10));
		// The stamp is passed as SQL text, not as a DateTime. The read-back value is compared with
		// isEqual, so only the instant matters, not the zone.
		in.put("stamp", "2024-02-29 13:45:10 +02:00");
		in.put("flag", Boolean.TRUE);
		in.put("file", file);
		// A stream can be read only once, so this map serves for a single insert.
		in.put("stream", new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		try (Connection con = ds.getConnection()) {
			final IBatisRunner r = new IBatisRunner(conf);
			r.update(con, "types.create");
			assertEquals(1, r.update(con, "types.insert", in));
			final Map<String, Object> out;
			// The session runs on the given connection rather than opening its own.
			try (SqlSession s = new SqlSessionFactoryBuilder().build(conf).openSession(con)) {
				out = s.selectOne("types.get");
			}
			// Closing the session left the connection open under the externally managed
			// transaction.
			assertFalse(con.isClosed());
			assertEquals(in.get("day"), out.get("day"));
			assertEquals(in.get("at"), out.get("at"));
			assertTrue(out.get("stamp").toString(), stamp.isEqual((DateTime) out.get("stamp")));
			// rawFlag is the stored column text, and flag is the Boolean mapped back from it.
			assertEquals("Y", out.get("rawFlag"));
			assertEquals(Boolean.TRUE, out.get("flag"));
			// The File was stored as its contents.
			assertArrayEquals("file bytes".getBytes(StandardCharsets.UTF_8), (byte[]) out.get("file"));
			assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) out.get("stream"));
		}
	}

	/**
	 * A DateTime written as VARCHAR text (an ISO offset, or Z in UTC) reads back through the same
	 * handler to the same instant and offset.
	 */
	@Test
	public void jodaDateTimeTextReadsBack() throws Exception {
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setUrl("jdbc:hsqldb:mem:jodatext");
		ds.setUser("SA");
		// The same wall-clock time in two zones, +02:00 and UTC, so each zone's text form is
		// tested.
		final DateTime[] stamps = { new DateTime(2021, 3, 4, 5, 6, 7, DateTimeZone.forOffsetHours(2)),
				new DateTime(2021, 3, 4, 5, 6, 7, DateTimeZone.UTC) };
		final JodaTimeTypeHandler.DateTimeHandler h = JodaTimeTypeHandler.getDateTimeHandler();
		try (Connection con = ds.getConnection()) {
			con.createStatement().execute("CREATE TABLE ISO (N INT, T VARCHAR(40))");
			final PreparedStatement ps = con.prepareStatement("INSERT INTO ISO VALUES (?, ?)");
			for (int i = 0; i < stamps.length; i++) {
				ps.setInt(1, i);
				// The handler writes the DateTime as VARCHAR text.
				h.setParameter(ps, 2, stamps[i], JdbcType.VARCHAR);
				ps.executeUpdate();
			}
			final ResultSet rs = con.createStatement().executeQuery("SELECT T FROM ISO ORDER BY N");
			for (final DateTime stamp : stamps) {
				assertTrue(rs.next());
				// DateTime equality compares both the instant and the chronology with its zone, so
				// the text must carry the offset back.
				assertEquals(stamp, h.getResult(rs, "T"));
			}
			// a procedure's out parameter is read by its own type
			con.createStatement().execute("CREATE PROCEDURE DAY_OF(IN N INT, OUT D DATE) BEGIN ATOMIC SET D = DATE '2024-02-29' + N DAY; END");
			final CallableStatement cs = con.prepareCall("{call DAY_OF(?, ?)}");
			cs.setInt(1, 1);
			cs.registerOutParameter(2, Types.DATE);
			cs.execute();
			// The handler reads the out parameter by its index on the CallableStatement.
			assertEquals(new LocalDate(2024, 3, 1), JodaTimeTypeHandler.getLocalDateHandler().getResult(cs, 2));
		}
	}
}
