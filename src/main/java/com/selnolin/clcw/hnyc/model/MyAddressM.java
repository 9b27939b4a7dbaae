/*
 * Holds a status code, a message and a list of Data records, each with an int id, a real name, a
 * phone number and an address, read only through getters.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class MyAddressM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private int id;
		private String realName;
		private String phone;
		private String address;

		public int getId() { return id; }
		public String getRealName() { return realName; }
		public String getPhone() { return phone; }
		public String getAddress() { return address; }
	}
}
