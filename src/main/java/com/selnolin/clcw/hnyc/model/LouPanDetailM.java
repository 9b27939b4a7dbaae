/*
 * Holds a status code, a message and one Data record with a name, cover image, contact phone,
 * prices, dates, rates, property details, location, companies and description. Every field is
 * private and has only a getter, and nothing in this class assigns any of them.
 */
package com.selnolin.clcw.hnyc.model;

public class LouPanDetailM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private String name;
		private String coverImage;
		/**
		 * This status belongs to the Data record and is separate from the outer LouPanDetailM
		 * status; the two getters read different fields.
		 */
		private int status;
		private String phone;
		private String openTime;
		private String visits;
		private String memNickName;
		private String price;
		private String priceDetails;
		private String enterTime;
		private String volumeRate;
		private String greenRate;
		/**
		 * The two property types are ints, so one that was never set reads as 0. Price, rates, fee
		 * and areas are strings and need parsing before any arithmetic.
		 */
		private int propertyType1;
		private int propertyType2;
		private String renovation;
		private String propertyRight;
		private String propertyFee;
		private String area;
		private String buildArea;
		private String address;
		private String propertyCompany;
		private String developer;
		private String description;

		public String getName() { return name; }
		public String getCoverImage() { return coverImage; }
		public int getStatus() { return status; }
		public String getPhone() { return phone; }
		public String getOpenTime() { return openTime; }
		public String getVisits() { return visits; }
		public String getMemNickName() { return memNickName; }
		public String getPrice() { return price; }
		public String getPriceDetails() { return priceDetails; }
		public String getEnterTime() { return enterTime; }
		public String getVolumeRate() { return volumeRate; }
		public String getGreenRate() { return greenRate; }
		public int getPropertyType1() { return propertyType1; }
		public int getPropertyType2() { return propertyType2; }
		public String getRenovation() { return renovation; }
		public String getPropertyRight() { return propertyRight; }
		public String getPropertyFee() { return propertyFee; }
		public String getArea() { return area; }
		public String getBuildArea() { return buildArea; }
		public String getAddress() { return address; }
		public String getPropertyCompany() { return propertyCompany; }
		public String getDeveloper() { return developer; }
		public String getDescription() { return description; }
	}
}
