/*
 * Tests for CommonUI. One test switches on every debug tab through properties prepended to the
 * ConfigurationManager. It then checks the tab order, the menu items, the table contents,
 * refreshes driven by the timers, a manual Update All, and the Config tab following a reload. The
 * other test fires the frame size, thread and stack trace actions and reads their output from the
 * captured log, a byte stream and a temp file. Helpers walk component trees to collect text and
 * find tables, and they read table columns on the event dispatching thread.
 */
package com.calneno.sapphire.gui;

import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.config.ConfigurationManager;
import com.calneno.sapphire.config.DatasourceManager;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * CommonUI: the debug tabs with their timers and menu, and the thread, stack trace and frame size
 * actions.
 */
public class CommonUITest
{
	/**
	 * Initialized when the class loads, so the log backend is chosen before any library class
	 * logs, and every later line lands in this writer.
	 */
	private static final StringWriter log = GuiTestSupport.captureLog();

	@Test
	public void buildDebugTabsBuildsEveryTabAndItsTimersRefreshThem() throws Exception
	{
		final ConfigurationManager cfg = ConfigurationManager.getConfigurationManager();
		final DatasourceManager dsnMgr = DatasourceManager.getDatasourceManager();
		// Registered before the properties are prepended, so the datasource manager sees the dsn
		// entries that testDsn then relies on.
		cfg.registerConfigurationListener(dsnMgr);
		final Properties p = new Properties();
		// Each debug tab is switched on through its gui.show property.
		for (String tab : new String[] { "config", "systemproperties", "memorymonitoring", "packages", "threads", "threadinfo", "datasources" })
			p.setProperty("gui.show" + tab, "true");
		// The package, thread and dsn intervals are set to 10001 and threadinfo to 500; the wait
		// below for all four timed tables is bounded by waitFor's 15 s.
		for (String timer : new String[] { "package", "thread", "dsn" })
			p.setProperty("gui." + timer + "updateinterval", "10001");
		p.setProperty("gui.threadinfoupdateinterval", "500");
		// Two in-memory HSQL datasources, so the Datasources table starts with two rows and one
		// can be dropped later.
		for (String dsn : new String[] { "commonui1", "commonui2" })
		{
			p.setProperty("dsn." + dsn + ".drivertype", "HSQL");
			p.setProperty("dsn." + dsn + ".url", "jdbc:hsqldb:mem:" + dsn);
			p.setProperty("dsn." + dsn + ".username", "SA");
		}
		cfg.prependAppConfig(p);
		assertTrue(dsnMgr.testDsn("commonui1"));

		final JTabbedPane tabs = new JTabbedPane();
		final JMenu menu = new JMenu("Debug");
		final JFrame frame = onEdt(() -> {
			CommonUI.buildDebugTabs(cfg, dsnMgr, tabs, menu, null);
			final JFrame f = new JFrame("debug tabs");
			f.add(tabs);
			f.pack();
			f.setVisible(true);
			return f;
		});
		try
		{
			final List<String> titles = new ArrayList<String>();
			for (int i = 0; i < tabs.getTabCount(); i++)
				titles.add(tabs.getTitleAt(i));
			assertEquals("[Config, SystemProperties, Memory, Packages, Threads, ThreadInfo, Datasources]", titles.toString());
			assertTrue(text(tabs.getComponentAt(0)).contains("gui.showconfig"));
			assertTrue(text(tabs.getComponentAt(1)).contains("java.version"));
			// update items of Config, Packages, Threads, ThreadInfo, Datasources, then Update All
			assertEquals(6, menu.getItemCount());
			assertEquals("Update All", menu.getItem(5).getText());

			final Map<String, JTable> tables = new LinkedHashMap<String, JTable>();
			// Starts at index 2 because the Config and SystemProperties tabs are read as text;
			// Memory is included, so its model also gets a listener below.
			for (int i = 2; i < tabs.getTabCount(); i++)
				tables.put(tabs.getTitleAt(i), findTable(tabs.getComponentAt(i)));
			assertTrue(tables.get("Packages").getRowCount() > 0);
			// The test thread's name is expected in column 2 of Threads and in column 1 of
			// ThreadInfo.
			assertTrue(column(tables.get("Threads"), 2).contains(Thread.currentThread().getName()));
			assertTrue(column(tables.get("ThreadInfo"), 1).contains(Thread.currentThread().getName()));
			assertEquals("[commonui1, commonui2]", column(tables.get("Datasources"), 0).toString());

			// every timed table refreshes by itself
			final Set<String> refreshed = ConcurrentHashMap.newKeySet();
			// Each listener adds its tab's title on any model event, so the set grows as the
			// timers fire; four titles are expected, and Memory is not among them.
			for (Map.Entry<String, JTable> e : tables.entrySet())
				e.getValue().getModel().addTableModelListener(ev -> refreshed.add(e.getKey()));
			waitFor("timer refreshes", () -> refreshed.size() == 4);
			assertFalse(refreshed.contains("Memory"));

			// a dropped datasource leaves the table on the next update
			dsnMgr.removeDsn("commonui2");
			onEdt(() -> {
				// Item 5 is Update All, which refreshes the tables at once instead of waiting for
				// a timer.
				menu.getItem(5).doClick();
				return null;
			});
			assertEquals("[commonui1]", column(tables.get("Datasources"), 0).toString());

			// the config tab follows configuration reloads
			final Properties more = new Properties();
			more.setProperty("commonui.reloaded", "yes");
			// The Config tab is read right after this call, so the reload is expected to update it
			// before the call returns.
			cfg.prependAppConfig(more);
			assertTrue(text(tabs.getComponentAt(0)).contains("commonui.reloaded"));
		}
		finally
		{
			// Disposing in finally keeps the frame from staying on screen when an assertion fails.
			onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
	}

	@Test
	public void actionsLogFrameSizeThreadsAndStackTracesToTheirTargets() throws Exception
	{
		final JFrame frame = onEdt(() -> {
			final JFrame f = new JFrame();
			// A fixed size lets the logged bounds be matched exactly.
			f.setSize(321, 123);
			return f;
		});
		CommonUI.getLogScreenSizeAction(frame).actionPerformed(null);
		assertTrue(log.toString(), log.toString().contains("Frame size") && log.toString().contains("width=321,height=123"));

		CommonUI.getLogAllThreadsAction(LoggerFactory.getLogger("commonui.threads")).actionPerformed(null);
		// Expects an INFO line from the given logger that has a thread entry for the main group
		// with this thread's name.
		assertTrue(log.toString(), Pattern.compile("(?m)^INFO commonui\\.threads - .*\\|Thread group=main name=" + Thread.currentThread().getName() + " ").matcher(log.toString()).find());

		CommonUI.getStackTraceLogMenuItem(LoggerFactory.getLogger("commonui.stack")).doClick();
		assertTrue(Pattern.compile("(?m)^INFO commonui\\.stack - .*StackTrace").matcher(log.toString()).find());
		// The logged trace must include a frame of this very test method.
		assertTrue(log.toString().contains("at " + CommonUITest.class.getName() + ".actionsLogFrameSizeThreadsAndStackTracesToTheirTargets"));

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final JMenuItem toStream = CommonUI.getStackTraceStreamMenuItem(out);
		toStream.doClick();
		// The stream variant is expected to write the current thread's name in double quotes.
		assertTrue(out.toString().contains("\"" + Thread.currentThread().getName() + "\""));

		final File f = File.createTempFile("stack", ".txt");
		f.deleteOnExit();
		// The file variant writes the trace into the file and also logs where it was written.
		CommonUI.getStackTraceStreamMenuItem(f).doClick();
		assertTrue(new String(Files.readAllBytes(f.toPath())).contains("at " + CommonUITest.class.getName()));
		assertTrue(log.toString().contains("Stack trace written to " + f));
	}

	/**
	 * Concatenates the text of every text component in the tree, depth first; other leaves add
	 * nothing.
	 */
	private static String text(Component c)
	{
		if (c instanceof JTextComponent)
			return ((JTextComponent) c).getText();
		String all = "";
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				all += text(child);
		return all;
	}

	/**
	 * First JTable in the tree, depth first, or null; package-visible so other tests can use it.
	 */
	static JTable findTable(Component c)
	{
		if (c instanceof JTable)
			return (JTable) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (findTable(child) != null)
					return findTable(child);
		return null;
	}

	/** The view's values of one model column. */
	static List<Object> column(JTable t, int col) throws Exception
	{
		// Rows are walked in view order but read from the model through convertRowIndexToModel, so
		// a sorted view still yields the right values; col is a model index.
		return onEdt(() -> {
			final List<Object> vals = new ArrayList<Object>();
			for (int r = 0; r < t.getRowCount(); r++)
				vals.add(t.getModel().getValueAt(t.convertRowIndexToModel(r), col));
			return vals;
		});
	}
}
