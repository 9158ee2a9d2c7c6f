/*
 * Logs reads from one result set: the header of column names is logged on creation, verbose
 * logging collects each column value fetched through a getter, and each call to next prints the
 * row just finished before clearing it. close logs how many rows were read. Values are tracked by
 * column position, and named columns missing from the metadata are appended as new positions.
 */
package com.calneno.dbutils.jdbc.debugproxies;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.proxies.LoggingIdHolder;
import com.calneno.proxies.ProxyHelper;
import com.calneno.sapphire.util.StringUtils;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;

public class ResultSetLogProxy extends BaseJDBCLogProxy<ResultSet> {
	private static final Logger log = LoggerFactory.getLogger(ResultSet.class);
	private static final LoggingIdHolder ids = new LoggingIdHolder();
	private final String id;
	/**
	 * Starts at -1 so the first next makes it 0 and logs nothing; with three rows, next runs four
	 * times, logs rows 1 to 3 and leaves the count at 3 for close.
	 */
	private long rowsRead = -1;
	private ResultSetMetaData rsmd;
	private String[] colNames = new String[0];
	private Object[] lastRow = new Object[0];
	private boolean[] lastRowSaw = new boolean[0];

	private ResultSetLogProxy(ResultSet rs, String parentId) {
		super(rs, ResultSet.class);
		if (rs == null) {
			throw new RuntimeException("Can't wrap a null ResultSet");
		}
		this.id = "{rset-" + ids.getNextId() + "} " + (parentId == null ? "" : parentId);

		if (log.isDebugEnabled()) {
			log.debug(this.id + "ResultSet created");
		}
		populateColumns();
	}

	public void populateColumns() {
		try {
			this.rsmd = this._wrapped.getMetaData();
			this.colNames = new String[this.rsmd.getColumnCount()];
			for (int i = 1; i <= this.rsmd.getColumnCount(); i++)
			{
				this.colNames[i - 1] = this.rsmd.getColumnName(i);
			}

			log.debugFmt("{0}Header: {1}", this.id, StringUtils.toString(this.colNames));

			this.lastRowSaw = new boolean[this.colNames.length];
			this.lastRow = new Object[this.colNames.length];

		} catch (SQLException se) {
			// If the metadata can't be read the column list is empty, so numeric getters record
			// nothing and named getters add columns one by one.
			log.debugFmt(se, "{0}Could not index columns", this.id);
			this.rsmd = null;
			this.colNames = new String[0];
		}
	}

	public static boolean isEnabled() {
		return log.isDebugEnabled();
	}

	public String getValues() {
		StringBuffer sb = new StringBuffer(1000);
		for (int i = 0; i < this.lastRow.length; i++)
		{
			if (i > 0)
			{
				sb.append(",");
			}
			if (this.lastRowSaw[i])
			{
				sb.append(this.lastRow[i] == null ? "(null)" : this.lastRow[i].toString());
			} else
			{
				// Columns not fetched in the current row print empty, so three columns with only
				// the first and third read show "a,,c"; a fetched SQL null prints "(null)".
				sb.append("");
			}
		}
		return sb.toString();
	}

	public void clearRow() {
		for (int i = 0; i < this.lastRow.length; i++)
		{
			this.lastRowSaw[i] = false;
			this.lastRow[i] = null;
		}
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] params) throws Throwable {
		try {

			// The wrapped call runs first, so wasNull below refers to this getter's value, and a
			// failing call is rethrown before anything is recorded.
			Object o = method.invoke(this._wrapped, params);
			if (GET_METHODS.contains(method.getName()))
			{
				if (log.isVerboseEnabled())
				{
					if (params[0] instanceof String)
					{
						int colIdx = -1;
						for (int i = 0; i < this.colNames.length; i++)
						{
							// Names match the metadata names case-insensitively.
							if (((String) params[0]).equalsIgnoreCase(this.colNames[i]))
							{
								colIdx = i;
								break;
							}
						}
						if (colIdx < 0)
						{
							colIdx = this.colNames.length;
							this.colNames = Arrays.copyOf(this.colNames, this.colNames.length + 1, String[].class);
							this.lastRow = Arrays.copyOf(this.lastRow, this.lastRow.length + 1, Object[].class);
							this.lastRowSaw = Arrays.copyOf(this.lastRowSaw, this.lastRowSaw.length + 1);
							this.colNames[colIdx] = (String) params[0];
						}
						this.lastRowSaw[colIdx] = true;
						this.lastRow[colIdx] = this._wrapped.wasNull() ? null : o;
						return o;
					} else if (params[0] instanceof Number)
					{
						// JDBC columns count from 1, so column 1 goes to slot 0; indexes past the
						// known columns are not recorded.
						int colIdx = ((Number) params[0]).intValue() - 1;
						if (colIdx < this.colNames.length)
						{
							this.lastRowSaw[colIdx] = true;
							this.lastRow[colIdx] = this._wrapped.wasNull() ? null : o;
						}
					}

				}
			} else if ("next".equals(method.getName()))
			{
				this.rowsRead++;
				if (log.isVerboseEnabled())
				{
					if (this.rowsRead > 0)
					{
						log.verboseFmt("{0}[{1}] Result: {2}", this.id, this.rowsRead, getValues());
					}
					clearRow();
				}
			} else if ("close".equals(method.getName()))
			{
				log.debug(this.id + "Read " + this.rowsRead + " rows before close");
			}
			return o;
		} catch (Throwable t)
		{
			throw ProxyHelper.unwrapThrowable(t);
		}
	}

	public static ResultSet newInstance(ResultSet rs, String parentId) {
		return new ResultSetLogProxy(rs, parentId)._proxyInstance;
	}

	public static ResultSet newInstance(ResultSet rs) {
		return new ResultSetLogProxy(rs, null)._proxyInstance;
	}

	public ResultSet getRs() {
		return this._wrapped;
	}
}
