package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ShoppShouYeM {
	private int status;
	private String message;
	private Data data;

	public int getStatus() { return status; }
	public String getMessage() { return message; }
	public Data getData() { return data; }

	public static class Data {
		private List<AppColumn> appColumn;
		private List<ImageList> imageList;
		private List<ShowImageList> showImageList;
		private List<StoreIconsList> storeIconsList;
		private List<ProductList> productList;

		public List<AppColumn> getAppColumn() { return appColumn; }
		public List<ImageList> getImageList() { return imageList; }
		public List<ShowImageList> getShowImageList() { return showImageList; }
		public List<StoreIconsList> getStoreIconsList() { return storeIconsList; }
		public List<ProductList> getProductList() { return productList; }
	}

	public static class AppColumn {
		private String id;
		private String name;
		private int isHide;

		public String getId() { return id; }
		public String getName() { return name; }
		public int getIsHide() { return isHide; }
	}

	public static class ImageList {
		private int id;
		private int type;
		private String title;
		private String image;
		private String url;
		private int objectId;

		public int getId() { return id; }
		public int getType() { return type; }
		public String getTitle() { return title; }
		public String getImage() { return image; }
		public String getUrl() { return url; }
		public int getObjectId() { return objectId; }
	}

	public static class ProductList {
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

	public static class ShowImageList {
		private int id;
		private int type;
		private String title;
		private String image;
		private String url;
		private int objectId;

		public int getId() { return id; }
		public int getType() { return type; }
		public String getTitle() { return title; }
		public String getImage() { return image; }
		public String getUrl() { return url; }
		public int getObjectId() { return objectId; }
	}

	public static class StoreIconsList {
		private String name;
		private int type;
		private String url;
		private String image;

		public String getName() { return name; }
		public int getType() { return type; }
		public String getUrl() { return url; }
		public String getImage() { return image; }
	}
}
