package com.misaza.info.service;

import static org.junit.Assert.assertEquals;

import com.misaza.info.bean.Special;

import java.util.List;

import org.junit.Test;

/** Against the special core that stubs/start loads. */
public class SpecialServiceTest {

	@Test
	public void listsTypeOneNewestIdFirst() {
		List<Special> list = new SpecialService().getList(2);
		assertEquals(2, list.size());
		assertEquals("车展专题", list.get(0).getTitle());
		assertEquals("http://zt.example/4/", list.get(0).getUrl());
		assertEquals("2026-03-04", list.get(0).getPubDate());
		assertEquals("新能源专题", list.get(1).getTitle());
		assertEquals(3, new SpecialService().getList(10).size());
	}
}
