/*
 * Wraps a status, a msg and a list of product entries: int id, name, image, explanation and a
 * string price. Data mirrors ShouYeM.ProductList field for field but is a separate, unrelated
 * type.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ShouCangProductM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int id;
		private String name;
		private String image;
		private String explanation;
		private String price;

		public int getId() { return id; }
		public String getName() { return name; }
		public String getImage() { return image; }
		public String getExplanation() { return explanation; }
		public String getPrice() { return price; }
	}
}
