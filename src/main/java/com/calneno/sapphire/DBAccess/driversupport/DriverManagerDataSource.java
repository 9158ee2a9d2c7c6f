package com.calneno.sapphire.DBAccess.driversupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A DataSource whose connections come from DriverManager, from whichever registered driver takes
 * the URL.
 */
public class DriverManagerDataSource extends BaseDataSource {

	public DriverManagerDataSource(String url) {
		super(url);
	}

	@Override
	protected Connection connect(Properties props) throws SQLException {
		return DriverManager.getConnection(url, props);
	}
}
