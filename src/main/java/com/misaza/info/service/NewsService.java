/*
 * Queries the news core of a search engine and returns matching News items, either as a SolrResult
 * or as a plain list. Each public search overload turns its arguments into a query string through
 * the url overloads. Those all end in the eight-argument url builder, where a city, brand or style
 * value of 0 or less adds no filter. Every doSearch turns a null response, an empty hit list and
 * any exception into null, logging only the exception. The getList methods pass that null on, so
 * callers never receive an empty list.
 */
package com.misaza.info.service;

import com.misaza.commons.bean.SolrResult;
import com.misaza.commons.bean.solrbean.KeyWord;
import com.misaza.commons.bean.solrbean.SimpleFQ;
import com.misaza.commons.bean.solrbean.SolrQuery;
import com.misaza.commons.http.SearchClient;
import com.misaza.commons.util.Resources;
import com.misaza.commons.util.StringUtils;
import com.misaza.info.bean.News;

import java.util.List;

import org.apache.log4j.Logger;

public class NewsService {

	protected static Logger logger = Logger.getLogger(NewsService.class);
	/**
	 * No separator is added, so the configured base address is followed directly by zixun/select.
	 */
	private String searchUrl = Resources.getString("search_engine_addr")
			+ "zixun/select";

	/**
	 * Field initializers run top to bottom, so searchUrl must stay declared above this line or the
	 * client would be built with null.
	 */
	private SearchClient searchClient = new SearchClient(searchUrl);

