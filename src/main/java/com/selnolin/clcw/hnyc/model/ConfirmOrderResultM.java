package com.selnolin.clcw.hnyc.model;

public class ConfirmOrderResultM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private OrderPayInfo orderPayInfo;

		public OrderPayInfo getOrderPayInfo() { return orderPayInfo; }

		public static class OrderPayInfo {
			private String payInfoId;
			private String total;
			private String appid;
			private String partnerid;
			private String prepayid;
			private String noncestr;
			private String timestamp;
			private String sign;

			public String getPayInfoId() { return payInfoId; }
			public String getTotal() { return total; }
			public String getAppid() { return appid; }
			public String getPartnerid() { return partnerid; }
			public String getPrepayid() { return prepayid; }
			public String getNoncestr() { return noncestr; }
			public String getTimestamp() { return timestamp; }
			public String getSign() { return sign; }
		}
	}
}
