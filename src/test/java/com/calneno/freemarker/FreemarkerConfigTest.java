/*
 * Renders small templates through FreemarkerConfig over case-insensitive maps and QueryTable rows.
 * The root map ignores key case, so ${title} and ${TITLE} both find "Title", and table rows added
 * with lowercase keys answer NAME and ID. A TreeMap is read by key, with a default value for a
 * missing key.
 */
package com.calneno.freemarker;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import com.calneno.collections.QueryTable;
import com.calneno.collections.map.CaseInsensitiveHashMap;
import com.calneno.collections.map.CaseInsensitiveLinkedHashMap;

import freemarker.template.Configuration;
import freemarker.template.Template;

public class FreemarkerConfigTest {
	private static String render(Configuration cfg, String text, Object root) throws Exception {
		StringWriter out = new StringWriter();
		new Template("t", new StringReader(text), cfg).process(root, out);
		return out.toString();
	}

	@Test
	public void rendersOverCaseInsensitiveMapsAndQueryTableRows() throws Exception {
		QueryTable<Object> table = new QueryTable<Object>();
		table.addMergeRow(Map.of("id", 1, "name", "ann"));
		table.addMergeRow(Map.of("id", 2, "name", "bo"));
		Map<String, Object> root = new CaseInsensitiveLinkedHashMap<Object>(true);
		root.put("Title", "Staff");
		// get(1) is the second row, id 2 and name bo, which gives "bo#2".
		root.put("row", table.get(1));
		root.put("rows", table);
		root.put("sorted", new TreeMap<String, Object>(Map.of("ab", "c")));

		FreemarkerConfig cfg = new FreemarkerConfig();
		assertEquals("Staff/Staff: bo#2 [ann bo] c,none",
				render(cfg, "${title}/${TITLE}: ${row.NAME}#${row.ID} [<#list ROWS as r>${r.NAME}<#if r_has_next> </#if></#list>] ${sorted.ab},${sorted.x!\"none\"}", root));

		// with delegated maps the template reads the caller's map itself
		Map<String, Object> live = new CaseInsensitiveHashMap<Object>();
		live.put("Who", "cy");
		// Upper-case WHO finds the key stored as "Who".
		assertEquals("cy", render(new FreemarkerConfig(true), "${WHO}", live));
	}
}
