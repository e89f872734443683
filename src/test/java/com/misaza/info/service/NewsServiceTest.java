package com.misaza.info.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.misaza.info.bean.News;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Against the zixun core that stubs/start loads. */
public class NewsServiceTest {

	private NewsService service = new NewsService();

	private static List<Integer> ids(List<News> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (News news : list) {
			ids.add(news.getId());
		}
		return ids;
	}

	@Test
	public void filtersNewestFirst() {
		assertEquals(Arrays.asList(3, 1, 5), ids(service.getList("汽车", null, 0, 0, 10)));
		assertEquals(Arrays.asList(3, 1), ids(service.getList("汽车", null, 10, 0, 10)));
		assertEquals(Arrays.asList(4, 3, 1), ids(service.getList(null, null, 10, 0, 10)));
		assertEquals(Arrays.asList(3, 1), ids(service.getList(null, null, 10, 0, 10, true)));
		assertEquals(Arrays.asList(3, 1), ids(service.getList(null, null, 10, 0, 1, 2, false)));
		assertEquals(Arrays.asList(4), ids(service.getList(null, null, 10, 2, 0, 10, false)));
		assertEquals(Arrays.asList(3), ids(service.getList(null, null, 10, 1, 102, 0, 10, false)));
		assertEquals(Arrays.asList(4, 2), ids(service.doSearch(2, 201, 0, 10, false).getResultList()));
		assertEquals(Arrays.asList(2, 1, 5), ids(service.getList(null, "12", 0, 0, 10)));
		News news = service.getList("展览", null, 0, 0, 10).get(0);
		assertEquals("北京汽车展览开幕", news.getTitle());
		assertEquals("http://pic.example/n1.jpg", news.getPic());
		assertEquals(12, news.getClassId());
		assertEquals("2026-03-01 10:00:00", news.getAddTime());
		assertEquals(5, service.doSearch(null, null, 0, 0, 10).getTotalNum());
	}

	@Test
	public void byIdsAndNoHit() {
		assertEquals(Arrays.asList(1, 4), ids(service.getList("1,4")));
		assertEquals(Arrays.asList(2), ids(service.getList("2")));
		assertNull(service.getList(""));
		assertNull(service.getList("9"));
		assertNull(service.getList("不存在", null, 0, 0, 10));
	}
}
