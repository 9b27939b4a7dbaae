/*
 * Holds a status code, a message and a List of Data records. Each has an id, idtype, title,
 * apartment, total money, edit time, top flag and top time, nickname and visits.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class QiuGouM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int id;
		private int idtype;
		private String title;
		private int apartment;
		private String totalMoney;
		private String editTime;
		/**
		 * isTop is an int and topTime is a string, so an unset isTop reads as 0 and an unset
		 * topTime as null.
		 */
		private int isTop;
		private String topTime;
		private String memNickName;
		private String visits;

		public int getId() { return id; }
		public int getIdtype() { return idtype; }
		public String getTitle() { return title; }
		public int getApartment() { return apartment; }
		public String getTotalMoney() { return totalMoney; }
		public String getEditTime() { return editTime; }
		public int getIsTop() { return isTop; }
		public String getTopTime() { return topTime; }
		public String getMemNickName() { return memNickName; }
		public String getVisits() { return visits; }
	}
}
