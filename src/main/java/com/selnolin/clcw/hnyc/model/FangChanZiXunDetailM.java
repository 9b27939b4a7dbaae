/*
 * Holds a status code, two text fields and a single Data record with an id, title, source, source
 * URL, creation time and content, all read only through getters.
 */
package com.selnolin.clcw.hnyc.model;

public class FangChanZiXunDetailM {
	private int status;
	private String msg;
	/**
	 * Kept apart from msg, so a caller that reads only one of the two misses any text stored in
	 * the other.
	 */
	private String message;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public String getMessage() { return message; }
	public Data getData() { return data; }

	public static class Data {
		private int id;
		private String title;
		private String source;
		private String sourceUrl;
		private String createTime;
		private String content;

		public int getId() { return id; }
		public String getTitle() { return title; }
		public String getSource() { return source; }
		public String getSourceUrl() { return sourceUrl; }
		public String getCreateTime() { return createTime; }
		public String getContent() { return content; }
	}
}
