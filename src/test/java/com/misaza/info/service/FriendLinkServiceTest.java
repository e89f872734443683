package com.misaza.info.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.misaza.info.bean.FriendLink;
import com.misaza.info.util.Channel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Against the info-service stand-in that stubs/start runs. */
public class FriendLinkServiceTest {

	private FriendLinkService service = new FriendLinkService();

	private static List<String> names(List<FriendLink> links) {
		List<String> names = new ArrayList<String>();
		for (FriendLink link : links) {
			names.add(link.getName());
		}
		return names;
	}

	@Test
	public void byTypeAndUrl() {
		assertEquals(Arrays.asList("汽车之友", "车友会", "报价大全"), names(service.getLinkByFlType(FriendLinkService.FL_TYPE_LINK)));
		List<FriendLink> business = service.getLinkByFlType(FriendLinkService.FL_TYPE_BUSINESS);
		assertEquals(Arrays.asList("奥迪4S店", "宝马经销商"), names(business));
		assertEquals("http://biz1.example/", business.get(0).getUrl());
		assertEquals(Arrays.asList("汽车之友"), names(service.getByUrl(1, "/bj/")));
		assertEquals(0, service.getByUrl(2, "/none/").size());
	}

	@Test
	public void byChannel() {
		assertEquals(Arrays.asList("汽车之友"), names(service.getByChannel(1, Channel.CITYINDEX, 10)));
		assertEquals(Arrays.asList("奥迪4S店", "宝马经销商"), names(service.getByChannel(2, Channel.BRAND, 10)));
		assertEquals(Arrays.asList("宝马经销商"), names(service.getByChannel(2, Channel.BRAND, 10, 2, 201)));
		assertEquals(Arrays.asList("报价大全"), names(service.getByChannel(1, "/price/", Channel.PRICE, 0)));
		assertNull(service.getByChannel(1, null, 10));
	}

	@Test
	public void freshCacheKeepsAnswering() {
		service.getLinkByFlType(FriendLinkService.FL_TYPE_LINK);
		FriendLinkService.freshCache();
		assertEquals(3, service.getLinkByFlType(FriendLinkService.FL_TYPE_LINK).size());
	}
}
