/*
 * Holds a status code, a message and one Data record that pairs an activity name with a list of
 * product entries. The nesting goes three levels deep: HuoDongM, then Data, then one
 * Data.ActivityList per product. Callers reach the products through getData().getProductList().
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class HuoDongM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private String activityName;
		/**
		 * Each element is a Data.ActivityList. Neither Data nor this list is assigned here, so
		 * both can be null and must be checked before iterating.
		 */
		private ArrayList<ActivityList> productList;

		public String getActivityName() { return activityName; }
		public ArrayList<ActivityList> getProductList() { return productList; }

		public static class ActivityList {
			private int id;
			private String name;
			private String image;
			private String explanation;
			private String price;
			private String productValue;
			private String salesNum;
			private int isSoldOut;
			private int isSelfSupport;
			private int isAudit;
			private String glat;
			private String glng;

			public int getId() { return id; }
			public String getName() { return name; }
			public String getImage() { return image; }
			public String getExplanation() { return explanation; }
			public String getPrice() { return price; }
			public String getProductValue() { return productValue; }
			public String getSalesNum() { return salesNum; }
			public int getIsSoldOut() { return isSoldOut; }
			public int getIsSelfSupport() { return isSelfSupport; }
			public int getIsAudit() { return isAudit; }
			public String getGlat() { return glat; }
			public String getGlng() { return glng; }
		}
	}
}
