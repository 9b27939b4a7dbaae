/*
 * Holds a status code, a message and a list of Data records for products, each with a name, image,
 * price fields, counts, four int flags and a coordinate pair. Only getters are exposed, so a
 * record's fields can't be changed through this class's own methods.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class HotSellM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private int id;
		private String name;
		private String image;
		private String explanation;
		/**
		 * Price, product value, sales count and favourite count are strings, so callers must parse
		 * them before doing arithmetic.
		 */
		private String price;
		private String productValue;
		private String salesNum;
		private String favNum;
		private int isSoldOut;
		private int isSelfSupport;
		private int isAudit;
		private int isDoor;
		/**
		 * Coordinates are kept as strings and need parsing before any numeric use.
		 */
		private String glat;
		private String glng;

		public int getId() { return id; }
		public String getName() { return name; }
		public String getImage() { return image; }
		public String getExplanation() { return explanation; }
		public String getPrice() { return price; }
		public String getProductValue() { return productValue; }
		public String getSalesNum() { return salesNum; }
		public String getFavNum() { return favNum; }
		public int getIsSoldOut() { return isSoldOut; }
		public int getIsSelfSupport() { return isSelfSupport; }
		public int getIsAudit() { return isAudit; }
		public int getIsDoor() { return isDoor; }
		public String getGlat() { return glat; }
		public String getGlng() { return glng; }
	}
}
