/*
 * Wraps a status, a msg and a list of entries, each describing one listing. An entry has text
 * fields, two int property types, an isTop flag with a topTime string, and a visits count kept as
 * a string.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class XinPanM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int id;
		private String name;
		private String coverImage;
		private String address;
		/**
		 * This nested status is separate from the outer reply status. Both are ints, read through
		 * getters on different classes.
		 */
		private int status;
		private String developer;
		private String price;
		private String openTime;
		private int propertyType1;
		private int propertyType2;
		private int isTop;
		private String topTime;
		private String memNickName;
		private String visits;

		public int getId() { return id; }
		public String getName() { return name; }
		public String getCoverImage() { return coverImage; }
		public String getAddress() { return address; }
		public int getStatus() { return status; }
		public String getDeveloper() { return developer; }
		public String getPrice() { return price; }
		public String getOpenTime() { return openTime; }
		public int getPropertyType1() { return propertyType1; }
		public int getPropertyType2() { return propertyType2; }
		public int getIsTop() { return isTop; }
		public String getTopTime() { return topTime; }
		public String getMemNickName() { return memNickName; }
		public String getVisits() { return visits; }
	}
}
