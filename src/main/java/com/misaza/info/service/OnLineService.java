/*
 * Fetches car styles, sale cities and hot styles and brands from a service at the configured
 * service_url, decoding the JSON with Gson. All four static methods share one static cache and
 * follow the same steps: look up a key, request on a miss, decode, store a non-null result, and
 * return it. A failed request prints its stack trace and returns whatever had been decoded, which
 * may be null. Keys differ by suffix or layout, so the methods do not overwrite each other's
 * entries.
 */
package com.misaza.info.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misaza.commons.cache.Cache;
import com.misaza.commons.cache.PerpetualCacheImpl;
import com.misaza.commons.http.SearchClient;
import com.misaza.commons.util.Resources;
import com.misaza.info.bean.Brand;
import com.misaza.info.bean.CarStyle;
import com.misaza.info.bean.City;

import java.util.LinkedHashMap;
import java.util.List;

public class OnLineService {
	private static String searchUrl = Resources.getString("service_url");

	private static SearchClient searchClient = new SearchClient(searchUrl);
	private static Gson gson = new Gson();
	/**
	 * Public and static, so every method and any outside caller share the same entries.
	 */
	public static Cache cache = new PerpetualCacheImpl(3600);

	/**
	 * @param cityId
	 * @param brandId
	 * @return 车系
	 */
	public static List<CarStyle> getOnLineStyle(int cityId, int brandId) {
		// For example city 10 and brand 3 give the key "10-3".
		String key = cityId + "-" + brandId;
		List<CarStyle> list = (List<CarStyle>) cache.get(key);
		if (list != null) {
			return list;
		}

		try {
			String rs = searchClient.doQueryByUrl(searchUrl
					+ "online/style/?cityId=" + cityId + "&brandId=" + brandId);

			if (rs != null) {
				list = gson.fromJson(rs, new TypeToken<List<CarStyle>>() {
				}.getType());
			}

			// Only non-null results are stored, so a failed or empty response is requested again
			// on the next call.
			if (list != null) {
				cache.put(key, list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 更换在售城市
	 * 
	 * @return
	 */
	public static LinkedHashMap<String, List<City>> getChangeCity() {
		// One fixed key holds the whole city map, so it is fetched once and then reused.
		// LinkedHashMap keeps the key order of the JSON.
		LinkedHashMap<String, List<City>> changeCity = (LinkedHashMap<String, List<City>>) cache
				.get("changeCity");
		if (changeCity != null) {
			return changeCity;
		}

		try {
			String rs = searchClient.doQueryByUrl(searchUrl + "online/city/");

			if (rs != null) {
				changeCity = gson.fromJson(rs,
						new TypeToken<LinkedHashMap<String, List<City>>>() {
						}.getType());
			}

			if (changeCity != null) {
				cache.put("changeCity", changeCity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return changeCity;
	}

	/**
	 * 热门购车展 车系
	 * 
	 * @return
	 */
	public static List<CarStyle> getHotSearch(int cityId, int limit) {
		// The key combines city and limit, for example "10-8hotSearch", so different limits are
		// cached separately.
		List<CarStyle> styles = (List<CarStyle>) cache.get(cityId+"-"+limit+"hotSearch");
		if(styles != null){
			return styles;
		}
		
		try {
			String rs = searchClient.doQueryByUrl(searchUrl + "online/hotstyle/?cityId="+cityId+"&limit="+limit);
			if(rs != null){
				styles = gson.fromJson(rs,new TypeToken<List<CarStyle>>(){}.getType());
			}
			
			if(styles != null){
				cache.put(cityId+"-"+limit+"hotSearch", styles);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return styles;
	}
	
	/**
	 * 热门购车展 品牌
	 * @param cityId 区域ID
	 * @param limit 返回的数量
	 * @return
	 */
	public static List<Brand> getHotBrand(int cityId, int limit) {
		List<Brand> brands = (List<Brand>) cache.get(cityId+"-"+limit+"hotbrand");
		if(brands != null){
			return brands;
		}
		
		try {
			String rs = searchClient.doQueryByUrl(searchUrl + "online/hotbrand/?cityId="+cityId+"&limit="+limit);
			// The raw response is printed to standard output before decoding.
			System.out.println(rs);
			if(rs != null){
				brands = gson.fromJson(rs,new TypeToken<List<Brand>>(){}.getType());
			}
			
			if(brands != null){
				cache.put(cityId+"-"+limit+"hotbrand", brands);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return brands;
	}

	public static void main(String[] args) {
		getHotBrand(10, 10);
	}
}
