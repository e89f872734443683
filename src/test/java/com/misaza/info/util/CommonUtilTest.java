package com.misaza.info.util;

import static org.junit.Assert.assertEquals;

import com.misaza.info.bean.CarStyle;

import java.util.Arrays;

import org.junit.Test;

public class CommonUtilTest {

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
