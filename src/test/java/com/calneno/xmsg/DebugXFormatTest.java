/*
 * Formats one pattern using the debugging types and functions and compares the whole output: the
 * class name, the simple name, the hash code 97 of "a", hex of 255 and of -1L as 64 bits, the
 * marker for a String given to hex, and hex applied to nested results.
 */
package com.calneno.xmsg;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import net.java.dev.ralvatia.xmsg.XMessageFormat;

import org.junit.Test;

/**
 * The debugging formats classname, classsimplename, hashcode and hex.
 */
public class DebugXFormatTest {

	@Test
	public void debugFormats() {
		XMessageFormat xmf = new XMessageFormat(
			"{0,classname}|{0,classsimplename}|{0,hashcode}|{1,hex}|{2,hex}|{3,hex}|{hex,{0,hashcode}}|{hex,{0}}",
			Locale.US);
		assertEquals("java.lang.String|String|97|0xff|0xffffffffffffffff|(unknown class java.lang.String)|0x61|a",
			xmf.format(new Object[] {"a", 255, -1L, "s"}));
	}
}
