/*
 * Holds a status code, a message and a list of Data records, each pairing a productCategoryId
 * string with a name.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class ProductCategoryM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private String productCategoryId;
		private String name;

		public String getProductCategoryId() { return productCategoryId; }
		public String getName() { return name; }
	}
}
