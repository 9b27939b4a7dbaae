/*
 * Holds a status code, a message and a list of Data records, one per store. Each has a store id,
 * name, logo, item total, price total, freight text and a nested list of ProductList entries.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class MyShoppingCarM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private int storeId;
		private String storeName;
		private String logoImage;
		/**
		 * The totals are stored as given and are not computed from productList here. For two
		 * entries with quantity 2 at proPrice 5.0, nothing in this class ensures that totalNum is
		 * 4 or totalPrice is 10.0.
		 */
		private int totalNum;
		private double totalPrice;
		private String freightExplain;
		private ArrayList<ProductList> productList;

		public int getStoreId() { return storeId; }
		public String getStoreName() { return storeName; }
		public String getLogoImage() { return logoImage; }
		public int getTotalNum() { return totalNum; }
		public double getTotalPrice() { return totalPrice; }
		public String getFreightExplain() { return freightExplain; }
		public ArrayList<ProductList> getProductList() { return productList; }

		public static class ProductList {
			private int id;
			private int storeProductId;
			private String productName;
			private String proImage;
			private String explanation;
			private double proPrice;
			private int quantity;

			public int getId() { return id; }
			public int getStoreProductId() { return storeProductId; }
			public String getProductName() { return productName; }
			public String getProImage() { return proImage; }
			public String getExplanation() { return explanation; }
			public double getProPrice() { return proPrice; }
			public int getQuantity() { return quantity; }
		}
	}
}
