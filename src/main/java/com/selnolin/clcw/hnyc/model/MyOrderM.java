/*
 * Holds a status code, a message and a list of Data records, one per order. Each order carries
 * store details, a payment type, a price, freight, an item count, state text, a receive flag and a
 * nested list of OrderDetailList lines. To read a line, go through getData(), then the order's
 * getOrderDetailList(), then the line's getters.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class MyOrderM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private int id;
		private String orderNo;
		private String storeName;
		private String storeAddress;
		private String storePhone;
		private String logoImage;
		private int paymentType;
		/**
		 * Price is a double here while freight is a string, so combining them needs a parse step
		 * first.
		 */
		private double price;
		private String productFreight;
		private int totalNum;
		private String stateStr;
		private int isReceive;
		/**
		 * Not assigned in this class, so it can be null; check it before iterating.
		 */
		private ArrayList<OrderDetailList> orderDetailList;

		public int getId() { return id; }
		public String getOrderNo() { return orderNo; }
		public String getStoreName() { return storeName; }
		public String getStoreAddress() { return storeAddress; }
		public String getStorePhone() { return storePhone; }
		public String getLogoImage() { return logoImage; }
		public int getPaymentType() { return paymentType; }
		public double getPrice() { return price; }
		public String getProductFreight() { return productFreight; }
		public int getTotalNum() { return totalNum; }
		public String getStateStr() { return stateStr; }
		public int getIsReceive() { return isReceive; }
		public ArrayList<OrderDetailList> getOrderDetailList() { return orderDetailList; }

		public static class OrderDetailList {
			private int storeProductId;
			private String name;
			private String images1;
			private String explain;
			/**
			 * This nested class has the same fields as OrderDetailM.Data.OrderDetailList but is a
			 * separate type, so one can't be passed where the other is expected.
			 */
			private double price;
			private int quantity;

			public int getStoreProductId() { return storeProductId; }
			public String getName() { return name; }
			public String getImages1() { return images1; }
			public String getExplain() { return explain; }
			public double getPrice() { return price; }
			public int getQuantity() { return quantity; }
		}
	}
}
