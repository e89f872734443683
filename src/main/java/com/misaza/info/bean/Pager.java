/*
 * Page arithmetic for a paged list. The constructor derives the page count and the zero-based row
 * offset, and the other getters give offsets and page-number bounds for rendering a pager bar.
 */
package com.misaza.info.bean;

import java.io.Serializable;

public class Pager implements Serializable{
	private int totalPage;
	private int currentPage;
	private int dataSize;
	private int pageSize;
	private int start;
	public Pager(){
		
	}
	public Pager(int currentPage,int total,int pageSize){
		this.dataSize = total;
		this.pageSize = pageSize;
		// Page numbers below 1 are clamped to 1, but nothing limits the page number at the top.
		if(currentPage >= 1){
			this.currentPage = currentPage;
		}else{
			this.currentPage = 1;
		}
		// Ceiling division, so pageSize must be non-zero; for total 25 and pageSize 10 this gives
		// 2 + 1 = 3 pages, and page 3 starts at row 20.
		this.totalPage  = dataSize/pageSize + (dataSize%pageSize==0?0:1);
		this.start = (this.currentPage - 1)*pageSize;
	}
	
	public boolean getHasNext(){
		if(currentPage <totalPage){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean getHasPrevious(){
		return (this.currentPage!=1);
	}
	
	
	public boolean hasPreviousPage() {
		if (this.currentPage !=1) {
			return true;
		} else {
			return false;
		}
	}

	public int getCurrent(){
		return this.currentPage;
	}
	
	public int getDataSize() {
		return dataSize;
	}

	public int getPageSize() {
		return pageSize;
	}
	
	public int getNext(){
		return this.currentPage*pageSize;
	}
	
	public int getEnd() {
		return (totalPage-1)*pageSize;
	}
	
	public int getBeforeStart() {
		return 1;
	}
	
	public int getBeforeEnd() {
		int end = 0;
		// Near the start, the leading block shows up to 7 page numbers, otherwise only 2, never
		// more than totalPage.
		if(currentPage<=5){
			end = 7;
		}else {
			end =2;
		}
		
		return totalPage > end?end:totalPage;
	}
	
	public int getBehindStart() {
		if(currentPage >= 5){
			System.out.println("getBehindStart="+(currentPage-1));
			return currentPage-1;
		}
		return 0;
	}
	
	public int getBehindEnd() {
		if(currentPage >= 6){
			System.out.println("getBehindEnd="+(currentPage+1>totalPage?totalPage:currentPage+2));
			return currentPage+2>totalPage?totalPage:currentPage+2;
		}
		return 0;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}	
	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getStart() {
		// A start of zero or less falls back to the offset computed from currentPage and pageSize.
		return start>0?start:(currentPage -1)*pageSize;
	}
	public void setStart(int start) {
		this.start = start;
	}
	
}
