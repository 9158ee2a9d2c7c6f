/*
 * Checks how ConfigurationManager layers its sources. Default imports sit under the application
 * imports, which load from the class path, from a file and from a file named by a system property,
 * and the last listed wins. Sub-configurator listeners see the merged properties and can add
 * property trees, and action listeners run after them. Prepending reconfigures.
 */
package com.calneno.sapphire.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calneno.collections.properties.PropertyTree;
import com.calneno.collections.properties.PropertyTreeDefinition;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void layersLocationsImportsListenersAndDump() throws Exception {
		File file = tmp.newFile("d-file.properties");
		Files.write(file.toPath(), "d.over=file\nd.file=file\nd.tree.x.a=1\n".getBytes());
		File sys = tmp.newFile("d-sys.properties");
		Files.write(sys.toPath(), "d.over=sysprop\n".getBytes());
		// The sysprop: import reads this property as a location.
		System.setProperty("sapphire.config", "file:" + sys);

		ConfigurationManager mgr = new ConfigurationManager();
		mgr.setConfigDefaultImports("class:d-default.properties");
		mgr.setConfigImports("class:d-app.properties file:" + file + " sysprop:sapphire.config");
		final List<String> calls = new ArrayList<String>();
		mgr.registerConfigurationListener((SubConfiguratorListener) (m, cfg, trees) -> {
			calls.add("sub " + cfg.getProperty("d.over"));
			trees.add(new PropertyTree(new PropertyTreeDefinition("d.tree", "name", "a"), cfg));
		});
		mgr.registerConfigurationListener((ConfigurationActionListener) () -> calls.add("action"));
		mgr.configure();

		assertEquals("default", mgr.getProperty("d.defaultonly"));
		assertEquals("imported", mgr.getProperty("d.imported"));
		assertEquals("app", mgr.getProperty("d.app"));
		assertEquals("file", mgr.getProperty("d.file"));
		// Both the file and the sysprop file set d.over; the sysprop import, listed last, wins.
		assertEquals("sysprop", mgr.getProperty("d.over"));
		assertEquals("[sub sysprop, action]", calls.toString());

		Properties dump = mgr.getEntireConfig();
		assertEquals("default", dump.getProperty("d.defaultonly"));
		assertEquals("sysprop", dump.getProperty("d.over"));
		// The dump holds the merged values but not the imports key.
		assertFalse(dump.containsKey("com.calneno.sapphire.imports"));
		assertEquals("default", mgr.getEntireConfig("d.default").getProperty("d.defaultonly"));
		assertTrue(mgr.getEntireConfigAsString().contains("d.defaultonly"));

		Properties pre = new Properties();
		pre.setProperty("d.over", "prepended");
		pre.setProperty("d.pre", "prepended");
		mgr.prependAppConfig(pre);
		assertEquals("prepended", mgr.getProperty("d.pre"));
		// Prepended values sit below imported ones, so d.over keeps its value while d.pre, which
		// is set nowhere else, shows.
		assertEquals("sysprop", mgr.getProperty("d.over"));
		// Prepending ran both listeners a second time.
		assertEquals(4, calls.size());

		// The only location has no resource, so configure finds no application configuration and
		// must fail.
		mgr.setConfigImports("class:d-missing.properties");
		try {
			mgr.configure();
			throw new AssertionError("configure without application configuration");
		}
		catch (ConfigurationException expected) {
		}
	}
}
