/*
 * Fetches the newest special-topic entries from the special core of a search engine. getList
 * builds a query with url, restricted to ztType 1, first page and sorted by id descending, then
 * runs it through doSearch. doSearch turns a null response, an empty hit list or any exception
 * into null, logging only the exception. Callers of getList therefore get null rather than an
 * empty list.
 */
package com.misaza.info.service;

import com.misaza.commons.bean.SolrResult;
import com.misaza.commons.bean.solrbean.KeyWord;
import com.misaza.commons.bean.solrbean.SimpleFQ;
import com.misaza.commons.bean.solrbean.SolrQuery;
import com.misaza.commons.http.SearchClient;
import com.misaza.commons.util.Resources;
import com.misaza.info.bean.Special;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 专题搜索
 */
public class SpecialService {

	protected static Logger logger = Logger.getLogger(NewsService.class);
	private String searchUrl = Resources.getString("search_engine_addr")
			+ "special/select";

	private SearchClient searchClient = new SearchClient(searchUrl);

	/**
	 * 专题搜索
	 * 
	 * @param url
	 * @return
	 */
	public SolrResult<Special> doSearch(String url) {
		try {
			SolrResult<Special> rs = null;
			String result = searchClient.doQuery(url);

			if (result == null) {
				return null;
			}

			rs = new SolrResult<Special>(result, Special.class);

			if (rs == null || rs.getResultList() == null
					|| rs.getResultList().size() <= 0) {
				return null;
			}
			return rs;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return null;
	}

	public List<Special> getList(int limit) {
		// limit becomes the rows value, so at most that many entries are returned.
		SolrResult<Special> rs = doSearch(url(limit));
		if (rs != null) {
			return rs.getResultList();
		} else
			return null;
	}

	private String url(int rows) {
		SolrQuery solrQuery = new SolrQuery();
		// Wildcard query narrowed by the ztType filter, returning only title, url and pubDate.
		solrQuery.key(new KeyWord("*"));
		solrQuery.key(new SimpleFQ("ztType","1"));
		solrQuery.key(new KeyWord("rows", rows + ""));
		solrQuery.key(new KeyWord("wt", "json"));
		solrQuery.key(new KeyWord("start", "0"));
		solrQuery.key(new KeyWord(
				"fl","title,url,pubDate"));
		solrQuery.key(new KeyWord("sort", "id desc"));

		return solrQuery.toQueryString();
	}
	
	public static void main(String[] args) {
		SpecialService service = new SpecialService();
		// Runs a sample query for ten entries and discards the result.
		service.getList(10);
	}
}
