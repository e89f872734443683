/*
 * Supplies city and brand lookup maps loaded as JSON from a remote service and kept in a shared
 * static cache. Each getter checks the cache first and treats a null or empty map as a miss. On a
 * miss it fetches the full URL built from service_url plus a fixed path, parses it with Gson and
 * caches only non-empty results. Any failure is printed, and the method returns whatever it held,
 * which may be null.
 */
package com.misaza.info.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misaza.commons.cache.Cache;
import com.misaza.commons.cache.PerpetualCacheImpl;
import com.misaza.commons.http.SearchClient;
import com.misaza.commons.util.Resources;
import com.misaza.info.bean.Brand;
import com.misaza.info.bean.City;

import java.util.LinkedHashMap;

public class CommonInfoService {
	/**
	 * Public and static, so the keys "citymap", "brandmap" and "citypytoid" are shared with any
	 * other code using this cache.
	 */
	public static Cache cache = new PerpetualCacheImpl(3600 * 24);
	private static String searchUrl = Resources.getString("service_url");
	private static SearchClient searchClient = new SearchClient(searchUrl);
	private static Gson gson = new Gson();

	public static LinkedHashMap<Integer, City> getCityMap() {
		LinkedHashMap<Integer, City> cityMap = (LinkedHashMap<Integer, City>) cache
				.get("citymap");
		if (cityMap != null && cityMap.size() > 0)
			return cityMap;
		try {
			// doQueryByUrl ignores the client's base URL, so the full address is built here.
			String rs = searchClient.doQueryByUrl(searchUrl
					+ "info/citymap/");
			if (rs != null) {
				// The TypeToken keeps the generic key and value types, which a plain class literal
				// would lose.
				cityMap = gson.fromJson(rs,
						new TypeToken<LinkedHashMap<Integer, City>>() {
						}.getType());
				if (cityMap != null && cityMap.size() > 0)
					cache.put("citymap", cityMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityMap;
	}

	public static LinkedHashMap<Integer, Brand> getBrandMap() {
		LinkedHashMap<Integer, Brand> brandMap = (LinkedHashMap<Integer, Brand>) cache
				.get("brandmap");
		if (brandMap != null && brandMap.size() > 0)
			return brandMap;
		try {
			String rs = searchClient.doQueryByUrl(searchUrl + "info/brandmap/");
			if (rs != null) {
				brandMap = gson.fromJson(rs,
						new TypeToken<LinkedHashMap<Integer, Brand>>() {
						}.getType());
				if (brandMap != null && brandMap.size() > 0)
					cache.put("brandmap", brandMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brandMap;
	}

	public static LinkedHashMap<String, Integer> getCityPyToIdMap() {
		LinkedHashMap<String, Integer> cityMap = (LinkedHashMap<String, Integer>) cache
				.get("citypytoid");
		if (cityMap != null && cityMap.size() > 0)
			return cityMap;
		try {
			String rs = searchClient.doQueryByUrl(searchUrl
					+ "info/citypytoid/");
			if (rs != null) {
				cityMap = gson.fromJson(rs,
						new TypeToken<LinkedHashMap<String, Integer>>() {
						}.getType());
				if (cityMap != null && cityMap.size() > 0)
					cache.put("citypytoid", cityMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityMap;
	}

	public static void main(String[] args) {
		System.out.println(getBrandMap());
	}
}
