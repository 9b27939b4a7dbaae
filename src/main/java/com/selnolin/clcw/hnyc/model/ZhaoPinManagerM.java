/*
 * Wraps a status, a msg and a list of entries. Each holds an int id, a separate int favId and an
 * int type, plus title, image, salary, edit time, company, contacts and workplace strings. Params
 * keeps one Data instance in a static field, so an entry from this list can outlive the reply that
 * carried it.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ZhaoPinManagerM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int id;
		private int favId;
		private int type;
		private String title;
		private String image;
		private String salary;
		private String editTime;
		private String company;
		private String contacts;
		private String workplace;

		public int getId() { return id; }
		public int getFavId() { return favId; }
		public int getType() { return type; }
		public String getTitle() { return title; }
		public String getImage() { return image; }
		public String getSalary() { return salary; }
		public String getEditTime() { return editTime; }
		public String getCompany() { return company; }
		public String getContacts() { return contacts; }
		public String getWorkplace() { return workplace; }
	}
}
