/*
 * Wraps a status, a message string and a list of entries that each hold only a url string. A
 * missing list reads as null.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class TuJiM {
	private int status;
	private String message;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMessage() { return message; }
	public List<Data> getData() { return data; }

	public static class Data {
		private String url;

		public String getUrl() { return url; }
	}
}
