/*
 * Holds the settings of a BES pager provider: MDS host address and port, device port, notification
 * URL and a post method. Each setter validates its value through the inherited checkRange or
 * checkLength before storing it. The constructor tags the provider with the BES protocol category,
 * and the two ports start at their defaults of 8080 and 7874.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;

public class BesServiceProvider extends PagerServiceProvider {
	// Members -----------------------------------------------------------------------------------
	private static final long serialVersionUID = -8232402557579598459L;
	
	private final int DEFAULT_MDS_HOST_PORT = 8080;
	private final int DEFAULT_DEVICE_PORT = 7874;
	
	private String mdsHostAddress;

	private int mdsHostPort = DEFAULT_MDS_HOST_PORT;
	
	private int devicePort = DEFAULT_DEVICE_PORT;
	
	private String notificationURL;
	
	private BesPostMethod postMethod = BesPostMethod.SINGLE;
	
	public static enum BesPostMethod{
		SINGLE(""),
		DOUBLE("");
		
		private final String name;
		private BesPostMethod(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
	}
	
	public BesServiceProvider() {
		setProtocolCategory(MessageProtocol.BES);
	}

	// Methods -----------------------------------------------------------------------------------
	
	public int getDevicePort() {
		return devicePort;
	}
	
	public void setDevicePort(int devicePort) {
		// Ports are checked only against a lower bound of 0; no upper bound is passed, and the MDS
		// host port setter does the same.
		checkRange("", devicePort, 0, null);
		this.devicePort = devicePort;
	}

	public String getMdsHostAddress() {
		return mdsHostAddress;
	}
	
	public void setMdsHostAddress(String mdsHostAddress) {
		// The address length is checked between 0 and 100 before storing; the notification URL
		// setter uses 256 as its upper limit.
		checkLength("", mdsHostAddress, 0, 100);
		this.mdsHostAddress = mdsHostAddress;
	}
	
	public int getMdsHostPort() {
		return mdsHostPort;
	}
	
	public void setMdsHostPort(int mdsHostPort) {
		checkRange("", mdsHostPort, 0, null);
		this.mdsHostPort = mdsHostPort;
	}
	
	public String getNotificationURL() {
		return notificationURL;
	}
	
	public void setNotificationURL(String notificationURL) {
		checkLength("", notificationURL, 0, 256);
		this.notificationURL = notificationURL;
	}
	
	public BesPostMethod getPostMethod() {
		return postMethod;
	}
	
	public void setPostMethod(BesPostMethod postMethod) {
		this.postMethod = postMethod;
	}
	
	/**
	 * Returns the enum constant's own name, such as SINGLE, because BesPostMethod does not
	 * override toString; the string held by getName is not used here.
	 */
	public String getPost() {
		return getPostMethod().toString();
	}
}
