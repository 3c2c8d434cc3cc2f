/*
 * Holds one page of a paged query. The caller sets pageNo, pageSize and optional sort fields,
 * reads getFirst as the row offset, then stores the rows with setResult and the overall count with
 * setTotalCount. getTotalPages, getLast, isHasNext, getNextPage and getPrePage are all derived
 * from pageNo, pageSize and totalCount, and they only become meaningful after totalCount replaces
 * its -1 default. The fluent methods return this so that settings can be chained.
 */
package com.norvivel.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页支持类<br>
 * 
 */
public class Page<T> extends Entity {
	public static final long serialVersionUID = 2683097592497059209L;
	/** 默认页码 **/
	public final static int DefaultPageNo = 1;
	public final static String ASC = "asc";
	public final static String DESC = "desc";
	public int topSize;
	public int refresh;
	public String updated = null;
	/** 每页多少记录条数 **/
	public int pageSize = 1;
	public int pageNo = DefaultPageNo;
	/** 排序字段名 */
	public String orderBy = null;
	/** 排序方向 : 升序(Asc) 或 降序(Desc) */
	public String order = null;
	/** 是否自动统计记录条数 */
	public boolean autoCount = true;
	/** 当前页的查询结果集合 */
	public List<T> result = new ArrayList<T>();
	/** 查询出的记录条数总数 */
	public long totalCount = -1;
	/** 是否正在加载 */
	public boolean loading = false;
	/** 结果集加载错误信息 */
	public String error;

	/**
	 * 构造一个新的Page对象，该对像默认自动统计查询结果的记录条数
	 */
	public Page() {
	}

	/**
	 * 构造一个新的Page对象
	 * 
	 * @param pageSize
	 *            指定每页记录数
	 */
	public Page(int pageSize) {
		// The value is stored as given here, without the lower bound of 1 that setPageSize
		// applies.
		this.pageSize = pageSize;
	}

	/**
	 * 获得当前页的页号,从1开始,默认为1.
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * 设置当前页的页号,从1开始
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
		// Only negative numbers are reset to 1, so a page number of 0 is kept.
		if (pageNo < 0)
			this.pageNo = 1;
	}

	/**
	 * 获得每页的记录数量,默认为1.
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 设置每页的记录数量,默认为1.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		// Keeps pageSize at 1 or more for the division and modulo in getTotalPages.
		if (pageSize < 1)
			this.pageSize = 1;
	}

	public String getError() {
		return error;
	}

	/**
	 * 获得当前页的第一条记录的序号, 从0开始.
	 */
	public int getFirst() {
		// Zero-based offset of the page's first row, for example page 3 with size 10 gives 20.
		return ((pageNo - 1) * pageSize);
	}

	/**
	 * 获得当前页的最后一条记录的序号.
	 */
	public int getLast() {
		// Full pages end at pageNo*pageSize-1; the last page ends at totalCount-1, e.g. 25
		// records, size 10, page 3 gives 24.
		if (pageNo <= getTotalPages() - 1)
			return pageNo * pageSize - 1;
		else
			return (int) totalCount - 1;
	}

	/**
	 * 获得当前页的下一页（如果没有为最后一页）
	 */
	public int getNextPage() {
		// When there is no next page, the current page is returned, except that page 0 becomes 1.
		if (isHasNext())
			return pageNo + 1;
		else
			return pageNo != 0 ? pageNo : 1;
	}

	/**
	 * 获得排序方向.
	 */
	public String getOrder() {
		return order;
	}

	/**
	 * 获得排序字段,无默认值.多个排序字段时用','分隔.
	 */
	public String getOrderBy() {
		return orderBy;
	}

	/**
	 * 获得当前页的上一页（如果没有为第一页）
	 */
	public int getPrePage() {
		if (isHasPre())
			return pageNo - 1;
		else
			return pageNo;
	}

	public int getRefresh() {
		return refresh;
	}

	/**
	 * 获得页内的记录列表.
	 */
	public List<T> getResult() {
		return result;
	}

	public int getTopSize() {
		return topSize;
	}

	/**
	 * 获得总记录数, 默认值为-1.
	 */
	public long getTotalCount() {
		return totalCount;
	}

	/**
	 * 根据pageSize与totalCount计算总页数, 默认值为-1.
	 */
	public long getTotalPages() {
		// A negative count means the total is not known yet, so -1 is returned and isHasNext stays
		// false.
		if (totalCount < 0)
			return -1;

		// Rounds up, for example 25 records with size 10 give 2 whole pages plus a remainder of 5,
		// so 3 pages.
		long count = totalCount / pageSize;
		if (totalCount % pageSize > 0) {
			count++;
		}
		return count;
	}

	public String getUpdated() {
		return updated;
	}

	public boolean isAutoCount() {
		return autoCount;
	}

	/**
	 * 是否还有下一页.
	 */
	public boolean isHasNext() {
		// Page 2 of 3 has a next page, while page 3 of 3 does not.
		return (pageNo + 1 <= getTotalPages());
	}

	/**
	 * 是否还有上一页.
	 */
	public boolean isHasPre() {
		// Page 1 and below have no previous page, so getPrePage returns them unchanged.
		return (pageNo - 1 >= 1);
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * 是否已设置排序字段,无默认值.
	 */
	public boolean isOrderBySetted() {
		// Both the field and the direction must be set, and either one on its own counts as not
		// set.
		return (orderBy != null) && (order != null);
	}

	/**
	 * Chained form of setAutoCount that returns this page.
	 */
	public Page<T> autoCount(boolean theAutoCount) {
		setAutoCount(theAutoCount);
		return this;
	}

	public void setAutoCount(boolean autoCount) {
		this.autoCount = autoCount;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * 设置排序方式向.
	 * 
	 * @param order
	 *            可选值为desc或asc,多个排序字段时用','分隔.
	 */
	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * 排序字段. 多个排序字段时用','分隔.
	 * 
	 * @param orderBy
	 */
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public Page<T> order(String theOrder) {
		setOrder(theOrder);
		return this;
	}

	public Page<T> orderBy(String theOrderBy) {
		setOrderBy(theOrderBy);
		return this;
	}

	/**
	 * 设置当前页的页号,从1开始,连缀风格
	 */
	public Page<T> pageNo_bak(final int thePageNo) {
		setPageNo(thePageNo);
		return this;
	}

	/**
	 * 设置每页的记录数量,默认为1.
	 */
	public Page<T> pageSize_bak(final int thePageSize) {
		setPageSize(thePageSize);
		return this;
	}

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	/**
	 * 设置页内的记录列表.
	 */
	public void setResult(List<T> result) {
		this.result = result;
	}

	public void setTopSize(int topSize) {
		this.topSize = topSize;
	}

	/**
	 * 设置查询出的记录条数总数
	 * 
	 * @param totalCount
	 */
	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}
}
