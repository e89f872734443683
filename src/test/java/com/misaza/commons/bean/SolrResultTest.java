/*
 * Feeds canned Solr JSON answers to SolrResult and checks what it extracts: the total, the query
 * time, the mapped docs, and the facet and group counts. It also checks what comes back for empty
 * or unmappable input.
 */
package com.misaza.commons.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misaza.info.bean.News;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SolrResultTest {

	/**
	 * Two docs but numFound 12, so the total must come from numFound rather than from counting
	 * docs; the second doc has only id and title.
	 */
	private static final String ANSWER = "{\"responseHeader\":{\"status\":0,\"QTime\":7},"
			+ "\"response\":{\"numFound\":12,\"start\":0,\"docs\":["
			+ "{\"id\":3,\"title\":\"北京车展\",\"classId\":2,\"addTime\":\"2026-01-02\"},{\"id\":4,\"title\":\"b\"}]},"
			+ "\"facet_counts\":{\"facet_queries\":{\"price:[1 TO 2]\":5},"
			+ "\"facet_fields\":{\"brand\":[\"audi\",3,\"bmw\",1]}}}";

	@Test
	public void parsesCountsDocsAndFacets() {
		SolrResult<News> rs = new SolrResult<News>(ANSWER, News.class);
		assertEquals(12, rs.getTotalNum());
		// QTime is exposed as a string even though the JSON holds a number.
		assertEquals("7", rs.getqTime());
		List<News> list = rs.getResultList();
		assertEquals(2, list.size());
		assertEquals(3, list.get(0).getId());
		assertEquals("北京车展", list.get(0).getTitle());
		assertEquals(2, list.get(0).getClassId());
		assertEquals("b", list.get(1).getTitle());
		// facet_queries maps each query string to its count.
		int count = rs.getFacetQuery().get("price:[1 TO 2]");
		assertEquals(5, count);
		// Each facet field arrives as a flat [value, count, ...] array and is regrouped per field,
		// so ["audi",3,"bmw",1] gives audi=3 and bmw=1.
		assertEquals(Integer.valueOf(3), rs.getFacetFields().get("brand").get("audi"));
		assertEquals(Integer.valueOf(1), rs.getFacetFields().get("brand").get("bmw"));
	}

	@Test
	public void parsesGroupCounts() {
		String json = "{\"responseHeader\":{\"QTime\":1},\"grouped\":{\"bos\":{\"matches\":5,\"groups\":["
				+ "{\"groupValue\":1,\"doclist\":{\"numFound\":3,\"docs\":[]}},"
				+ "{\"groupValue\":\"x\",\"doclist\":{\"numFound\":2,\"docs\":[]}}]}}}";
		Map<String, Integer> groups = new SolrResult<News>(json, News.class).getGroupMap();
		assertEquals(2, groups.size());
		// Group keys are the raw JSON text of groupValue: the number 1 becomes "1", while the
		// string x keeps its quotes.
		assertEquals(Integer.valueOf(3), groups.get("1"));
		assertEquals(Integer.valueOf(2), groups.get("\"x\""));
	}

	@Test
	public void emptyOrBrokenInput() {
		// Empty input gives an empty list and a zero total rather than an exception.
		SolrResult<News> rs = new SolrResult<News>("", News.class);
		assertTrue(rs.getResultList().isEmpty());
		assertEquals(0, rs.getTotalNum());
		// An empty docs array gives an empty list even when numFound is positive.
		assertTrue(new SolrResult<News>("{\"response\":{\"numFound\":1,\"docs\":[]}}", News.class).getResultList().isEmpty());
		// a doc field the bean lacks fails the mapping
		assertNull(new SolrResult<News>("{\"QTime\":1,\"response\":{\"docs\":[{\"nope\":1}]}}", News.class).getResultList());
	}
}
