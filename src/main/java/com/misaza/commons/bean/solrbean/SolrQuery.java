/*
 * Collects Criteria in five lists through chainable adders and joins them into one Solr query
 * string. Each list keeps the order in which its items were added. toQueryString writes the keys
 * first, then the filters, then the facet queries, joining each group's items with &. It then adds
 * one sort= parameter and finally each facet field.
 */
package com.misaza.commons.bean.solrbean;

import java.util.ArrayList;
import java.util.List;

public class SolrQuery {

	private List<Criteria> keyList = new ArrayList<Criteria>();
	private List<Criteria> fqList = new ArrayList<Criteria>();
	private List<Criteria> facetQueryList = new ArrayList<Criteria>();
	private List<Criteria> sortList = new ArrayList<Criteria>();
	private List<Criteria> facetFields = new ArrayList<Criteria>();

	public SolrQuery key(Criteria key) {
		keyList.add(key);
		return this;
	}

	public SolrQuery fq(Criteria fq) {
		fqList.add(fq);
		return this;
	}

	public SolrQuery facetField(Criteria ff) {
		facetFields.add(ff);
		return this;
	}

	public SolrQuery facteQuery(Criteria facetQuery) {
		facetQueryList.add(facetQuery);
		return this;
	}

	public SolrQuery sort(Criteria sort) {
		sortList.add(sort);
		return this;
	}

	/**
	 * Only the keys are written without a leading &. With no key, the result starts with &; for
	 * example, a single SimpleFQ gives "&fq=...".
	 */
	public String toQueryString() {
		StringBuilder query = new StringBuilder();

		StringBuilder keys = buildItem(keyList);
		StringBuilder fqs = buildItem(fqList);
		StringBuilder facetQueries = buildItem(facetQueryList);

		if (keys.length() > 0) {
			query.append(keys);
		}
		if (fqs.length() > 0) {
			query.append("&");
			query.append(fqs);
		}
		if (facetQueries.length() > 0) {
			query.append("&");
			query.append(facetQueries);
		}

		// Sorts share one parameter joined by commas, so "price asc" and "id desc" give
		// &sort=price asc,id desc, with nothing encoded.
		int sortSize = sortList.size();
		if (sortSize > 0) {
			query.append("&");
			query.append("sort=");
			for (int i = 0; i < sortSize; i++) {
				query.append(sortList.get(i).toQueryString());
				if (i < sortSize - 1) {
					query.append(",");
				}
			}
		}

		if (facetFields != null && facetFields.size() > 0) {
			for (int i = 0; i < facetFields.size(); i++) {
				query.append("&" + facetFields.get(i).toQueryString());
			}
		}
		return query.toString();
	}

	/**
	 * Joins the fragments with & and no trailing separator; an empty list gives an empty builder,
	 * which callers test by its length.
	 */
	private StringBuilder buildItem(List<Criteria> criteria) {
		StringBuilder result = new StringBuilder();
		int size = criteria.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				result.append(criteria.get(i).toQueryString());
				if (i < size - 1) {
					result.append("&");
				}
			}
		} else {
			return result;
		}
		return result;
	}

	public static void main(String[] args) {
	}

}
