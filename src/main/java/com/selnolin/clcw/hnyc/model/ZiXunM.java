/*
 * Holds a reply whose Data wraps a single newsList, so reaching the entries takes
 * getData().getNewsList() with a null check at each step. Each entry has an int id, a title, a
 * shorthand string and a createTime string.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ZiXunM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private List<NewsList> newsList;

		public List<NewsList> getNewsList() { return newsList; }

		public static class NewsList {
			private int id;
			private String title;
			private String shorthand;
			private String createTime;

			public int getId() { return id; }
			public String getTitle() { return title; }
			public String getShorthand() { return shorthand; }
			public String getCreateTime() { return createTime; }
		}
	}
}
