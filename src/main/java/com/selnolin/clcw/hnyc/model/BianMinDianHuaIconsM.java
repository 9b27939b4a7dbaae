/*
 * Holds a parsed reply whose single Data carries one areaPhone string and a list of categories,
 * each with an id, a cname and an image.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class BianMinDianHuaIconsM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private String areaPhone;
		private ArrayList<CategoryList> categoryList;

		public String getAreaPhone() { return areaPhone; }
		public ArrayList<CategoryList> getCategoryList() { return categoryList; }

		public static class CategoryList {
			/**
			 * The category id is text here, not an int as in most of the other models.
			 */
			private String id;
			private String cname;
			private String image;

			public String getId() { return id; }
			public String getCname() { return cname; }
			public String getImage() { return image; }
		}
	}
}
