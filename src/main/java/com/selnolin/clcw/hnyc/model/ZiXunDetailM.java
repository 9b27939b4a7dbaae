package com.selnolin.clcw.hnyc.model;

public class ZiXunDetailM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private String title;
		private String source;
		private String sourceUrl;
		private String editTime;
		private String content;

		public String getTitle() { return title; }
		public String getSource() { return source; }
		public String getSourceUrl() { return sourceUrl; }
		public String getEditTime() { return editTime; }
		public String getContent() { return content; }
	}
}
