package com.calneno.sapphire.DBAccess.driversupport;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A DataSource that asks one given Driver for its connections.
 */
public class DriverDataSource extends BaseDataSource {
	protected final Driver driver;

	public DriverDataSource(Driver driver, String url) {
		super(url);
		this.driver = driver;
	}

	/**
	 * @throws SQLException also when the driver does not take the URL
	 */
	@Override
	protected Connection connect(Properties props) throws SQLException {
		Connection con = driver.connect(url, props);
		if (con == null)
			throw new SQLException("Driver " + driver.getClass().getName() + " does not accept URL " + url);
		return con;
	}
}
