/*
 * Carries a single store record with descriptive text, images, integer flags, freight strings and
 * two nested lists: products and custom product categories. Each ProductList entry has its own
 * isDoor beside the store-level isDoor in Data, so the two can differ and must be read separately.
 * Only getters exist, so unset fields read as 0 or null.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ShopM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private String name;
		private String description;
		private String logoImage;
		private String themeImage;
		private int openStatus;
		private int isSelfSupport;
		private int isAudit;
		private int isDoor;
		private String freight;
		private String freightAvoid;
		private List<ProductList> productList;
		private List<CustomProCategoryList> customProCategoryList;

		public String getName() { return name; }
		public String getDescription() { return description; }
		public String getLogoImage() { return logoImage; }
		public String getThemeImage() { return themeImage; }
		public int getOpenStatus() { return openStatus; }
		public int getIsSelfSupport() { return isSelfSupport; }
		public int getIsAudit() { return isAudit; }
		public int getIsDoor() { return isDoor; }
		public String getFreight() { return freight; }
		public String getFreightAvoid() { return freightAvoid; }
		public List<ProductList> getProductList() { return productList; }
		public List<CustomProCategoryList> getCustomProCategoryList() { return customProCategoryList; }

		/**
		 * Pairs a customProCategoryId with a name. ProductList carries no category id, so these
		 * entries cannot be matched to products from this class alone.
		 */
		public static class CustomProCategoryList {
			private int customProCategoryId;
			private String name;

			public int getCustomProCategoryId() { return customProCategoryId; }
			public String getName() { return name; }
		}

		public static class ProductList {
			private int id;
			private String name;
			private String image;
			private String explanation;
			/**
			 * Price is a string; callers must parse it before comparing or adding prices.
			 */
			private String price;
			private int salesNum;
			private int favNum;
			private int isSoldOut;
			private int isDoor;

			public int getId() { return id; }
			public String getName() { return name; }
			public String getImage() { return image; }
			public String getExplanation() { return explanation; }
			public String getPrice() { return price; }
			public int getSalesNum() { return salesNum; }
			public int getFavNum() { return favNum; }
			public int getIsSoldOut() { return isSoldOut; }
			public int getIsDoor() { return isDoor; }
		}
	}
}
