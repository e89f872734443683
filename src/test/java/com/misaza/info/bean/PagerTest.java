package com.misaza.info.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PagerTest {

	@Test
	public void pageArithmetic() {
		Pager pager = new Pager(3, 25, 10);
		assertEquals(3, pager.getTotalPage());
		assertEquals(20, pager.getStart());
		assertEquals(30, pager.getNext());
		assertEquals(20, pager.getEnd());
		assertFalse(pager.getHasNext());
		assertEquals(3, pager.getBeforeEnd());
		Pager clamped = new Pager(0, 25, 10);
		assertEquals(1, clamped.getCurrent());
		assertTrue(clamped.getHasNext());
		Pager late = new Pager(8, 100, 10);
		assertEquals(2, late.getBeforeEnd());
		assertEquals(7, late.getBehindStart());
		assertEquals(10, late.getBehindEnd());
	}

	@Test
	public void previousPageOnlyAfterPageOne() {
		assertFalse(new Pager(1, 25, 10).hasPreviousPage());
		assertFalse(new Pager(1, 25, 10).getHasPrevious());
		assertTrue(new Pager(2, 25, 10).hasPreviousPage());
		assertTrue(new Pager(2, 25, 10).getHasPrevious());
	}
}
