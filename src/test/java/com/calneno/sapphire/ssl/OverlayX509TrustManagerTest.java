/*
 * Uses the JDK keytool to generate an EC key pair with a self-signed certificate in a temporary
 * PKCS12 store. A TLS server on loopback then uses it to send one byte to each client. A client
 * with an OverlayX509TrustManager is rejected at first, accepted after addServerCertAndReload, and
 * rejected again after clearTempCerts.
 */
package com.calneno.sapphire.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OverlayX509TrustManagerTest {
	/**
	 * Used for both the store and the key, matching the -storepass and -keypass values given to
	 * keytool.
	 */
	private static final char[] PASS = "changeit".toCharArray();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Connects to the server and reads its one byte; each call uses a new context, so no session is resumed. */
	private static int fetch(OverlayX509TrustManager tm, int port) throws Exception {
		SSLContext ctx = SSLContext.getInstance("TLS");
		// No key manager is needed because only the server presents a certificate, so every
		// handshake asks this trust manager.
		ctx.init(null, new TrustManager[] {tm}, null);
		try (SSLSocket s = (SSLSocket)ctx.getSocketFactory().createSocket(InetAddress.getLoopbackAddress(), port)) {
			s.startHandshake();
			// Returns the byte the server writes after the handshake, which is 42.
			return s.getInputStream().read();
		}
	}

	/**
	 * Only an SSLException counts as a rejection; any other exception propagates and fails the
	 * test.
	 */
	private static void assertRejected(OverlayX509TrustManager tm, int port) throws Exception {
		try {
			fetch(tm, port);
			fail("untrusted server accepted");
		} catch (SSLException expected) {
		}
	}

	@Test
	public void handshakeSucceedsOnlyWhileTheServerCertIsAdded() throws Exception {
		File ksFile = new File(tmp.getRoot(), "server.p12");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "server", "-keyalg", "EC", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", ksFile.getPath(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
		// keytool must exit with 0, or the store file cannot be relied on.
		assertEquals(0, p.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ksFile)) {
			ks.load(in, PASS);
		}
		Certificate cert = ks.getCertificate("server");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS);
		SSLContext serverCtx = SSLContext.getInstance("TLS");
		serverCtx.init(kmf.getKeyManagers(), null, null);

		// Port 0 takes any free port, with a backlog of 5, bound to loopback only.
		try (SSLServerSocket server = (SSLServerSocket)serverCtx.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Thread t = new Thread(() -> {
				// When the try block closes the server socket, accept throws and this loop ends.
				while (!server.isClosed()) {
					try (SSLSocket c = (SSLSocket)server.accept()) {
						c.startHandshake();
						c.getOutputStream().write(42);
					} catch (Exception e) {
						// a refused handshake or the closed server socket
					}
				}
			}, "tls-server");
			// A daemon thread blocked in accept does not keep the JVM alive.
			t.setDaemon(true);
			t.start();
			int port = server.getLocalPort();

			OverlayX509TrustManager tm = new OverlayX509TrustManager();
			// The self-signed certificate is not trusted until it is added.
			assertRejected(tm, port);
			tm.addServerCertAndReload("local", cert);
			// The added certificate must also be listed among the accepted issuers.
			assertTrue(Arrays.asList(tm.getAcceptedIssuers()).contains(cert));
			assertEquals(42, fetch(tm, port));
			tm.clearTempCerts();
			assertRejected(tm, port);
		}
	}
}
