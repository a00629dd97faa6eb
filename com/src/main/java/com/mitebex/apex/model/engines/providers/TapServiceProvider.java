/*
 * Extends the TAPL serial settings with a dialled target: a PhoneNumber, a Country, an initial
 * string and a maximum message length. The area code and number are checked by length and regex
 * before they are written into the stored PhoneNumber. getPhoneNumber fills that object's country
 * fields from the Country while they are empty. Message length stores -1 for the absent value, and
 * the web getter and setter map that to and from null. checkProtocolData adds a non-empty number
 * rule to the parent's serial checks.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.devices.PhoneNumber;
import com.mitebex.apex.model.location.Country;
import com.mitebex.foundation.utility.StringUtility;

public class TapServiceProvider extends TaplServiceProvider {

	private static final long serialVersionUID = -1458444310428170083L;

	/**
	 * Created in the constructor and replaced only by a non-null value, so the getters dereference
	 * it directly.
	 */
	private PhoneNumber phoneNumber;
	
	private Country country;
	private String initialString;
	
	/**
	 * Starts at 160; -1 stands for the absent value that getWebMaxMessageLength exposes as null.
	 */
	private int maxMessageLength = 160;

	private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode("")};
	
	public TapServiceProvider() {
		phoneNumber = new PhoneNumber();
	    setProtocolCategory(MessageProtocol.TAP);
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
				key = 37;
				break;
			case 1:
				key = 59;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 78;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public int getMaxMessageLength() {
		return maxMessageLength;
	}

	@Override
	public void setMaxMessageLength(int maxMessageLength) {
		// Zero becomes -1, so setMaxMessageLength(0) makes getWebMaxMessageLength return null; all
		// other values, including negatives, are stored without a check.
		if (maxMessageLength == 0) {
			this.maxMessageLength = -1;
		} else {
			this.maxMessageLength = maxMessageLength;
		}
	}
	
	@Override
	public void setWebMaxMessageLength(Integer maxMessageLength) {
		if (maxMessageLength == null) {
			this.maxMessageLength = -1;
		} else {
			if (maxMessageLength != -1) {
				// Only values other than -1 go through checkRange, with a lower bound of 10 and no
				// upper bound given; -1 is stored directly.
				checkRange(STRINGS[4], maxMessageLength, 10, null);
			}
			this.maxMessageLength = maxMessageLength;
		}
	}

	@Override
	public Integer getWebMaxMessageLength() {
		// Example: after setMaxMessageLength(0) the field is -1 and this returns null; after
		// setMaxMessageLength(200) it returns 200.
		if (maxMessageLength == -1) {
			return null;
		} else {
			return maxMessageLength;
		}
	}
	
	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getCountryCode() {
		// Returns the country's dial code, not its country code, or null when no country is set.
		return country == null ? null : country.getDialCode();
	}

	public String getAreaCode() {
		return phoneNumber.getAreaCode();
	}
	
	public void setAreaCode(String areaCode) {
		// The length limit of 10 is checked before the regex, and both run before the PhoneNumber
		// is touched.
		checkLength(STRINGS[0], areaCode, null, 10);
		checkRegex(STRINGS[0], areaCode, STRINGS[1]);
		phoneNumber.setAreaCode(areaCode);
	}
	
	public PhoneNumber getPhoneNumber() {
		// Copies the country code and dial code into the PhoneNumber only while its country code
		// is empty, so a later setCountry does not overwrite values already filled in; the stored
		// object itself is returned.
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
		checkLength(STRINGS[2], number, null, 30);
		checkRegex(STRINGS[2], number, STRINGS[3]);
		// Reached only after both checks, so a null number still goes through checkLength and
		// checkRegex first.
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
	
   @Override
   public void checkProtocolData() {
       super.checkProtocolData();
       // Goes through getPhoneNumber, so validation also fills in the country fields; only the
       // number must be non-empty, not the area code.
       if (StringUtility.isEmptyString(getPhoneNumber().getNumber())) {
           throw new AlarmPointInvalidDataException(logString(LogMessages.TAP_EMPTY_PHONE_NUMBER));
       }
   }

	public String getInitialString() {
		return initialString;
	}

	public void setInitialString(String initialString) {
		this.initialString = initialString;
	}
}
