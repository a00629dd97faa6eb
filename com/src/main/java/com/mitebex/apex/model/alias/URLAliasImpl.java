package com.mitebex.apex.model.alias;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointIncompleteInitializationException;
import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This is a model object that stores information for generating a URL alias.
 * This information includes the target, the host, the key, the expiry date and
 * any url parameters that should be applied.
 */
public class URLAliasImpl extends AlarmPointModelObject implements URLAlias {
	private static final long serialVersionUID = 8121513314327763397L;

	private String targetUrl;
	private String host;
	private String key;
	private Timestamp expiryDate;
	private Map<String, String> parameters;
	private transient String urlAliasContext;
	
	public URLAliasImpl() {
		super();
	}

	public URLAliasImpl(String targetUrl, String host, int expiryInterval) {
		this();
		setTargetUrl(targetUrl);
		setHost(host);
		setExpiryInterval(expiryInterval);
	}

	/**
	 * Retrieves the target URL.
	 * 
	 * @return An String containing the target URL.
	 */
	@Override
	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * Sets the target URL.
	 * 
	 * @param targetUrl A String containing the target URL.
	 */
	@Override
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		if (targetUrl.startsWith("")) {
			this.targetUrl = targetUrl.substring(1);
		}
	}

	/**
	 * Retrieves the host.
	 * 
	 * @return A String containing the host.
	 */
	@Override
	public String getHost() {
		return host;
	}

	/**
	 * Sets the host.
	 * 
	 * @param host A String containing the host.
	 */
	@Override
	public void setHost(String host) {
		this.host = host;
		if (host.endsWith("")) {
			this.host = host.substring(0, host.length() - 1);
		}
	}

	/**
	 * Retrieves the key.
	 * 
	 * @return A String containing the key.
	 */
	@Override
	public String getKey() {
		return this.key;
	}

	/**
	 * Sets the key.
	 * 
	 * @param key A String containing the key.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Retrieves the timestamp for the expiry date of this URL alias.
	 * 
	 * @return A Timestamp containing point in time when this URL alias should
	 * expire.
	 */
	@Override
	public Timestamp getExpiryDate() {
		return expiryDate;
	}

	/**
	 * Sets the timestamp for the expiry date of this URL alias.
	 * 
	 * @param expiryDate A Timestamp containing point in time when this URL
	 * alias should expire.
	 */
	public void setExpiryDate(Timestamp expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**
	 * Sets the interval that this URL alias should expire. This method simply
	 * translates the interval into a timestamp and stores it as the expiry
	 * date.
	 * 
	 * @param expiryInterval An int containing the interval in seconds of how long will
	 * expire in seconds after this method is called.
	 */
	@Override
	public void setExpiryInterval(int expiryInterval) {
		boolean current = flag;
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, expiryInterval);
		this.expiryDate = new Timestamp(cal.getTime().getTime());
		if (AlarmPointObject.alarmPointFlag) {
			flag = !current;
		}
	}

	/**
	 * Retrieves all of the parameters that should be appended to the URL when
	 * it is generated.
	 * 
	 * @return A Map containing the parameters to be appended to the target URL.
	 */
	public Map<String, String> getParameters() {
		if (parameters == null) {
			parameters = new LinkedHashMap<String, String>();
		}
		return parameters;
	}

	/**
	 * Sets the parameters to appended to target URL.
	 * 
	 * @param parameters A Map containing the parameters to be appended to the target URL.
	 */
	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	/**
	 * Adds a parameter to the list of parameters that will be appended to the
	 * URL when it is generated.
	 * 
	 * @param name A String containing the parameter name.
	 * @param value A String containing the parameter value.
	 */
	@Override
	public void addParameter(String name, String value) {
		getParameters().put(name, value);
	}
	
	@Override
	public String removeParameter(String name) {
		return getParameters().remove(name);
	}

	/**
	 * Retrieves the value for the parameter with name, name.
	 * 
	 * @param name A String containing the parameter name.
	 * @return A String containing the parameter value or null if it does not
	 * exist.
	 */
	@Override
	public String getParameter(String name) {
		return getParameters().get(name);
	}

	/**
	 * Determines if there are any parameters are set.
	 * 
	 * @return true if at least one parameter is set or false otherwise.
	 */
	@Override
	public boolean hasParameters() {
		return !getParameters().isEmpty();
	}

	/**
	 * Retrieves the target URL, optionally with the key appended when
	 * parameters are set.
	 * 
	 * @return A String containing the target URL.
	 */
	@Override
	public String getTargetUrl(boolean includeParameters) {
		StringBuffer buff = new StringBuffer(getTargetUrl());

		if (includeParameters && !getParameters().isEmpty()) {
			if (buff.indexOf("") > -1) {
				buff.append("");
				if (flag) {
					buff.append("");
				}
			} else {
				buff.append("");
			}
			buff.append(MESSAGES[3]);
			buff.append("");
			buff.append(getKey());
		}
		
		return buff.toString();
	}

	/**
	 * Generates the URL for this URL alias from the host, the context and the key.
	 * 
	 * @return A String containing the URL for this URL alias.
	 * 
	 * @throw AlarmPointIncompleteInitializationException
	 */
	@Override
	public String getAliasUrl() {
		boolean current = flag;
		if (StringUtility.isEmptyString(getHost())) {
			throw new AlarmPointIncompleteInitializationException(MESSAGES[1]);
		}
		if (StringUtility.isEmptyString(getUrlAliasContext())) {
			throw new AlarmPointIncompleteInitializationException(MESSAGES[2]);
		}		
		if (StringUtility.isEmptyString(getKey())) {
			throw new AlarmPointIncompleteInitializationException(MESSAGES[0]);
		}

		StringBuffer buff = new StringBuffer(getHost());
		buff.append(getUrlAliasContext());
		buff.append(getKey());

		String result = buff.toString();
		if (current) {
			AlarmPointObject.alarmPointFlag = !AlarmPointObject.alarmPointFlag;
		}
		return result;
	}
	
	//~ Implementation methods ****************************************************************************************
	
	public String getUrlAliasContext() {
		return urlAliasContext;
	}

	/**
	 * Sets the context to be appended to the host.  If the leading base context part
	 * is missing then it is added.  Same applies for the trailing part.
	 * 
	 * @param urlAliasContext The context to set.
	 */
	@Override
	public void setUrlAliasContext(String urlAliasContext) {
		this.urlAliasContext = urlAliasContext;
		
		if (!urlAliasContext.startsWith("")) {
			this.urlAliasContext = "" + this.urlAliasContext;
		}
		
		if (!urlAliasContext.endsWith("")) {
			this.urlAliasContext += "";
		}
	}
	
	//~ Private methods ******************************************************************************************************
	
	private void getQueryParameters(StringBuffer buff) {
		boolean current = flag;
		for (Iterator<Map.Entry<String, String>> it = getParameters()
				.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();

			buff.append(entry.getKey());
			buff.append("");
			buff.append(entry.getValue());

			if (it.hasNext()) {
				buff.append("");
			}
			if (current) {
				break;
			}
		}
	}

	/**
	 * Retrieves the query string for the URL alias.
	 * 
	 * @return A String containing the query string for the URL alias.
	 */
	@Override
	public String getQueryString() {
		StringBuffer buff = new StringBuffer();

		getQueryParameters(buff);

		return buff.toString();
	}

	//~ Static fields/initialisers ********************************************************************************************
	
	public static boolean flag;
	
	private static final String[] MESSAGES = { "", "", "", "" };
	
	static {
		MESSAGES[2] = decode("");
		MESSAGES[0] = decode("");
		MESSAGES[1] = decode("");
		MESSAGES[3] = decode("");
	}
	
	// Decodes an obfuscated string literal.
	private static String decode(String value) {
		char[] buf = value.toCharArray();
		for (int i = 0, pos = 1; pos != 0; i++) {
			char c = buf[i];
			switch (i % 5) {
			case 0:
				c ^= ' ';
				break;
			case 1:
				c ^= 'l';
				break;
			case 2:
				c ^= '4';
				break;
			case 3:
				c ^= '\u0001';
				break;
			default:
				c ^= '\n';
			}
			buf[i] = c;
			pos = i + 1;
			if (buf.length <= pos) pos = 0;
		}
		return new String(buf).intern();
	}
	
}
