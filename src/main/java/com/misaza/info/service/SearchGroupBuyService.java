/*
 * Searches the buy_core index for group-buy items using query strings built by hand in getUrl.
 * recommend caches non-empty results in a static cache keyed by all of its arguments, while
 * recommendByBos always queries. getBuyIds joins item cids into a comma list, which is the form
 * getUrl's exclusion filter splits. group asks the index for grouping on one field within a city
 * and returns the map SolrResult builds from it.
 */
package com.misaza.info.service;

import com.misaza.commons.bean.SolrResult;
import com.misaza.commons.cache.Cache;
import com.misaza.commons.cache.PerpetualCacheImpl;
import com.misaza.commons.http.SearchClient;
import com.misaza.commons.util.Resources;
import com.misaza.commons.util.StringUtils;
import com.misaza.info.bean.GroupBuy;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SearchGroupBuyService {

	protected static Logger logger = Logger.getLogger(SearchGroupBuyService.class);
	private String searchUrl = Resources.getString("search_engine_addr") + "buy_core/select";
	private SearchClient searchClient = new SearchClient(searchUrl);
	/**
	 * Static, so the cache is shared by all instances while each instance has its own client.
	 */
	private static Cache cache = new PerpetualCacheImpl(3600);

	/**
	 * 获取推荐购买
	 * 
	 * @param cityId
	 * @param brandId
	 * @param limit
	 * @param sort
	 * @return
	 */
	public List<GroupBuy> recommend(int cityId, int brandId, int limit, String sort) {
		try {
			
			// For example city 10, brand 3, limit 6 and no sort give the key "10-3-6-null".
			String key = cityId+"-"+brandId+"-"+limit+"-"+sort;
			List<GroupBuy> list = (List<GroupBuy>) cache.get(key);
			if(list != null){
				return list;
			}
			
			// bos -1 turns off the bos filter and null turns off cid exclusion.
			String rs = searchClient.doQuery(getUrl(cityId, brandId, -1, limit, sort, null));
			list=new SolrResult<GroupBuy>(rs, GroupBuy.class).getResultList();
			// Empty or null lists are not cached, so the next call queries again.
			if(list != null &&list.size()>0){
				cache.put(key, list);
			}
			return list;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;

	}
	
	/**
	 * 根据bos获取购买
	 * 
	 * @param cityId
	 * @param bos
	 * @param cids
	 * @param limit
	 * @param sort
	 * @return
	 */
	public List<GroupBuy> recommendByBos(int cityId, int bos, String cids, int limit, String sort) {
		try {
			
			// brandId -1 turns off the brand filter; cids lists item ids to exclude.
			String rs = searchClient.doQuery(getUrl(cityId, -1, bos, limit, sort, cids));
			return new SolrResult<GroupBuy>(rs, GroupBuy.class).getResultList();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	public String getUrl(int cityId, int brandId, int bos, int limit, String sort, String excludeCids) {
		StringBuffer str = new StringBuffer();
		// The city filter is always present as the main query; brand and bos filters are added
		// only when positive.
		str.append("q=did:" + cityId);
		if (brandId > 0) {
			str.append("&fq=brandId:" + brandId);
		}
		if(bos > 0){
			str.append("&fq=bos:" + bos);
		}
		if(StringUtils.isNotEmpty(excludeCids)){
			// For example "5,8" gives "&fq=cid:(*  NOT 5 NOT 8 )", matching every cid except 5 and
			// 8.
			String[] ids = excludeCids.split(",");
			str.append("&fq=cid:(* ");
			for (String id : ids) {
				str.append(" NOT "+id);
			}
			str.append(" )");
		}
		
		// Always the first page; limit sets how many items come back.
		str.append("&start=0");
		str.append("&rows=" + limit);
		str.append("&wt=json");
		// With no sort given, items are ordered by manNum, highest first.
		if (StringUtils.isNotEmpty(sort))
			str.append("&sort=" + sort);
		else
			str.append("&sort=manNum desc");
		str.append("&fl=id,title,cid,spic,manNum,passNum,did,carstyle,url");
		return str.toString();
	}

	public static String getBuyIds(List<GroupBuy> list, String ids) {
		// ids is used as a prefix with no separator added; for example ids "1," and cids 2 and 3
		// give "1,2,3,", trimmed to "1,2,3".
		String cids = ids;
		if (list != null && list.size() > 0) {

			for (GroupBuy tmp : list) {
				cids += tmp.getCid() + ",";
			}
		}
		if (StringUtils.isNotEmpty(cids) && cids.endsWith(",")) {
			cids = cids.substring(0, cids.length() - 1);
		}
		return cids;
	}
	
	public static void main(String[] args) {
		SearchGroupBuyService service = new SearchGroupBuyService();
		service.group(10, "bos");
	}
	
	public Map<String, Integer> group(int cityId, String groupField){
		try {
			// group.limit=0 asks for the groups without their documents; the result map comes from
			// getGroupMap.
			String url = "q=*&wt=json&indent=true&group=true&group.field="+groupField+"&group.limit=0&fq=did:"+cityId;
			return new SolrResult<GroupBuy>(searchClient.doQuery(url), GroupBuy.class).getGroupMap();
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
		return null;
	}

}
