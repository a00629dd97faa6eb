/*
 * Holds the settings of a DTMF pager provider: a phone number with an optional country, serial
 * port parameters, wait timeouts, an initial string and a maximum PIN length. Serial setters
 * validate through a lazily created SerialPortParametersChecker, and checkProtocolData re-checks
 * data bits, stop bits, parity and baud rate after the parent's checks. PIN length is stored as -1
 * when unlimited, with int accessors and Integer accessors that map -1 to and from null.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.devices.PhoneNumber;
import com.mitebex.apex.model.engines.SerialPortParametersChecker;
import com.mitebex.apex.model.location.Country;
import com.mitebex.foundation.utility.StringUtility;

public class DtmfServiceProvider extends PagerServiceProvider {

	// Members -----------------------------------------------------------------------------------
	private static final long serialVersionUID = -619879132265311961L;

	/**
	 * Transient, so it is null after deserialization; getChecker recreates it on first use, which
	 * is why every serial check goes through getChecker rather than this field.
	 */
	private transient SerialPortParametersChecker checker;

	private final int DEFAULT_NEXT_TIMEOUT = 10;

	private final int DEFAULT_WAIT_TIMEOUT = 30;

	private PhoneNumber phoneNumber = new PhoneNumber();
	
	private int baudrate = 2400;
	
	private int databits = 8;
	
	private int stopbits = 1;
	
	private int parity = 0;
	
	private int flowControl = 1;
	
	private int waitTimeout = DEFAULT_WAIT_TIMEOUT;

	private int waitNextTimeout = DEFAULT_NEXT_TIMEOUT;
	
	private String initialString;
	
	/**
	 * -1 means no limit; 11 is the starting value.
	 */
	private int maxPINLength = 11;
	
	private Country country;
	
	public DtmfServiceProvider() {
		setProtocolCategory(MessageProtocol.DTMF);
	}
	
	// Methods -----------------------------------------------------------------------------------
	

	@Override
	public int getMaxPINLength() {
		return maxPINLength;
	}

	@Override
	public boolean isMaxPINLengthSet() {
		return maxPINLength != -1;
	}
	
	@Override
	public void setMaxPINLength(int maxPINLength) {
		// Zero is taken to mean no limit and stored as -1; any other value, negatives included, is
		// stored without a range check.
		if(maxPINLength == 0) {
			this.maxPINLength = -1; // No PIN length limit
		}
		else {
			this.maxPINLength = maxPINLength;
		}
	}

	@Override
	public Integer getWebMaxPINLength() {
		if (this.maxPINLength == -1) {
			return null;
		}
		return this.maxPINLength;
	}

	@Override
	public void setWebMaxPINLength(Integer maxPINLength) {
		if(maxPINLength == null) { 
			this.maxPINLength = -1; 
		}
		else {
			// -1 passes through unchecked as no limit, while other values must be at least 1, so 0
			// is rejected here although setMaxPINLength turns 0 into no limit.
			if (maxPINLength != -1) {
				checkRange("", maxPINLength, 1, null);
			}
			this.maxPINLength = maxPINLength;
		}
	}
	
	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getCountryCode() {
		// Gives the country's dial code, or null when no country is set.
		return country == null ? null : country.getDialCode();
	}
	
	public String getAreaCode() {
		return phoneNumber.getAreaCode();
	}

	public void setAreaCode(String areaCode) {
		checkLength("", areaCode, null, 10);
		checkRegex("", areaCode, "");
		phoneNumber.setAreaCode(areaCode);
	}

	public String getSecondNumber() {
		return phoneNumber.getExtension();
	}

	public void setSecondNumber(String secondNumber) {
		phoneNumber.setExtension(secondNumber);
	}
	
	public String getNumber() {
		return phoneNumber.getNumber();
	}

	public void setNumber(String number) {
		checkLength("", number, null, 30);
		checkRegex("", number, "");
		phoneNumber.setNumber(number);
	}

	public PhoneNumber getPhoneNumber() {
		// Copies the country code and dial code from the country only when the number has no
		// country code yet, so a code already set on the number is kept; the stored instance
		// itself is changed and returned.
		if(getCountry() != null && phoneNumber != null 
				&& StringUtility.isEmptyString(phoneNumber.getCountryCode())) {
			phoneNumber.setCountryCode(getCountry().getCountryCode());
			phoneNumber.setCountryDialCode(getCountry().getDialCode());
		}
		return phoneNumber;
	}

	public void setPhoneNumber(PhoneNumber phoneNumber) {
		// A null argument is replaced with an empty PhoneNumber, so the area code, number and
		// extension accessors that delegate to it do not meet a null.
		if(phoneNumber == null) {
			phoneNumber = new PhoneNumber();
		}
		this.phoneNumber = phoneNumber;
	}
	
	/**
	 * @return the baudrate
	 */
	public int getBaudrate() {
		return baudrate;
	}

	/**
	 * @param baudrate the baudrate to set
	 */
	public void setBaudrate(int baudrate) {
		getChecker().checkBaudrate(baudrate);
		this.baudrate = baudrate;
	}

	/**
	 * @return the parity
	 */
	public int getParity() {
		return parity;
	}

	/**
	 * @param parity the parity to set
	 */
	public void setParity(int parity) {
		getChecker().checkParity(parity);
		this.parity = parity;
	}

	/**
	 * @return the flowControl
	 */
	public int getFlowControl() {
		return flowControl;
	}

	/**
	 * @param flowControl the flowControl to set
	 */
	public void setFlowControl(int flowControl) {
		getChecker().checkFlowControl(flowControl);
		this.flowControl = flowControl;
	}

	/**
	 * @return the stopbits
	 */
	public int getStopbits() {
		return stopbits;
	}

	/**
	 * @param stopbits the stopbits to set
	 */
	public void setStopbits(int stopbits) {
		getChecker().checkStopbits(stopbits);

		this.stopbits = stopbits;
	}

	/**
	 * @return the databits
	 */
	public int getDatabits() {
		return databits;
	}

	/**
	 * @param databits the databits to set
	 */
	public void setDatabits(int databits) {
		getChecker().checkDatabits(databits);
		this.databits = databits;
	}

	/**
	 * @return the waitTimeout
	 */
	public int getWaitTimeout() {
		return waitTimeout;
	}

	/**
	 * @param waitTimeout the waitTimeout to set
	 */
	public void setWaitTimeout(final int waitTimeout) {
		// Both timeouts must be at least 2; their defaults are 30 and 10.
		checkRange("", waitTimeout, 2, null);
		this.waitTimeout = waitTimeout;
	}

	/**
	 * @return the waitNextTimeout
	 */
	public int getWaitNextTimeout() {
		return waitNextTimeout;
	}

	/**
	 * @param waitNextTimeout the waitNextTimeout to set
	 */
	public void setWaitNextTimeout(final int waitNextTimeout) {
		checkRange("", waitNextTimeout, 2, null);
		this.waitNextTimeout = waitNextTimeout;
	}
	
	@Override
	public void checkProtocolData() {
		// Runs the parent checks first, then re-validates four serial parameters with the checker;
		// flow control is checked only in its setter.
		super.checkProtocolData();
		getChecker().checkDatabits(getDatabits());
		getChecker().checkStopbits(getStopbits());
		getChecker().checkParity(getParity());
		getChecker().checkBaudrate(getBaudrate());
	}
	
	private SerialPortParametersChecker getChecker() {
		if(checker == null) {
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
