package com.misaza.info.service;

import static org.junit.Assert.assertEquals;

import com.misaza.info.bean.Brand;
import com.misaza.info.bean.CarStyle;
import com.misaza.info.bean.City;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;

/** Against the info-service stand-in that stubs/start runs. */
public class OnLineServiceTest {

	private static List<String> names(List<CarStyle> styles) {
		List<String> names = new ArrayList<String>();
		for (CarStyle style : styles) {
			names.add(style.getName());
		}
		return names;
	}

	@Test
	public void stylesOfCityAndBrand() {
		List<CarStyle> styles = OnLineService.getOnLineStyle(10, 1);
		assertEquals(Arrays.asList("奥迪A4L", "奥迪Q5"), names(styles));
		CarStyle style = styles.get(0);
		assertEquals(30, style.getPassNum());
		assertEquals(CarStyle.HOST_PIC + "/car/101_s.jpg", style.getSpic());
		assertEquals(CarStyle.HOST_PIC + "/car/101_pcb.jpg", style.getBpic());
		assertEquals("http://bj.carshop.example/c101/tuan/", style.getBuyUrl());
		assertEquals(Arrays.asList("宝马3系", "速腾"), names(OnLineService.getHotSearch(10, 2)));
	}

	@Test
	public void hotBrandsAndOpenCities() {
		List<Brand> brands = OnLineService.getHotBrand(10, 2);
		assertEquals(2, brands.size());
		assertEquals("宝马", brands.get(0).getName());
		assertEquals("奥迪", brands.get(1).getName());
		LinkedHashMap<String, List<City>> cities = OnLineService.getChangeCity();
		assertEquals(Arrays.asList("B", "G", "S"), new ArrayList<String>(cities.keySet()));
		assertEquals("北海", cities.get("B").get(1).getName());
		assertEquals(2, cities.get("S").get(0).getOpenStatus());
	}
}
