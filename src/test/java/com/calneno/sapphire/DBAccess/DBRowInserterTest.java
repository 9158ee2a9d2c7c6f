/*
 * Runs a row inserter on a memory HSQL table to check commit intervals and failure. On a caller's
 * connection, a failing row leaves batches committed earlier in place and the inserter stays
 * usable. An inserter that opens its own connection refuses a row with too few values.
 */
package com.calneno.sapphire.DBAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DBRowInserterTest {

	@Test
	public void commitIntervalKeepsEarlierBatchesWhenALaterRowFails() throws SQLException {
		DataSourceToken dst = DBToolsTest.hsql("d_ins");
		Table t = new Table("d_ins").addColumn(new Column("id", Types.INTEGER).setNullable(false))
				.addColumn(new Column("label", Types.VARCHAR, 20)).addColumn(new Column("amount", Types.DECIMAL, 10, 2));
		DBTools.createTable(dst, t);

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 5; i++)
			rows.add(DBToolsTest.row(i == 4 ? null : i, "r" + i, i));
		try (Connection con = dst.getConnection()) {
			con.setAutoCommit(false);
			DBRowInserter ins = DBTools.getRowInserter(dst, t, con);
			try {
				ins.insertRows(rows, 2);
				throw new AssertionError("null id accepted");
			}
			catch (SQLException expected) {
				ins.rollback();
			}
			// rows 1 and 2 were committed at the interval, row 3 was rolled back with the failure
			assertEquals("2|2", DBToolsTest.query(dst, "select count(*), max(id) from d_ins"));

			// Expects 1 + 1 + 1: the fifth row, then row 6 given as values and row 7 given as a
			// map.
			assertEquals(3, ins.insertRows(rows.subList(4, 5), 2) + ins.insertRow(6, "r6", 6) + ins.insertRow(DBToolsTest.row(7, "r7", 7)));
			ins.close();
			assertTrue(!con.isClosed());
		}
		// Ids 1, 2, 5, 6 and 7 make five rows, the highest being 7.
		assertEquals("5|7", DBToolsTest.query(dst, "select count(*), max(id) from d_ins"));

		DBRowInserter own = DBTools.getRowInserter(dst, "d_ins", new String[] {"id", "label"});
		try {
			own.insertRow(8);
			throw new AssertionError("short row accepted");
		}
		catch (SQLException expected) {
		}
		own.insertRow(8, "r8");
		own.close();
		assertEquals("6|8", DBToolsTest.query(dst, "select count(*), max(id) from d_ins"));
	}
}
