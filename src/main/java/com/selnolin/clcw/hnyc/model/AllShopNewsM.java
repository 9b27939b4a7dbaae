/*
 * Holds the paged news reply that DongTaiFragment parses with Gson. Status 1 counts as success
 * there, and msg is shown otherwise. Each Data supplies the id passed to the detail screen, plus
 * the title, shorthand and time shown in a row.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class AllShopNewsM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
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
