/*
 * Runs one query over an in-memory HSQLDB table through two text handler factories and joins the
 * returned pieces into one string. The delimited run uses a policy with quote escaping switched
 * on. The fixed-width run takes widths and padding from an anonymous column policy, and a null
 * answer from that policy falls back to the file policy's defaults.
 */
package com.calneno.dbutils.handlers.text;

import static org.junit.Assert.assertEquals;

import com.calneno.dbutils.SQLRunner;

import java.sql.Connection;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Test;

public class TextHandlersTest {

	/**
	 * Rows as delimited text (header, quoting by the policy's rules) and as fixed-width text
	 * (widths and padding from the column policy, falling back to the file policy).
	 */
	@Test
	public void delimitedAndFixedWidthText() throws Exception {
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setUrl("jdbc:hsqldb:mem:text");
		ds.setUser("SA");
		final SQLRunner r = new SQLRunner();
		try (Connection con = ds.getConnection()) {
			r.execute(con, "CREATE TABLE T (ID INT, NAME VARCHAR(20))");
			// The three rows cover a value containing the delimiter, a value containing quotes,
			// and a null.
			r.batch(con, "INSERT INTO T VALUES (?, ?)", new Object[][] { { 1, "a,b" }, { 2, "say \"hi\"" }, { 3, null } });
			final String sql = "SELECT ID, NAME AS LABEL FROM T ORDER BY ID";

			final DefaultTextPolicy csv = new DefaultTextPolicy();
			csv.setQuotesEscape(true);
			// The header uses the alias LABEL. The comma forces quoting, the inner quotes are
			// doubled, and the null leaves an empty last field.
			assertEquals("ID,LABEL\n1,\"a,b\"\n2,\"say \"\"hi\"\"\"\n3,\n",
					String.join("", r.rows(con, sql, new DelimitedTextHandlerFactory(csv))));

			final DefaultTextPolicy fixed = new DefaultTextPolicy();
			fixed.setDefaultColumnWidth(6);
			final DefaultTextColumnPolicy cols = new DefaultTextColumnPolicy() {
				@Override
				public Integer getColumnWidth(final int colIdx, final String colName) {
					// Column 1 returns null, so it takes the default width 6.
					return colIdx == 0 ? 3 : null;
				}

				@Override
				public FixedWidthPolicy.PaddingType getColumnPaddingType(final int colIdx, final String colName) {
					// Column 0 returns null, so it falls back to the file policy, which left-pads,
					// as " ID" and "  1" show.
					return colIdx == 1 ? FixedWidthPolicy.PaddingType.RIGHT : null;
				}
			};
			// Trace for column 1, width 6, right-padded: "a,b" becomes "a,b   ", "say \"hi\"" is
			// cut to six characters, and null becomes six spaces.
			assertEquals(" IDLABEL \n  1a,b   \n  2say \"h\n  3      \n",
					String.join("", r.rows(con, sql, new FixedWidthHandlerFactory(fixed, cols))));
		}
	}
}
