package com.misaza.info.service;

import static org.junit.Assert.assertEquals;

import com.misaza.commons.cache.redis.client.MisazaJedisClient;
import com.misaza.info.bean.GroupBuy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import redis.clients.jedis.JedisPoolConfig;

/** Against the buy_core core that stubs/start loads, caching in Redis. */
public class SearchGroupBuyServiceTest {

	private SearchGroupBuyService service = new SearchGroupBuyService();

	private static List<Integer> cids(List<GroupBuy> list) {
		List<Integer> cids = new ArrayList<Integer>();
		for (GroupBuy buy : list) {
			cids.add(buy.getCid());
		}
		return cids;
	}

	@Test
	public void recommendIsCachedAfterTheFirstCall() {
		MisazaJedisClient redis = new MisazaJedisClient();
		redis.setConfig(new JedisPoolConfig());
		redis.setAddress("127.0.0.1:6379");
		redis.setPrefix("uc");
		redis.init();
		redis.del("10-1-3-null");
		List<GroupBuy> list = service.recommend(10, 1, 3, null);
		assertEquals(Arrays.asList(102, 101, 103), cids(list));
		assertEquals("奥迪Q5团购", list.get(0).getTitle());
		assertEquals(80, list.get(0).getManNum());
		List<GroupBuy> cached = redis.hgetE(List.class, "10-1-3-null", "uc");
		assertEquals(cids(list), cids(cached));
		assertEquals(Arrays.asList(103, 101), cids(service.recommend(10, 1, 2, "manNum asc")));
		redis.destroy();
	}

	@Test
	public void recommendByBosExcludesCids() {
		assertEquals(Arrays.asList(201, 101, 301), cids(service.recommendByBos(10, 1, null, 10, null)));
		List<GroupBuy> list = service.recommendByBos(10, 1, "101,201", 10, null);
		assertEquals(Arrays.asList(301), cids(list));
		assertEquals("5,301", SearchGroupBuyService.getBuyIds(list, "5,"));
		assertEquals("5", SearchGroupBuyService.getBuyIds(null, "5,"));
	}

	@Test
	public void groupCountsPerFieldValue() {
		Map<String, Integer> expected = new HashMap<String, Integer>();
		expected.put("1", 3);
		expected.put("2", 1);
		expected.put("3", 1);
		assertEquals(expected, service.group(10, "bos"));
		Map<String, Integer> brands = service.group(11, "brandId");
		assertEquals(1, brands.size());
		assertEquals(Integer.valueOf(1), brands.get("2"));
	}
}
