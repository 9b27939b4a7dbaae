/*
 * Holds a parsed order-confirmation reply for one store. It carries the store name, logo, phone
 * and address, the freight and totals, and the listed products.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class ConfirmOrderM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private String storeName;
		private String logoImage;
		private String storePhone;
		private String storeAddres;
		/**
		 * freight and totalPrice are doubles taken as sent, and nothing here computes totalPrice
		 * from the products.
		 */
		private double freight;
		private double totalPrice;
		private int totalNum;
		private ArrayList<ProductList> productList;

		public String getStoreName() { return storeName; }
		public String getLogoImage() { return logoImage; }
		public String getStorePhone() { return storePhone; }
		public String getStoreAddres() { return storeAddres; }
		public double getFreight() { return freight; }
		public double getTotalPrice() { return totalPrice; }
		public int getTotalNum() { return totalNum; }
		public ArrayList<ProductList> getProductList() { return productList; }

		/**
		 * Each product has its own id apart from storeProductId, plus a unit proPrice and a
		 * quantity.
		 */
		public static class ProductList {
			private int id;
			private int storeProductId;
			private String productName;
			private String proImage;
			private String explanation;
			/**
			 * proPrice is a double, so adding prices can give binary rounding results such as 0.1
			 * + 0.2 = 0.30000000000000004 in display code.
			 */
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
