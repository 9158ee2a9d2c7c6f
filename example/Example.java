/*
 * Configures the application, creates a FRUIT table on the "demo" datasource, batch-inserts three
 * rows and logs those priced under 1. The configuration and datasource managers are set up first,
 * the table next, and only then is it written and read. With "gui" as the first argument, a window
 * then shows debug tabs built from the same two managers.
 */
import com.calneno.dbutils.SQLRunner;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.DBAccess.Column;
import com.calneno.sapphire.DBAccess.DBTools;
import com.calneno.sapphire.DBAccess.DataSourceToken;
import com.calneno.sapphire.DBAccess.Table;
import com.calneno.sapphire.config.ConfigurationManager;
import com.calneno.sapphire.config.DatasourceManager;
import com.calneno.sapphire.gui.CommonUI;

import java.sql.Types;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The library in use: configuration with one datasource, a table made with DBTools, rows written
 * and read with SQLRunner and logged with an xmsg pattern; with the argument "gui", the debug tabs
 * of that configuration in a window.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		final Logger logger = LoggerFactory.getLoggerFromCaller();

		// app.properties is found through -Dsapphire.config
		final ConfigurationManager cfg = ConfigurationManager.getService();
		final DatasourceManager dsnMgr = DatasourceManager.getService();
		// The datasource manager is registered before configure runs so that it is there as a
		// listener when configuring happens.
		cfg.registerConfigurationListener(dsnMgr);
		cfg.configure();

		final DataSourceToken dst = dsnMgr.getDataSourceToken("demo");
		final Table fruit = new Table("FRUIT")
				.addColumn(new Column("ID", Types.INTEGER).setNullable(false))
				.addColumn(new Column("NAME", Types.VARCHAR, 40))
				.addColumn(new Column("PRICE", Types.DECIMAL, 8, 2));
		DBTools.createTable(dst, fruit);

		final SQLRunner runner = new SQLRunner(dst);
		runner.batch("INSERT INTO FRUIT (ID, NAME, PRICE) VALUES (?, ?, ?)", new Object[][] {
				{ 1, "apple", 0.5 }, { 2, "pear", 0.75 }, { 3, "quince", 2.1 } });
		// With the bound limit 1, apple (0.5) and pear (0.75) are returned and quince (2.1) is
		// not; rows are read by the column names the SELECT lists.
		for (Map<String, Object> row : runner.rows("SELECT ID, NAME, PRICE FROM FRUIT WHERE PRICE < ? ORDER BY ID", 1)) {
			// The number patterns print ID 1 as 1 and price 0.5 as 0.50.
			logger.infoFmt("{0,number,#}: {rpad,{1},8}{2,number,0.00}", row.get("ID"), row.get("NAME"), row.get("PRICE"));
		}

		// The length check keeps args[0] from throwing when no argument is given.
		if (args.length > 0 && "gui".equals(args[0])) {
			// The Swing components are built on the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					final JFrame frame = new JFrame("Example");
					final JTabbedPane tabs = new JTabbedPane();
					final JMenu debug = new JMenu("Debug");
					CommonUI.buildDebugTabs(cfg, dsnMgr, tabs, debug, null);
					final JMenuBar bar = new JMenuBar();
					bar.add(debug);
					frame.setJMenuBar(bar);
					frame.add(tabs);
					// Closing the window ends the program.
					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame.setSize(900, 600);
					frame.setVisible(true);
				}
			});
		}
	}
}
