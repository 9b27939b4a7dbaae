/*
 * Wraps a status code, a msg string and a list of Data entries, each carrying one searchConditions
 * string. A missing list reads back as null, not as an empty list.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class SearchM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private String searchConditions;

		public String getSearchConditions() { return searchConditions; }
	}
}
