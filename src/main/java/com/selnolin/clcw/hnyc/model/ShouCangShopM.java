/*
 * Wraps a status, a msg and a list of store entries, each with an int id, a name, a logo image
 * string and a mainProducts string that is not split into items here. Unset fields read as 0 or
 * null.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ShouCangShopM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int id;
		private String name;
		private String logoImage;
		private String mainProducts;

		public int getId() { return id; }
		public String getName() { return name; }
		public String getLogoImage() { return logoImage; }
		public String getMainProducts() { return mainProducts; }
	}
}
