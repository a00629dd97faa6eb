/*
 * Holds the connection settings of an SNPP pager provider: server address and port, account and
 * password, poll frequency and default poll period, and two-way and multiple-message flags. The
 * setters for address, account, password and port validate through inherited checkLength and
 * checkRange before storing. The poll and flag setters store values as given. checkProtocolData
 * runs after the parent's checks and rejects a missing server or a non-positive port. It repairs
 * too-small poll values in place instead of failing.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.foundation.utility.StringUtility;

public class SnppServiceProvider extends PagerServiceProvider implements QueryableProvider {

	private static final long serialVersionUID = 4063864886969894261L;
	/**
	 * Port used until setServerPort is called; setServerPort itself accepts 1 to 65535.
	 */
	private static final int DEFAULT_PORT = 444;
	/**
	 * Poll frequency set by the constructor, and restored by checkProtocolData when the stored
	 * frequency is below DEFAULT_MIN_POLL_INTERVAL.
	 */
	private static final int DEFAULT_POLL_INTERVAL = 60;
	private int pollFrequency;
	private String serverIp;
	private int serverPort;
	private String account;
	private String password;

	private int defaultPollPeriod;
	/**
	 * Default poll period set by the constructor, and the fallback that checkProtocolData writes
	 * back when the period drops below DEFAULT_MIN_POLL_PERIOD.
	 */
	private static final int DEFAULT_POLL_PERIOD = 3600;
	private boolean twoWay;
	private boolean supportMultipleMessages;
	
	/**
	 * Values passed as the first argument to the inherited checks: index 0 for the server address,
	 * 1 for the account, 2 for the port and 3 for the password.
	 */
	private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode("")};

	/**
	 * Starts as two-way with multiple messages switched off, and registers the SNPP protocol
	 * category with the parent.
	 */
	public SnppServiceProvider () {
		serverPort = DEFAULT_PORT;
		pollFrequency = DEFAULT_POLL_INTERVAL;
		defaultPollPeriod = DEFAULT_POLL_PERIOD;
		twoWay = true;
		supportMultipleMessages = false;
	    setProtocolCategory(MessageProtocol.SNPP);
	}

	/**
	 * Strings are stored XOR-encoded with a repeating five-value key.
	 */
	private static String decode(String s) {
		// Works on a copy of the characters and picks the key by index modulo 5, so index 5 reuses
		// the index-0 key; the result is interned so equal decoded strings share one instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 51;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		// The length check, with a maximum of 100, runs before the assignment, so if it throws,
		// the previous account stays.
		checkLength(STRINGS[1], account, null, 100);
		this.account = account;
	}

	/**
	 * Reads the same field as getServerIp; checkProtocolData reads the address through this
	 * getter.
	 */
	public String getServerAddress() {
		return serverIp;
	}	
	
	public void setServerIp(String serverIp) {
		// Limits the address to 100 characters; no format check is applied here.
		checkLength(STRINGS[0], serverIp, null, 100);

		this.serverIp = serverIp;
	}
	
	public String getServerIp() {
		return serverIp;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		// The password cap is 30 characters, shorter than the 100 allowed for server address and
		// account.
		checkLength(STRINGS[3], password, null, 30);
		this.password = password;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		// The range 1 to 65535 covers every valid TCP port number.
		checkRange(STRINGS[2], serverPort, 1, 65535);
		this.serverPort = serverPort;
	}

	@Override
    public int getPollFrequency() {
		return pollFrequency;
	}

	@Override
    public void setPollFrequency(int pollFrequency) {
		this.pollFrequency = pollFrequency;
	}

	public boolean isTwoWay() {
		return twoWay;
	}

	public void setTwoWay(boolean twoWay) {
		this.twoWay = twoWay;
	}
	
	   @Override
	   public void checkProtocolData() {
	       // Parent validation runs first, so its failures are reported before the SNPP-specific
	       // ones.
	       super.checkProtocolData();
	       // An empty server address is fatal, unlike the poll values below, which are corrected
	       // rather than rejected.
	       if (StringUtility.isEmptyString(getServerAddress())) {
	           throw new AlarmPointInvalidDataException(logString(LogMessages.SNPP_EMPTY_SER_ERROR));
	       }
	       if (this.getServerPort() <= 0) {
	           throw new AlarmPointInvalidDataException(logString(LogMessages.SNPP_INVALID_PORT_ERROR));
	       }
	       // Example: for a frequency below DEFAULT_MIN_POLL_INTERVAL, a warning logs the bad
	       // value, the minimum and 60, and the frequency becomes 60.
	       if (this.getPollFrequency() < DEFAULT_MIN_POLL_INTERVAL) {
	           logWarn(LogMessages.GEN_INVALID_POLL_INTERVAL_ERROR, getPollFrequency(), DEFAULT_MIN_POLL_INTERVAL, DEFAULT_POLL_INTERVAL);
	           this.setPollFrequency(DEFAULT_POLL_INTERVAL);
	       }
	       // The poll period gets the same repair: a value under DEFAULT_MIN_POLL_PERIOD is logged
	       // and replaced by 3600, so calling this method can change the object.
	       if (this.getDefaultPollPeriod() < DEFAULT_MIN_POLL_PERIOD) {
	           logWarn(LogMessages.GEN_INVALID_POLL_PERIOD_ERROR, getDefaultPollPeriod(),
	                   DEFAULT_MIN_POLL_PERIOD, DEFAULT_POLL_PERIOD);
	           this.setDefaultPollPeriod(DEFAULT_POLL_PERIOD);
	       }
	   }

	@Override
	public int getDefaultPollPeriod() {
		return this.defaultPollPeriod;
	}
	
	@Override
	public void setDefaultPollPeriod (int defaultPollPeriod) {
		this.defaultPollPeriod = defaultPollPeriod;	
	}

	public boolean isSupportMultipleMessages() {
		return supportMultipleMessages;
	}

	public void setSupportMultipleMessages(boolean supportMultipleMessages) {
		this.supportMultipleMessages = supportMultipleMessages;
	}
	
}
