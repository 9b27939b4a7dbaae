/*
 * Holds a parsed contact reply whose single Data has a name, qq, phone, address, mainProducts,
 * description, glat and glng.
 */
package com.selnolin.clcw.hnyc.model;

public class ContactUsM {
	private int status;
	/**
	 * The text field here is named message, not msg, so a reply's msg key would not fill it under
	 * name-based mapping.
	 */
	private String message;
	private Data data;

	public int getStatus() { return status; }
	public String getMessage() { return message; }
	public Data getData() { return data; }

	public static class Data {
		private String name;
		private String qq;
		private String phone;
		private String address;
		private String mainProducts;
		private String description;
		/**
		 * glat and glng are strings, so any numeric use needs parsing first.
		 */
		private String glat;
		private String glng;

		public String getName() { return name; }
		public String getQq() { return qq; }
		public String getPhone() { return phone; }
		public String getAddress() { return address; }
		public String getMainProducts() { return mainProducts; }
		public String getDescription() { return description; }
		public String getGlat() { return glat; }
		public String getGlng() { return glng; }
	}
}
