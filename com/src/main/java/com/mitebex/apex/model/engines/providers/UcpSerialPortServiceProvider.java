/*
 * Configures a UCP provider reached over a serial line and a dialled number. It holds a
 * PhoneNumber with area code and number, a Country, an initial string, and baud rate, data bits,
 * stop bits, parity, flow control and handshaking. Phone fields are checked by length and regex,
 * and serial fields by local ranges and a lazily created SerialPortParametersChecker, before they
 * are stored; handshaking and the initial string are stored unchecked. getPhoneNumber fills the
 * PhoneNumber's country fields from the Country while they are empty. checkProtocolData requires a
 * non-empty phone number string and re-validates four serial values after the parent's checks.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.devices.PhoneNumber;
import com.mitebex.apex.model.engines.SerialPortParametersChecker;
import com.mitebex.apex.model.location.Country;
import com.mitebex.foundation.utility.StringUtility;

/**
 * UCP over Serial Port Engine.
 */
public class UcpSerialPortServiceProvider extends UcpServiceProvider {
	private static final long serialVersionUID = 3321320314534233405L;
	
	/**
	 * Transient and rebuilt on demand by getChecker, because it is null after deserialization.
	 */
	private transient SerialPortParametersChecker checker;

	/**
	 * This class never sets it to null: the constructor creates it and setPhoneNumber rejects
	 * null.
	 */
	private PhoneNumber phoneNumber;
	private int baudrate;
	private int databits;
	private int stopbits;
	private int parity;
	private int flowControl;
	private int handshaking;
	
	private String initialString;
	private Country country;	
	
	/**
	 * Values passed to the inherited checks: 0 and 3 are the first argument for number and area
	 * code, 1 and 2 are their regex arguments, and 4 and 5 are the first argument for data bits
	 * and stop bits.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	public UcpSerialPortServiceProvider() {
		// Serial defaults match TaplServiceProvider's, with handshaking starting at 0; none of
		// these assignments go through the setters.
		phoneNumber = new PhoneNumber();
		baudrate = 2400;
		databits = 7;
		stopbits = 1;
		parity = 2;
		flowControl = 1;
		handshaking = 0;
	    setProtocolCategory(MessageProtocol.PUCP);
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
				key = 91;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getCountryCode() {
		// Yields the Country's dial code, or null when no country is set.
		return country == null ? null : country.getDialCode();
	}

	public String getAreaCode() {
		return phoneNumber.getAreaCode();
	}
	
	public void setAreaCode(String areaCode) {
		// Area code: at most 10 characters, then the regex in STRINGS[2], both before the
		// PhoneNumber changes.
		checkLength(STRINGS[3], areaCode, null, 10);
		checkRegex(STRINGS[3], areaCode, STRINGS[2]);
		phoneNumber.setAreaCode(areaCode);
	}
	
	public PhoneNumber getPhoneNumber() {
		// Copies the country code and dial code from the Country only when the PhoneNumber has no
		// country code yet. Once set, they stay even if setCountry is later called with another
		// Country.
		if (getCountry() != null && phoneNumber != null && StringUtility.isEmptyString(phoneNumber.getCountryCode())) {
			phoneNumber.setCountryCode(getCountry().getCountryCode());
			phoneNumber.setCountryDialCode(getCountry().getDialCode());
		}

		return phoneNumber;
	}
	
	public String getNumber() {
		return phoneNumber.getNumber();
	}

	public void setNumber(String number) {
		checkLength(STRINGS[0], number, null, 30);
		checkRegex(STRINGS[0], number, STRINGS[1]);
		// The null check follows the length and regex checks, so those checks receive the null
		// first.
		if (number == null) {
			throw new NullPointerException();
		}
		phoneNumber.setNumber(number);
	}

	public void setPhoneNumber(PhoneNumber phoneNumber) {
		if (phoneNumber == null) {
			throw new NullPointerException();
		}
		this.phoneNumber = phoneNumber;
	}
	
	public int getBaudrate() {
		return baudrate;
	}

	public void setBaudrate(int baudrate) {
		getChecker().checkBaudrate(baudrate);
		this.baudrate = baudrate;
	}
	
	public int getHandshaking() {
		return handshaking;
	}

	public void setHandshaking(int handshaking) {
		// Handshaking is stored as given, with no checker call.
		this.handshaking = handshaking;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int parity) {
		getChecker().checkParity(parity);
		this.parity = parity;
	}

	public int getFlowControl() {
		return flowControl;
	}

	public void setFlowControl(int flowControl) {
		getChecker().checkFlowControl(flowControl);
		this.flowControl = flowControl;
	}

	public int getStopbits() {
		return stopbits;
	}

	public void setStopbits(int stopbits) {
		// Stop bits: local range 1 to 2, then the checker.
		checkRange(STRINGS[5], stopbits, 1, 2);
		getChecker().checkStopbits(stopbits);
		this.stopbits = stopbits;
	}

	public int getDatabits() {
		return databits;
	}

	public void setDatabits(int databits) {
		checkRange(STRINGS[4], databits, 5, 8);
		getChecker().checkDatabits(databits);
		this.databits = databits;
	}
	
   @Override
   public void checkProtocolData() {
       super.checkProtocolData();
       // Tests the PhoneNumber's string form rather than only the number; calling getPhoneNumber
       // here also fills in its country fields first.
       if (StringUtility.isEmptyString(getPhoneNumber().toString())) {
           throw new AlarmPointInvalidDataException(logString(LogMessages.UCP_EMPTY_PHONE_NUMBER));
       }
       // Re-validates stored serial values, including constructor defaults that bypassed the
       // setters; flow control and handshaking are not re-checked.
       getChecker().checkDatabits(this.getDatabits());
       getChecker().checkStopbits(this.getStopbits());
       getChecker().checkParity(this.getParity());
       getChecker().checkBaudrate(this.getBaudrate());
   }
   
  
   private SerialPortParametersChecker getChecker() {
	   // Created at first use, so a deserialized instance gets a new checker.
	   if (checker == null) {
		   checker = new SerialPortParametersChecker();
	   }
	   return checker;
   }
   
   public String getInitialString() {
	   return initialString;
   }
   
   public void setInitialString(String initialString) {
	   this.initialString = initialString;
   }
}
