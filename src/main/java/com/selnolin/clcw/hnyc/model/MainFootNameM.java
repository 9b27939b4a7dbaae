/*
 * Holds a status code and one Data record of display settings: a logo URL, a background image,
 * five bottom labels, and a type and URL pair for each of bottom positions 2 to 4. Unlike the
 * other classes here, it has no message field, and its Data is the only one with setters.
 */
package com.selnolin.clcw.hnyc.model;

public class MainFootNameM {
	private int status;
	private Data data;

	public int getStatus() { return status; }
	public Data getData() { return data; }

	public static class Data {
		private String logoUrl;
		private String centerBgImage;
		private String appBottom1;
		private String appBottom2;
		private String appBottom3;
		private String appBottom4;
		private String appBottom5;
		/**
		 * Types and URLs exist only for positions 2, 3 and 4. Positions 1 and 5 have a label but
		 * no type or URL.
		 */
		private int bottomType2;
		private int bottomType3;
		private int bottomType4;
		private String bottomUrl2;
		private String bottomUrl3;
		private String bottomUrl4;

		public String getLogoUrl() { return logoUrl; }
		public String getCenterBgImage() { return centerBgImage; }
		public String getAppBottom1() { return appBottom1; }
		/**
		 * Setters exist only for the five labels, so callers can overwrite them in place after the
		 * record has been filled.
		 */
		public void setAppBottom1(String appBottom1) { this.appBottom1 = appBottom1; }
		public String getAppBottom2() { return appBottom2; }
		public void setAppBottom2(String appBottom2) { this.appBottom2 = appBottom2; }
		public String getAppBottom3() { return appBottom3; }
		public void setAppBottom3(String appBottom3) { this.appBottom3 = appBottom3; }
		public String getAppBottom4() { return appBottom4; }
		public void setAppBottom4(String appBottom4) { this.appBottom4 = appBottom4; }
		public String getAppBottom5() { return appBottom5; }
		public void setAppBottom5(String appBottom5) { this.appBottom5 = appBottom5; }
		public int getBottomType2() { return bottomType2; }
		public int getBottomType3() { return bottomType3; }
		public int getBottomType4() { return bottomType4; }
		public String getBottomUrl2() { return bottomUrl2; }
		public String getBottomUrl3() { return bottomUrl3; }
		public String getBottomUrl4() { return bottomUrl4; }
	}
}
