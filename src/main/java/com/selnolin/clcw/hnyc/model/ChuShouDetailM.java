/*
 * Holds a parsed detail reply for one listing in a single Data object. It carries idtype, the text
 * and int attributes of the property, contact details, a description and up to four images.
 */
package com.selnolin.clcw.hnyc.model;

public class ChuShouDetailM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		/**
		 * This Data has idtype but no separate id field, unlike ChuZuDetailM.Data and
		 * ErShouFangDetailM.Data.
		 */
		private int idtype;
		private String title;
		private String communityName;
		private String address;
		/**
		 * propertyType and apartment are int codes, while area, floors, buildingYear and
		 * totalMoney are text, so callers parse those before any arithmetic.
		 */
		private int propertyType;
		private String renovation;
		private String direction;
		private int apartment;
		private String propertyRight;
		private String floors;
		private String buildingYear;
		private String area;
		private String totalMoney;
		private String contacts;
		private String phone;
		private String description;
		/**
		 * Four fixed image slots are used instead of a list, and missing ones stay null.
		 */
		private String image1;
		private String image2;
		private String image3;
		private String image4;

		public int getIdtype() { return idtype; }
		public String getTitle() { return title; }
		public String getCommunityName() { return communityName; }
		public String getAddress() { return address; }
		public int getPropertyType() { return propertyType; }
		public String getRenovation() { return renovation; }
		public String getDirection() { return direction; }
		public int getApartment() { return apartment; }
		public String getPropertyRight() { return propertyRight; }
		public String getFloors() { return floors; }
		public String getBuildingYear() { return buildingYear; }
		public String getArea() { return area; }
		public String getTotalMoney() { return totalMoney; }
		public String getContacts() { return contacts; }
		public String getPhone() { return phone; }
		public String getDescription() { return description; }
		public String getImage1() { return image1; }
		public String getImage2() { return image2; }
		public String getImage3() { return image3; }
		public String getImage4() { return image4; }
	}
}
