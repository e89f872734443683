/*
 * Pins the exact query string SolrQuery builds from each kind of criteria, including the case with
 * no q part.
 */
package com.misaza.commons.bean;

import static org.junit.Assert.assertEquals;

import com.misaza.commons.bean.solrbean.BetweenAndFQ;
import com.misaza.commons.bean.solrbean.BetweenAndFacetQuery;
import com.misaza.commons.bean.solrbean.CommonCriteria;
import com.misaza.commons.bean.solrbean.ExpressionSort;
import com.misaza.commons.bean.solrbean.FacetField;
import com.misaza.commons.bean.solrbean.KeyWord;
import com.misaza.commons.bean.solrbean.KeywordFacetQuery;
import com.misaza.commons.bean.solrbean.SimpleFQ;
import com.misaza.commons.bean.solrbean.SimpleFacteQuery;
import com.misaza.commons.bean.solrbean.SolrQuery;

import org.junit.Test;

public class SolrQueryTest {

	@Test
	public void buildsEachKindOfCriteria() {
		SolrQuery query = new SolrQuery()
				.key(new KeyWord("title:汽车 OR x"))
				.key(new CommonCriteria("rows", "10"))
				.fq(new SimpleFQ("cityId", "a b"))
				.fq(new BetweenAndFQ("price", 1, 2))
				.facteQuery(new SimpleFacteQuery("type", "a b"))
				.facteQuery(new KeywordFacetQuery("title", "a b"))
				.facteQuery(new BetweenAndFacetQuery("p1", "p2", "1", "2", "OR"))
				.facteQuery(new BetweenAndFacetQuery("p1", "1", "2"))
				.sort(new ExpressionSort("price asc"))
				.sort(new ExpressionSort("id desc"))
				.facetField(new FacetField("brand"))
				.facetField(new FacetField("city"));
		// The keyword becomes percent escapes, with ':' as %3A and each space as '+'. SimpleFQ and
		// KeywordFacetQuery turn spaces into '+', while SimpleFacteQuery keeps them. Ranges render
		// as field:[low TO high], and a two-field range joins both ranges with the given operator.
		// The two sorts merge into one comma-separated sort parameter, and each facet field gets
		// its own parameter.
		assertEquals("q=title%3A%E6%B1%BD%E8%BD%A6+OR+x&rows=10"
				+ "&fq=cityId:a+b&fq=price:[1 TO 2]"
				+ "&facet.query=type:a b&facet.query=title:a+b"
				+ "&facet.query=p1:[1 TO 2] OR p2:[1 TO 2]&facet.query=p1:[1 TO 2]"
				+ "&sort=price asc,id desc&facet.field=brand&facet.field=city", query.toQueryString());
	}

	@Test
	public void queryWithoutKeysStartsWithAmpersand() {
		// An empty query renders as the empty string. Without a key part, the output keeps the '&'
		// that leads the first fq.
		assertEquals("", new SolrQuery().toQueryString());
		assertEquals("&fq=did:1", new SolrQuery().fq(new SimpleFQ("did", "1")).toQueryString());
		// A null first field drops that range and its operator, leaving only p2's range. A facet
		// query rendered alone starts with no '&'.
		assertEquals("facet.query=p2:[1 TO 2]", new BetweenAndFacetQuery(null, "p2", "1", "2", "OR").toQueryString());
	}
}
