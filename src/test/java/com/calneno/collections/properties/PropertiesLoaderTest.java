/*
 * Loads locations of each scheme into one Properties (class:, classpath:, cwd:, file:, sysprop:,
 * bare paths and space-separated lists) and checks that each later load overrides "level" from the
 * one before. The files load in the order base, cp, cwd, plain and xml, giving levels 1 to 5.
 * Further cases cover import keys pulling in other files, locations that load nothing, and loading
 * from a Properties object with its key prefix swapped.
 */
package com.calneno.collections.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesLoaderTest {
	/**
	 * Classpath folder of this test package, which the classpath: and cwd: locations below point
	 * into.
	 */
	private static final String DIR = "com/calneno/collections/properties/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsEachSchemeLaterOverridingEarlier() throws Exception {
		File plain = tmp.newFile("a.properties");
		Files.write(plain.toPath(), "level=4\nfile=f\n".getBytes("ISO-8859-1"));
		File xml = tmp.newFile("b.xml");
		Properties x = new Properties();
		x.setProperty("level", "5");
		try (OutputStream os = new FileOutputStream(xml)) {
			x.storeToXML(os, null);
		}
		// The sysprop: location reads this property's value as another location. Here that value
		// names the XML file written above, which carries level 5.
		System.setProperty("propertiesloadertest.loc", "&file:" + xml);

		Properties p = new Properties();
		PropertiesLoader pl = new PropertiesLoader(p);
		// With this class as anchor, "class:base.properties" is found. With "import" as an import
		// key, the file's import entry loads further files and is then dropped from p.
		pl.addAnchorClass(PropertiesLoaderTest.class);
		pl.addImportKey("import");

		// class: with an XML import; the importing file's own values win over the imported ones
		assertTrue(pl.loadFromLocation("class:base.properties"));
		assertEquals("base", p.getProperty("name"));
		assertEquals("1", p.getProperty("level"));
		assertEquals("i", p.getProperty("only.imp"));
		assertFalse(p.containsKey("import"));

		String[] locs = {"classpath:" + DIR + "cp.properties", "cwd:target/test-classes/" + DIR + "cwd.properties",
				"file:" + plain, "sysprop:propertiesloadertest.loc"};
		// The i-th location must leave level at i + 2: cp gives 2, cwd 3, the plain file 4, and
		// the sysprop location, via the XML file, 5.
		for (int i = 0; i < locs.length; i++) {
			assertTrue(locs[i], pl.loadFromLocation(locs[i]));
			assertEquals(locs[i], String.valueOf(i + 2), p.getProperty("level"));
		}
		assertEquals("c", p.getProperty("cp"));
		assertEquals("w", p.getProperty("cwd"));
		assertEquals("f", p.getProperty("file"));

		// a list goes left to right; a bare path is a file; missing files, unknown schemes and
		// Web Start-only paths load nothing
		Properties q = new Properties();
		PropertiesLoader ql = new PropertiesLoader(q);
		// Entries load left to right, split on runs of spaces: the XML file gives 5, the bare path
		// 4, and cp.properties last gives 2. q ends with level, file and cp.
		assertTrue(ql.loadFromLocations("  &file:" + xml + "  " + plain + " !classpath:" + DIR + "cp.properties"));
		assertEquals("2", q.getProperty("level"));
		assertEquals("f", q.getProperty("file"));
		// None of these four entries loads anything, so the call reports false and q keeps its
		// three keys.
		assertFalse(ql.loadFromLocations("file:" + tmp.getRoot() + "/none.properties http:" + DIR
				+ "cwd.properties @file:" + plain + " sysprop:propertiesloadertest.none"));
		assertEquals(3, q.size());

		// from a Properties object: the prefix is swapped and imports resolved over the result
		Properties src = new Properties();
		src.setProperty("app.a", "1");
		src.setProperty("app.import", "classpath:" + DIR + "cp.properties");
		src.setProperty("other", "x");
		Properties r = new Properties();
		PropertiesLoader rl = new PropertiesLoader(r);
		rl.addImportKey("my.import");
		// Only keys starting "app." are taken, renamed to start with "my.", so "other" is dropped.
		// "my.import" is an import key, so cp.properties is loaded and the key itself is not kept.
		assertTrue(rl.loadFromProperties(src, "app.", "my."));
		assertEquals(Map.of("my.a", "1", "level", "2", "cp", "c"), new HashMap<Object, Object>(r));
	}
}
