package com.calneno.logging;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: replaces System.out or System.err with a buffer before the logging backends pick
 * their stream up.
 */
final class LogCapture {
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

	static LogCapture stdout() {
		LogCapture c = new LogCapture();
		System.setOut(new PrintStream(c.buf, true));
		return c;
	}

	static LogCapture stderr() {
		LogCapture c = new LogCapture();
		System.setErr(new PrintStream(c.buf, true));
		return c;
	}

	/** Everything written so far, the console logger's no-break padding as spaces; empties the buffer. */
	String take() {
		String s = buf.toString().replace('\u00a0', ' ');
		buf.reset();
		return s;
	}
}
