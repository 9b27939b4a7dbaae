/*
 * Holds a parsed reply whose single Data gives a mapAddress text plus glat and glng strings.
 */
package com.selnolin.clcw.hnyc.model;

public class ConvPhoneMapM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private String mapAddress;
		/**
		 * These arrive as strings and need parsing before any numeric use.
		 */
		private String glat;
		private String glng;

		public String getMapAddress() { return mapAddress; }
		public String getGlat() { return glat; }
		public String getGlng() { return glng; }
	}
}