	/**
	 * 资讯搜索
	 * 
	 * @param keyword
	 * @param classStr
	 * @param cityId
	 * @param start
	 * @param rows
	 * @param isHavePic
	 * @return
	 */
	public SolrResult<News> doSearch(String keyword, String classStr,
			int cityId, int start, int rows, boolean isHavePic) {
		try {
			SolrResult<News> rs = null;
			// A null response text means nothing was returned, and it is reported as null without
			// parsing.
			String result = searchClient.doQuery(url(keyword, classStr, cityId,
					start, rows, isHavePic));

			if (result == null) {
				return null;
			}

			rs = new SolrResult<News>(result, News.class);

			// No hits are reported as null, the same as a failed request, so callers cannot tell
			// an empty search from an error.
			if (rs == null || rs.getResultList() == null
					|| rs.getResultList().size() <= 0) {
				return null;
			}
			return rs;
		} catch (Exception e) {
			// The exception is logged and not rethrown; control falls through to the final return
			// null.
			logger.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * 资讯搜索
	 * 
	 * @param keyword
	 * @param classStr
	 * @param cityId
	 * @param brandId
	 * @param start
	 * @param rows
	 * @param isHavePic
	 * @return
	 */
	public SolrResult<News> doSearch(String keyword, String classStr,
			int cityId, int brandId, int start, int rows, boolean isHavePic) {
		try {
			SolrResult<News> rs = null;
			// Same flow as the city-only search, with an added brand filter that applies only when
			// brandId is positive.
			String result = searchClient.doQuery(url(keyword, classStr, cityId,
					brandId, start, rows, isHavePic));

			if (result == null) {
				return null;
			}

			rs = new SolrResult<News>(result, News.class);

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

	/**
	 * 资讯搜索
	 * 
	 * @param keyword
	 * @param classStr
	 * @param cityId
	 * @param brandId
	 * @param styleId
	 * @param start
	 * @param rows
	 * @param isHavePic
	 * @return
	 */
	public SolrResult<News> doSearch(String keyword, String classStr,
			int cityId, int brandId, int styleId, int start, int rows,
			boolean isHavePic) {
		try {
			SolrResult<News> rs = null;
			// Same flow again with brand and style filters; each applies only when its id is
			// positive.
			String result = searchClient.doQuery(url(keyword, classStr, cityId,
					brandId, styleId, start, rows, isHavePic));

			if (result == null) {
				return null;
			}

			rs = new SolrResult<News>(result, News.class);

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

	/**
	 * 资讯搜索
	 * 
	 * @param brandId
	 * @param styleId
	 * @param start
	 * @param rows
	 * @param isHavePic
	 * @return
	 */
	public SolrResult<News> doSearch(int brandId, int styleId, int start,
			int rows, boolean isHavePic) {
		try {
			SolrResult<News> rs = null;
			// Keyword and class are passed as null and the city as 0, so only the wildcard query
			// narrowed by brand and style is sent.
			String result = searchClient.doQuery(url(brandId, styleId, start,
					rows, isHavePic));

			if (result == null) {
				return null;
			}

			rs = new SolrResult<News>(result, News.class);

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

	public SolrResult<News> doSearch(String keyword, String classStr,
			int cityId, int start, int rows) {
		// Picture filter off.
		return doSearch(keyword, classStr, cityId, start, rows, false);
	}

	public SolrResult<News> doSearch(String ids) {
		try {
			// An empty id string returns null before any request is made.
			if (StringUtils.isEmpty(ids)) {
				return null;
			}

			SolrResult<News> rs = null;
			String result = searchClient.doQuery(url(ids));

			if (result == null) {
				return null;
			}

			rs = new SolrResult<News>(result, News.class);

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

	public List<News> getList(String ids) {
		// Unwraps the hit list, or null when the id search found nothing or failed.
		SolrResult<News> rs = doSearch(ids);
		if (rs != null) {
			return rs.getResultList();
		} else
			return null;
	}

	public List<News> getList(String keyword, String classStr, int cityId,
			int start, int rows) {
		return getList(keyword, classStr, cityId, start, rows, false);
	}

	public List<News> getList(String keyword, String classStr, int cityId,
			int start, int rows, boolean isHavePic) {
		SolrResult<News> rs = doSearch(keyword, classStr, cityId, start, rows,
				isHavePic);
		if (rs != null) {
			return rs.getResultList();
		} else
			return null;
	}

	public List<News> getList(String keyword, String classStr, int cityId,
			int brandId, int start, int rows, boolean isHavePic) {
		SolrResult<News> rs = doSearch(keyword, classStr, cityId, brandId,
				start, rows, isHavePic);
		if (rs != null) {
			return rs.getResultList();
		} else
			return null;
	}

	public List<News> getList(String keyword, String classStr, int cityId,
			int brandId, int styleId, int start, int rows, boolean isHavePic) {
		SolrResult<News> rs = doSearch(keyword, classStr, cityId, brandId,
				styleId, start, rows, isHavePic);
		if (rs != null) {
			return rs.getResultList();
		} else
			return null;
	}

	private String url(int brandId, int styleId, int start, int rows,
			boolean isHavePic) {
		// Null keyword and class plus city 0 mean no keyword and no class or city filter.
		return url(null, null, 0, brandId, styleId, start, rows, isHavePic);
	}

	private String url(String keyword, String classStr, int cityId, int start,
			int rows, boolean isHavePic) {
		/** brandId,styleId=0 **/
		return url(keyword, classStr, cityId, 0, 0, start, rows, isHavePic);
	}

	private String url(String keyword, String classStr, int cityId,
			int brandId, int start, int rows, boolean isHavePic) {
		/** styleId=0 **/
		return url(keyword, classStr, cityId, brandId, 0, start, rows,
				isHavePic);
	}

	/**
	 * Builds the full query: keyword, optional filters, paging, field list and newest-first sort,
	 * then appends the class filter outside SolrQuery.
	 */
	private String url(String keyword, String classStr, int cityId,
			int brandId, int styleId, int start, int rows, boolean isHavePic) {
		SolrQuery solrQuery = new SolrQuery();
		// A keyword is searched in both title and keyword fields; for example "suv" becomes
		// "title:suv OR keyword:suv". With no keyword the wildcard * is used.
		if (StringUtils.isNotEmpty(keyword)) {
			solrQuery.key(new KeyWord("title:" + keyword + " OR keyword:" + keyword));
		} else {
			solrQuery.key(new KeyWord("*"));
		}

		// Only positive ids add a filter, so the shorter overloads turn a filter off by passing 0.
		if (cityId > 0) {
			solrQuery.key(new SimpleFQ("cityId", cityId + ""));
		}
		if (brandId > 0) {
			solrQuery.key(new SimpleFQ("brandId", brandId + ""));
		}
		if (styleId > 0) {
			solrQuery.key(new SimpleFQ("styleId", styleId + ""));
		}

		if (isHavePic) {
			// Keeps only records whose pic value starts with http.
			solrQuery.key(new SimpleFQ("pic", "http*"));
		}

		// start is the offset and rows the page size; for example start 20 with rows 10 asks for
		// the third page of ten.
		solrQuery.key(new KeyWord("rows", rows + ""));
		solrQuery.key(new KeyWord("wt", "json"));
		solrQuery.key(new KeyWord("start", start + ""));
		solrQuery.key(new KeyWord(
				"fl",
				"title,url,pic,simpleInfo,classId,id,addTime"));
		solrQuery.key(new KeyWord("sort", "addTime desc"));

		String url = solrQuery.toQueryString();
		// Matches the class exactly or any value beginning with it plus a dash; for example "3"
		// matches "3" and "3-12" but not "31".
		if (StringUtils.isNotEmpty(classStr)) {
			url += "&fq=classStr:" + classStr + " OR classStr:" + classStr
					+ "-*";
		}
		return url;
	}

	/**
	 * Ids are split on commas and joined with OR; for example "5,9,12" gives "id:5 OR id:9 OR
	 * id:12". The OR goes only between items, so a single id has none. No rows, start or sort are
	 * set here.
	 */
	private String url(String ids) {
		SolrQuery solrQuery = new SolrQuery();
		if (StringUtils.isNotEmpty(ids)) {
			String[] tmp = ids.split(",");
			StringBuffer idsStr = new StringBuffer();
			for (int i = 0; i < tmp.length; i++) {
				idsStr.append("id:" + tmp[i]);
				if (tmp.length > 1 && i != tmp.length - 1) {
					idsStr.append(" OR ");
				}
			}
			solrQuery.key(new KeyWord(idsStr.toString()));
		}
		solrQuery.key(new KeyWord("wt", "json"));
		solrQuery.key(new KeyWord(
				"fl",
				"title,url,pic,simpleInfo,classId,id,addTime"));
		return solrQuery.toQueryString();
	}

	public static void main(String[] args) {

		NewsService service = new NewsService();

		// Runs a sample search for city 10, first ten items, and discards the result.
		service.getList(null, null, 10, 0, 10);
	}
}
