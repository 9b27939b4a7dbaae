// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, handed to the app's IWXAPIEventHandler.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	private int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
