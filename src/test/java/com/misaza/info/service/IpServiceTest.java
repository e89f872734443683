package com.misaza.info.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Against the info-service stand-in that stubs/start runs. */
public class IpServiceTest {

	@Test
	public void cityOfAddress() {
		IpService ipService = new IpService();
		assertEquals("{\"name\":\"上海\",\"py\":\"sh\",\"openStatus\":2}", ipService.getCity("1.2.3.4"));
		assertEquals("", ipService.getCity("9.9.9.9"));
		assertEquals("{\"name\":\"北京\",\"py\":\"bj\",\"openStatus\":1}", ipService.getDefaultCity("9.9.9.9"));
		assertEquals("{\"name\":\"广州\",\"py\":\"gz\",\"openStatus\":1}", ipService.getDefaultCity("5.6.7.8"));
	}
}
