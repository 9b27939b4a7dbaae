/*
 * Holds a status code, a message and one Data record. It has an id, membersId, idtype, title,
 * address, property type, apartment, rent, configure, contacts, phone, description, edit time,
 * nickname and visits.
 */
package com.selnolin.clcw.hnyc.model;

public class QiuZuDetailM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private int id;
		/**
		 * The int ids read as 0 when they were never set.
		 */
		private int membersId;
		private int idtype;
		private String title;
		private String address;
		private int propertyType;
		private int apartment;
		/**
		 * rent is a string, so it needs parsing before arithmetic. This record has rent in place
		 * of the area, totalMoney and renovation fields found in QiuGouDetailM.Data.
		 */
		private String rent;
		private String configure;
		private String contacts;
		private String phone;
		private String description;
		private String editTime;
		private String memNickName;
		private String visits;

		public int getId() { return id; }
		public int getMembersId() { return membersId; }
		public int getIdtype() { return idtype; }
		public String getTitle() { return title; }
		public String getAddress() { return address; }
		public int getPropertyType() { return propertyType; }
		public int getApartment() { return apartment; }
		public String getRent() { return rent; }
		public String getConfigure() { return configure; }
		public String getContacts() { return contacts; }
		public String getPhone() { return phone; }
		public String getDescription() { return description; }
		public String getEditTime() { return editTime; }
		public String getMemNickName() { return memNickName; }
		public String getVisits() { return visits; }
	}
}
