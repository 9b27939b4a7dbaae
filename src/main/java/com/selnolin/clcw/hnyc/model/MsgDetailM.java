/*
 * Holds a status code, a message and one Data record with an int storeId and four strings: name,
 * title, send time and content.
 */
package com.selnolin.clcw.hnyc.model;

public class MsgDetailM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		/**
		 * A storeId that was never set reads as 0.
		 */
		private int storeId;
		private String name;
		private String title;
		private String sendTime;
		private String content;

		public int getStoreId() { return storeId; }
		public String getName() { return name; }
		public String getTitle() { return title; }
		public String getSendTime() { return sendTime; }
		public String getContent() { return content; }
	}
}
