/*
 * Looks up link lists from a remote link service by link type, by page URL, or by channel and
 * location filters. Parsed results go into one static cache shared by all instances. Each lookup
 * builds a query string and checks the cache under a key derived from it. Otherwise it sends the
 * query through SearchClient and parses the result array from the JSON reply with Jackson.
 * Failures are logged and give null.
 */
package com.misaza.info.service;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.misaza.commons.cache.Cache;
import com.misaza.commons.cache.PerpetualCacheImpl;
import com.misaza.commons.http.SearchClient;
import com.misaza.commons.util.Resources;
import com.misaza.commons.util.StringUtils;
import com.misaza.info.bean.FriendLink;
import com.misaza.info.util.Channel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 链接相关
 */
public class FriendLinkService {
	protected static Logger logger = Logger.getLogger(SearchGroupBuyService.class);

	private String searchUrl = Resources.getString("friendlink.url");
	private SearchClient searchClient = new SearchClient(searchUrl);
	/**
	 * 链接类缓存一小时
	 */
	private static Cache flCache = new PerpetualCacheImpl(3600);

	private static ObjectMapper jsonMapper = new ObjectMapper();
	// 友情链接类型
	public static final int FL_TYPE_LINK = 1;
	// 商家链接类型
	public static final int FL_TYPE_BUSINESS = 2;

	/**
	 * Only non-empty lists are cached, so a null or empty reply leads to a new request on the next
	 * call.
	 */
	public List<FriendLink> getLinkByFlType(int type) {
		try {
			List<FriendLink> list = null;
			String url = "format=json&flType=" + type;
			list = (List<FriendLink>) flCache.get(url);
			if (list != null) {
				return list;
			}
			list = analy(searchClient.doQuery(url));
			if (list != null && list.size() > 0) {
				flCache.put(url, list);
			}
			return list;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return null;
		}
	}

	public List<FriendLink> getByUrl(int type, String url) {
		try {
			// The key is the type and URL joined without a separator; for example, type 1 and url
			// "a.html" give "1a.html".
			List<FriendLink> list = (List<FriendLink>) flCache.get(type + url);
			if (list != null) {
				return list;
			}
			list = analy(searchClient.doQuery("format=json&url=" + url
					+ "&type=" + type));
			// A missing result is stored as an empty list, so the same miss is not requested
			// again.
			if (list == null) {
				list = new ArrayList<FriendLink>(1);
			}
			flCache.put(type + url, list);
			return list;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return null;
		}

	}

	@SuppressWarnings("unchecked")
	public List<FriendLink> analy(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			JsonNode jNode = jsonMapper.readTree(json);
			TypeFactory typeFactory = TypeFactory.defaultInstance();
			JavaType javaType = typeFactory.constructCollectionType(List.class,
					FriendLink.class);
			// findPath returns the first field named result at any depth, and any parse failure
			// yields null.
			return jsonMapper.readValue(jNode.findPath("result").toString(),
					javaType);
		} catch (Exception e) {
			return null;
		}
	}

	public List<FriendLink> getByChannel(int type, Channel channel, int cityId) {
		return getByChannel(type, channel, cityId, 0, 0);
	}

	public List<FriendLink> getByChannel(int type, String pageUrl,
			Channel channel, int cityId) {
		return getByChannel(type, pageUrl, channel, cityId, 0, 0);
	}

	public List<FriendLink> getByChannel(int type, Channel channel, int cityId,
			int brandId) {
		return getByChannel(type, channel, cityId, brandId, 0);
	}

	public List<FriendLink> getByChannel(int type, Channel channel, int cityId,
			int brandId, int styleId) {
		return getByChannel(type, null, channel, cityId, brandId, styleId);
	}

	public List<FriendLink> getByChannel(int type, String siteUrl,
			Channel channel, int cityId, int brandId, int styleId) {
		try {
			StringBuffer url = new StringBuffer("");
			// Zero or negative ids leave a filter out, which is how the shorter overloads omit
			// them. For example, type 2, channel index 3 and city 10 give
			// "&channel=3&cityId=10&type=2", cache key "2&channel=3&cityId=10&type=2" and query
			// "format=json&channel=3&cityId=10&type=2".
			if (channel.getIndex() > 0) {
				url.append("&channel=" + channel.getIndex());
			}
			if (cityId > 0) {
				url.append("&cityId=" + cityId);
			}
			if (brandId > 0) {
				url.append("&brandId=" + brandId);
			}
			if (styleId > 0) {
				url.append("&styleId=" + styleId);
			}
			if (StringUtils.isNotEmpty(siteUrl)) {
				url.append("&url=" + siteUrl);
			}
			url.append("&type=" + type);
			List<FriendLink> list = null;
			String urlStr = url.toString();
			// Unlike the other lookups, this one returns the stored value for a key the cache does
			// not report as timed out, even when that value is null, and it caches fetched results
			// even when null.
			if (!flCache.isTimeOut(type + urlStr)) {
				list = (List<FriendLink>) flCache.get(type + urlStr);
				return list;
			} else {
				list = analy(searchClient.doQuery("format=json" + urlStr));
				flCache.put(type + urlStr, list);
				return list;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return null;
		}

	}

	public static void freshCache() {
		// Replaces the whole static cache, dropping every entry for all instances.
		flCache = new PerpetualCacheImpl(3600);
	}
}
