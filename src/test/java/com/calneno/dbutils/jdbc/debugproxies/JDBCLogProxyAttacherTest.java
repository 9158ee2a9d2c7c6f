package com.calneno.dbutils.jdbc.debugproxies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calneno.proxies.ProxyHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Arrays;

import org.aspectj.weaver.loadtime.Agent;
import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Test;

/**
 * META-INF/aop.xml under the aspectjweaver agent: a child JVM started with -javaagent runs
 * {@link #main}, whose DataSource.getConnection() call is woven with JDBCLogProxyAttacher and so
 * returns a ConnectionLogProxy (JDBC logging is on at the default debug level). The same call in
 * this unwoven JVM returns the driver's own connection.
 */
public class JDBCLogProxyAttacherTest {

	static String connect() throws Exception {
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setUrl("jdbc:hsqldb:mem:attacher");
		ds.setUser("SA");
		try (Connection con = ds.getConnection()) {
			return ProxyHelper.extractInvocationHandler(con, ConnectionLogProxy.class) != null ? "logging proxy"
					: "plain connection";
		}
	}

	public static void main(final String[] args) throws Exception {
		System.out.println("RESULT " + connect());
	}

	@Test
	public void getConnectionInWovenCodeReturnsLoggingProxy() throws Exception {
		assertEquals("plain connection", connect());

		final String weaver = new File(Agent.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		final Process p = new ProcessBuilder(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-javaagent:" + weaver,
				"-cp", System.getProperty("java.class.path"), getClass().getName()))
				.redirectErrorStream(true).start();
		final String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.contains("RESULT logging proxy"));
	}
}
