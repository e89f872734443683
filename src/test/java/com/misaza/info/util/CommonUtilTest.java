package com.misaza.info.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misaza.info.bean.CarStyle;
import com.misaza.info.service.CommonInfoService;

import java.util.Arrays;

import org.junit.Test;

/** City and brand lookups against the info-service stand-in that stubs/start runs. */
public class CommonUtilTest {

	@Test
	public void infoServiceMaps() {
		assertEquals(Arrays.asList(10, 11, 12, 13, 14), Arrays.asList(CommonInfoService.getCityMap().keySet().toArray()));
		assertEquals("上海", CommonInfoService.getCityMap().get(11).getName());
		assertEquals(Integer.valueOf(14), CommonInfoService.getCityPyToIdMap().get("bh"));
		assertEquals(3, CommonInfoService.getBrandMap().size());
	}

	@Test
	public void cityLookups() {
		assertEquals("bj", CommonUtil.getCityCode(10));
		assertEquals("http://sh.misaza.com", CommonUtil.getCityUrl(11));
		assertEquals("", CommonUtil.getCityUrl(99));
		assertEquals(13, CommonUtil.getCityId("gz"));
		assertEquals(0, CommonUtil.getCityId("xx"));
		assertEquals(0, CommonUtil.getCityId(null));
		assertEquals("广州", CommonUtil.getCityName(13));
		assertEquals("", CommonUtil.getCityName(99));
		assertTrue(CommonUtil.isCityOpen(10));
		assertTrue(CommonUtil.isCityOpen(11));
		assertFalse(CommonUtil.isCityOpen(12));
		assertFalse(CommonUtil.isCityOpen(99));
	}

	@Test
	public void brandLookups() {
		assertEquals("宝马", CommonUtil.getBrandName(2));
		assertEquals(8, CommonUtil.getBrandSeries(3));
		assertEquals("A", CommonUtil.getBrandLevel(1));
		assertEquals("大众", CommonUtil.getBrand(3).getName());
		assertEquals("", CommonUtil.getBrandName(9));
		assertEquals(0, CommonUtil.getBrandSeries(9));
		assertNull(CommonUtil.getBrand(9));
	}

	@Test
	public void passNumLeavesSavedMoneyOut() {
		CarStyle a = new CarStyle();
		a.setPassNum(3);
		a.setSaveMoney(2000);
		CarStyle b = new CarStyle();
		b.setPassNum(4);
		assertEquals(7, CommonUtil.getPassNum(Arrays.asList(a, b)));
		assertEquals(0, CommonUtil.getPassNum(null));
	}
}
