/*
 * Holds the serial-line and password settings that TapServiceProvider inherits: baud rate, data
 * bits, stop bits, parity, flow control and a supportCtl flag. The serial setters call a lazily
 * created SerialPortParametersChecker before storing, and the stop-bit and data-bit setters run a
 * local range check first. After the parent's checks, checkProtocolData re-runs the checker on the
 * stored data bits, stop bits, parity and baud rate. That covers values that never passed through
 * a setter, such as the constructor defaults.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.engines.SerialPortParametersChecker;

public class TaplServiceProvider extends PagerServiceProvider {
	private static final long serialVersionUID = 2864962094611439905L;
	/**
	 * Transient, so it is not serialized and is null after deserialization; reach it only through
	 * getChecker.
	 */
	private transient SerialPortParametersChecker checker;

	private String password;
	private int baudrate;
	private int databits;
	private int stopbits;
	private int parity;
	private int flowControl;
	private boolean supportCtl;

	private static final String[] STRINGS = {decode(""), decode(""), decode("")};
	
	public TaplServiceProvider() {
		// Defaults are assigned directly and bypass the setters' checks; checkProtocolData later
		// validates data bits, stop bits, parity and baud rate.
		password = "";
		baudrate = 2400;
		databits = 7;
		stopbits = 1;
		parity = 2;
		flowControl = 1;
		supportCtl = true;
	    setProtocolCategory(MessageProtocol.TAPL);
	}

	/**
	 * Strings are stored XOR-encoded with a repeating five-value key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public int getBaudrate() {
		return baudrate;
	}

	public void setBaudrate(int baudrate) {
		getChecker().checkBaudrate(baudrate);
		this.baudrate = baudrate;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int parity) {
		this.getChecker().checkParity(parity);
		this.parity = parity;
	}

	public int getFlowControl() {
		return flowControl;
	}

	public void setFlowControl(int flowControl) {
		getChecker().checkFlowControl(flowControl);
		this.flowControl = flowControl;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		// Password capped at 30 characters; the constructor's empty default skips this check.
		checkLength(STRINGS[0], password, null, 30);
		this.password = password;
	}

	public int getStopbits() {
		return stopbits;
	}

	public void setStopbits(int stopbits) {
		// The local range of 1 to 2 is evaluated before the checker's own rule.
		checkRange(STRINGS[1], stopbits, 1, 2);
		getChecker().checkStopbits(stopbits);
		this.stopbits = stopbits;
	}

	public boolean isSupportCtl() {
		return supportCtl;
	}

	public void setSupportCtl(boolean supportCtl) {
		this.supportCtl = supportCtl;
	}

	public int getDatabits() {
		return databits;
	}

	public void setDatabits(int databits) {
		// Data bits are limited to 5 through 8 locally, then passed to the checker.
		checkRange(STRINGS[2], databits, 5, 8);
		getChecker().checkDatabits(databits);
		this.databits = databits;
	}
	
   @Override
   public void checkProtocolData() {
       // Flow control is not re-checked here; it is validated only in setFlowControl.
       super.checkProtocolData();
       getChecker().checkDatabits(this.getDatabits());
       getChecker().checkStopbits(this.getStopbits());
       getChecker().checkParity(this.getParity());
       getChecker().checkBaudrate(this.getBaudrate());
   }
   
   private SerialPortParametersChecker getChecker() {
	   // Lazy creation restores the checker after deserialization, since the transient field comes
	   // back null.
	   if (checker == null) {
		   checker = new SerialPortParametersChecker();
	   }
	   return checker;
   }
}
