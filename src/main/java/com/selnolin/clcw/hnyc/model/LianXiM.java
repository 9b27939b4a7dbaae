/*
 * Holds a status code, a message and one Data record with three strings, cityAddress, cityPhone
 * and comInfo, all read through getters.
 */
package com.selnolin.clcw.hnyc.model;

public class LianXiM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private String cityAddress;
		private String cityPhone;
		private String comInfo;

		public String getCityAddress() { return cityAddress; }
		public String getCityPhone() { return cityPhone; }
		public String getComInfo() { return comInfo; }
	}
}
