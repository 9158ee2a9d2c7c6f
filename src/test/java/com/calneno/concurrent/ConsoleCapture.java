package com.calneno.concurrent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.io.output.TeeOutputStream;

/**
 * Keeps what the console loggers print. Each test class runs in its own JVM, and this must load
 * before the first logger: the console logger factory keeps the System.out it finds then.
 */
final class ConsoleCapture {
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	static {
		System.setProperty("com.calneno.logging.configfiles", "classpath:com/calneno/concurrent/logging.properties");
		System.setOut(new PrintStream(new TeeOutputStream(System.out, out), true));
	}

	static String text() {
		return out.toString();
	}
}
