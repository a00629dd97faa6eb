/*
 * Holds the paging state of a report behind the Page interface: start index, page size, current
 * page number and total record count. It is serializable. Values are stored exactly as the
 * constructor or setters give them, with no validation and nothing derived from one another.
 * toString lists them one per line under labels from STRINGS.
 */
package com.quabelor.reb.client.reporting;

import com.quabelor.reb.client.common.Page;

import java.io.Serializable;

public class ReportPage implements Serializable, Page {

	private static final long serialVersionUID = -434153358336388898L;

	private int startIndex;
	private int pageSize;
	private long currentPage;
	private long totalRecords;

	/**
	 * Filled at class load by the same per-character XOR against a five-entry mask. toString reads
	 * indexes 0 to 4, so all five entries must stay.
	 */
	private static final String[] STRINGS;

	static {
		// XOR-encoded text, decoded once at class load
		String[] encoded = { "", "", "", "", "" };
		int[] mask = { 31, 52, 38, 5, 77 };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ mask[j % mask.length]);
			}
			STRINGS[i] = new String(chars).intern();
		}
	}

	/**
	 * Leaves every value at zero until the setters fill them in.
	 */
	public ReportPage() {

	}

	/**
	 * Arguments are stored unchecked, so negative or mutually inconsistent values pass straight
	 * through.
	 */
	public ReportPage(int startIndex, int pageSize, long currentPage, long totalRecords) {
		super();
		this.startIndex = startIndex;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		this.totalRecords = totalRecords;
	}

	@Override
	public String toString() {
StringBuilder builder=new StringBuilder(
				STRINGS[2]);
builder.append(
				STRINGS[1]).append(
				startIndex).append(
				"\n");
builder.append(
				STRINGS[3]).append(
				pageSize).append(
				"\n");
builder.append(
				STRINGS[0]).append(
				currentPage).append(
				"\n");
builder.append(
				STRINGS[4]).append(
				totalRecords).append(
				"\n");
		return builder.toString();
	}

	@Override
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public long getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(long currentPage) {
		this.currentPage = currentPage;
	}

	@Override
	public long getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(long totalRecords) {
		this.totalRecords = totalRecords;
	}

}
