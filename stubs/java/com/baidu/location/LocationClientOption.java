// Stand-in for the Baidu location SDK's LocationClientOption: accepted and ignored, the stand-in reports the same location whatever the options.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setAddrType(String type) {
	}

	public void setPriority(int priority) {
	}
}
