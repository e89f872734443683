package com.misaza.commons.bean;

public class SearchParam {
	
	private int styleId;
	private int brandId;
	private int limit = 15;
	private String keyword;
	
	private int cityId;

	private String sortAttribute;
	private int order;
	private String sortExp = "";
	private int startPage = 1;
	
	private String fl;
	
	private String priceMin;
	private String priceMax;
	
	private String type;
	private String bos;
	
	
	public int getStyleId() {
		return styleId;
	}

	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}


	public String getSortAttribute() {
		return sortAttribute;
	}

	public void setSortAttribute(String sortAttribute) {
		this.sortAttribute = sortAttribute;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getSortExp() {
		return sortExp;
	}

	public void setSortExp(String sortExp) {
		this.sortExp = sortExp;
	}

	/**
	 * 获取起始位置
	 *@return
	 */
	public int getStart() {
		// A page at or below 0 is reset to 1 and stored back. Offset is (page-1)*limit: page 3
		// with limit 15 gives 30.
		startPage = startPage<=0?1:startPage;
		return (startPage-1)*limit;
	}

	/**
	 * Uses the same floor of 1 as getStart but does not store the corrected value.
	 */
	public int getStartPage() {
		return startPage<=0?1:startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	

	/**
	 * 设定排序字段
	 *@param attribute
	 *@param order
	 */
	public void setSort(String attribute, int order) {
		// Each call adds to sortExp, comma-separated, instead of replacing it. An order other than
		// 1 or 0 adds nothing to sortExp but is still stored.
		if(order == ORDER_ASC){
			sortExp += (sortExp.isEmpty() ? "" : ",")+attribute+" asc";
		}else if(order==ORDER_DESC){
			sortExp += (sortExp.isEmpty() ? "" : ",")+attribute+" desc";
		}
		this.setSortAttribute(attribute);
		this.setOrder(order);
	}
	
	/**
	 * Order 1 gives asc and 0 gives desc. Any other order falls through to asc; with no
	 * attribute set there is no sort, so it gives an empty string.
	 */
	public String getSortQuery(){
		if(sortAttribute != null){
			if(order == ORDER_ASC){
				return sortAttribute+" asc";
			}else if(order==ORDER_DESC){
				return sortAttribute+" desc";
			}
		}	
		return sortAttribute == null ? "" : sortAttribute+" asc";
	}

	/**
	 * @return the fl
	 */
	public String getFl() {
		return fl;
	}

	/**
	 * @param fl the fl to set
	 */
	public void setFl(String fl) {
		this.fl = fl;
	}

	/**
	 * @return the orderAsc
	 */
	public static int getOrderAsc() {
		return ORDER_ASC;
	}

	/**
	 * @return the orderDesc
	 */
	public static int getOrderDesc() {
		return ORDER_DESC;
	}

	/**
	 * @return the priceMin
	 */
	public String getPriceMin() {
		return priceMin;
	}

	/**
	 * @param priceMin the priceMin to set
	 */
	public void setPriceMin(String priceMin) {
		this.priceMin = priceMin;
	}

	/**
	 * @return the priceMax
	 */
	public String getPriceMax() {
		return priceMax;
	}

	/**
	 * @param priceMax the priceMax to set
	 */
	public void setPriceMax(String priceMax) {
		this.priceMax = priceMax;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * These match the order codes tested in setSort and getSortQuery: 1 is ascending, 0 is
	 * descending.
	 */
	private static final int ORDER_ASC = 1;
	private static final int ORDER_DESC =0;

	/**
	 * @return the bos
	 */
	public String getBos() {
		return bos;
	}

	/**
	 * @param bos the bos to set
	 */
	public void setBos(String bos) {
		this.bos = bos;
	}
	
	
}
