/*
 * Wraps a status, a msg and a list of entries, each with an int id, a title, a money string, and
 * startTime and endTime strings. No parsing happens here, and nothing checks that startTime
 * precedes endTime.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class YHQM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int id;
		private String title;
		private String money;
		private String startTime;
		private String endTime;

		public int getId() { return id; }
		public String getTitle() { return title; }
		public String getMoney() { return money; }
		public String getStartTime() { return startTime; }
		public String getEndTime() { return endTime; }
	}
}
