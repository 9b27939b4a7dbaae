/*
 * Holds a status code, a message and a list of Data records for listing entries. No code here
 * assigns the private fields, so each stays at its Java default (0 or null) until something
 * outside fills it, for example by reflection.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class ErShouFangM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	/**
	 * Returns the stored list itself, not a copy, so a caller that changes it changes this object.
	 */
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private int id;
		private int idtype;
		private String title;
		private String image;
		private String totalMoney;
		private String editTime;
		private String memNickName;
		private String visits;
		private int isTop;
		private String topTime;

		public int getId() { return id; }
		public int getIdtype() { return idtype; }
		public String getTitle() { return title; }
		public String getImage() { return image; }
		public String getTotalMoney() { return totalMoney; }
		public String getEditTime() { return editTime; }
		public String getMemNickName() { return memNickName; }
		public String getVisits() { return visits; }
		public int getIsTop() { return isTop; }
		public String getTopTime() { return topTime; }
	}
}
