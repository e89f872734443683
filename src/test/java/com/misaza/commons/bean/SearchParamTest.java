/*
 * Checks SearchParam's paging arithmetic and how repeated sort calls build its sort expression.
 */
package com.misaza.commons.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchParamTest {

	@Test
	public void pagingStartsAtPageOne() {
		SearchParam param = new SearchParam();
		param.setStartPage(3);
		// start is (page − 1) × limit, so the default limit must be 15: (3 − 1) × 15 = 30.
		assertEquals(30, param.getStart());
		param.setStartPage(-2);
		// A page below one is clamped to page one.
		assertEquals(1, param.getStartPage());
		param.setLimit(10);
		// Page one with limit 10 starts at row (1 − 1) × 10 = 0.
		assertEquals(0, param.getStart());
	}

	@Test
	public void sortAddsToExpression() {
		SearchParam param = new SearchParam();
		param.setSort("price", SearchParam.getOrderAsc());
		assertEquals("price asc", param.getSortQuery());
		param.setSort("id", SearchParam.getOrderDesc());
		// Each setSort joins a comma-separated expression, while getSortQuery holds only the
		// latest pair.
		assertEquals("price asc,id desc", param.getSortExp());
		assertEquals("id desc", param.getSortQuery());
		// An order code that is neither the asc nor the desc value reads as asc in getSortQuery,
		// but it does not join getSortExp.
		param.setSort("name", 7);
		assertEquals("price asc,id desc", param.getSortExp());
		assertEquals("name asc", param.getSortQuery());
	}
}
