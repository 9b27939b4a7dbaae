/*
 * Holds a parsed detail reply for one listing in a single Data object. It carries the ids,
 * membersId, title, contacts, edit time, nickname, visits, totalMoney, property attributes
 * including propertyRight, a description and four image slots.
 */
package com.selnolin.clcw.hnyc.model;

public class ErShouFangDetailM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		/**
		 * id, membersId and idtype are separate ints. Each reads 0 when the reply omits it, which
		 * a caller cannot tell apart from a real 0.
		 */
		private int id;
		private int membersId;
		private int idtype;
		private String title;
		private String contacts;
		private String phone;
		private String editTime;
		private String memNickName;
		private String visits;
		/**
		 * totalMoney, area, floors and visits are text, so a caller parses them before comparing
		 * or summing; apartment and propertyType, by contrast, are int codes.
		 */
		private String totalMoney;
		private String communityName;
		private int apartment;
		private String area;
		private int propertyType;
		private String propertyRight;
		private String renovation;
		private String direction;
		private String floors;
		private String address;
		private String description;
		/**
		 * Each image slot is its own field, so a listing with fewer images leaves the remaining
		 * slots null.
		 */
		private String image1;
		private String image2;
		private String image3;
		private String image4;

		public int getId() { return id; }
		public int getMembersId() { return membersId; }
		public int getIdtype() { return idtype; }
		public String getTitle() { return title; }
		public String getContacts() { return contacts; }
		public String getPhone() { return phone; }
		public String getEditTime() { return editTime; }
		public String getMemNickName() { return memNickName; }
		public String getVisits() { return visits; }
		public String getTotalMoney() { return totalMoney; }
		public String getCommunityName() { return communityName; }
		public int getApartment() { return apartment; }
		public String getArea() { return area; }
		public int getPropertyType() { return propertyType; }
		public String getPropertyRight() { return propertyRight; }
		public String getRenovation() { return renovation; }
		public String getDirection() { return direction; }
		public String getFloors() { return floors; }
		public String getAddress() { return address; }
		public String getDescription() { return description; }
		public String getImage1() { return image1; }
		public String getImage2() { return image2; }
		public String getImage3() { return image3; }
		public String getImage4() { return image4; }
	}
}
