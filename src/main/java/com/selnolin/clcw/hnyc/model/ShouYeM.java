/*
 * Describes one reply whose Data carries a version string and a download URL followed by ten
 * lists, each mapped to its own nested static type. ImageList, ShowImageList, StoreIconsList and
 * ProductList are extended by ShoppShouYeM, so adding or removing fields here changes that class
 * as well. The classes only expose getters and nothing inside assigns a field. Anything absent
 * stays 0 or null, and an absent list returns null, not an empty list.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ShouYeM {
	private int status;
	private String message;
	private Data data;

	public int getStatus() { return status; }
	public String getMessage() { return message; }
	public Data getData() { return data; }

	/**
	 * Version and downloadUrl are plain strings. Any comparison against another version string has
	 * to be done by the caller, since no compare logic exists here.
	 */
	public static class Data {
		private String version;
		private String downloadUrl;
		private List<AppColumn> appColumn;
		private List<EmptyColumnList> emptyColumnList;
		private List<ImageList> imageList;
		private List<ShowImageList> showImageList;
		private List<StoreIconsList> storeIconsList;
		private List<QuickConvList> quickConvList;
		private List<NewsList> newsList;
		private List<CityActivityList> cityActivityList;
		private List<ConvList> convList;
		private List<ProductList> productList;

		public String getVersion() { return version; }
		public String getDownloadUrl() { return downloadUrl; }
		public List<AppColumn> getAppColumn() { return appColumn; }
		public List<EmptyColumnList> getEmptyColumnList() { return emptyColumnList; }
		public List<ImageList> getImageList() { return imageList; }
		public List<ShowImageList> getShowImageList() { return showImageList; }
		public List<StoreIconsList> getStoreIconsList() { return storeIconsList; }
		public List<QuickConvList> getQuickConvList() { return quickConvList; }
		public List<NewsList> getNewsList() { return newsList; }
		public List<CityActivityList> getCityActivityList() { return cityActivityList; }
		public List<ConvList> getConvList() { return convList; }
		public List<ProductList> getProductList() { return productList; }
	}

	/**
	 * Here id is an int, while ShoppShouYeM.AppColumn declares it as a String, so values from the
	 * two replies are read with different getter types.
	 */
	public static class AppColumn {
		private int id;
		private String name;
		private int isHide;
		private String moreUrl;

		public int getId() { return id; }
		public String getName() { return name; }
		public int getIsHide() { return isHide; }
		public String getMoreUrl() { return moreUrl; }
	}

	/**
	 * Id is a string here but an int in ImageList and ProductList, so ids from different lists
	 * cannot be compared without conversion. Money is also a string, paired with the int isCharge
	 * flag.
	 */
	public static class CityActivityList {
		private String id;
		private String title;
		private String imageUrl;
		private String activeTime;
		private int isCharge;
		private String money;

		public String getId() { return id; }
		public String getTitle() { return title; }
		public String getImageUrl() { return imageUrl; }
		public String getActiveTime() { return activeTime; }
		public int getIsCharge() { return isCharge; }
		public String getMoney() { return money; }
	}

	/**
	 * Visits is held as a string, so sorting by it numerically needs a parse. Type and isTop are
	 * ints whose values are not checked here.
	 */
	public static class ConvList {
		private String id;
		private int type;
		private String title;
		private String contacts;
		private String createTime;
		private String visits;
		private int isTop;
		private String topTime;

		public String getId() { return id; }
		public int getType() { return type; }
		public String getTitle() { return title; }
		public String getContacts() { return contacts; }
		public String getCreateTime() { return createTime; }
		public String getVisits() { return visits; }
		public int getIsTop() { return isTop; }
		public String getTopTime() { return topTime; }
	}

	/**
	 * Unlike AppColumn, this type has no id field; besides isHide, position is its only int.
	 */
	public static class EmptyColumnList {
		private int position;
		private String name;
		private int isHide;
		private String moreUrl;
		private String contentUrl;

		public int getPosition() { return position; }
		public String getName() { return name; }
		public int getIsHide() { return isHide; }
		public String getMoreUrl() { return moreUrl; }
		public String getContentUrl() { return contentUrl; }
	}

	/**
	 * ImageList and ShowImageList declare the same six fields with the same types but are separate
	 * classes, so an instance of one cannot be used as the other.
	 */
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

	public static class NewsList {
		private String id;
		private String title;
		private String createTime;

		public String getId() { return id; }
		public String getTitle() { return title; }
		public String getCreateTime() { return createTime; }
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

	/**
	 * QuickConvList and StoreIconsList both hold a name, an int type and a url; only
	 * StoreIconsList adds an image string.
	 */
	public static class QuickConvList {
		private String name;
		private int type;
		private String url;

		public String getName() { return name; }
		public int getType() { return type; }
		public String getUrl() { return url; }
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
