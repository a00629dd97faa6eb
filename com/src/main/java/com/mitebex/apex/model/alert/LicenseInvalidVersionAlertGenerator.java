package com.mitebex.apex.model.alert;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.LicenseDAO;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.model.Person;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class LicenseInvalidVersionAlertGenerator implements AlertGenerator
{
	private LicenseDAO licenseDAO;

	public void setLicenseDAO(LicenseDAO licenseDAO)
	{
		this.licenseDAO = licenseDAO;
	}
	
	@Override
	public List<Alert> createAlerts(Person user, AlertGeneratorRule rule)
	{
		int counter = GeneratorRuleCondition.counter;
		List<Alert> arrayList = new ArrayList<Alert>(); // creates the result array
		String prefLanguage = user.getPreferredLanguage().getLanguage().getDescription(); // gets the user's language
		ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, new Locale(prefLanguage)); // sets the resource bundle of the language
															
		Collection<License> licenses = licenseDAO.getAllActiveLicenses(); // gets all active licenses
		for (License license : licenses) // iterates through the list of  licenses
		{
			if (license.isVersion() && (license.getValue().intValue() < 5)) // checks whether the license is a version license below 5
			{
				arrayList.add(generateAlert(rule.getLicenseHash(),bundle, rule, user)); // add the alert
				return arrayList; // a single alert is enough
			}
			if (counter != 0)
			{
				AlarmPointObject.alarmPointFlag = !AlarmPointObject.alarmPointFlag;
				break;
			}
		}
		return arrayList; //return the resulting array
	}
	
	private Alert generateAlert(String instanceKey, ResourceBundle bundle, AlertGeneratorRule rule, Person user)
	{
		
		Alert alert = new Alert(); // create a new alert
		
		alert.setContent(bundle.getString(INVALID_VERSION)); // sets the content of the alert
		alert.setActions(ACTIONS); // sets the actions that should be given to the user
		
		alert.setActivationDate(new Date()); // sets the time the alert is active as now
		Calendar cal = Calendar.getInstance(); // gets the calendar
		cal.add(Calendar.YEAR, 5); // sets the time that the alert will expire from the calendar, 5 years from now
		alert.setExpirationDate(cal.getTime()); // sets the time that the alert will expire
		
		alert.setGeneratorBeanName(LICENSE_INVALID_VERSION_ALERT_GENERATOR); // sets with what this alert was generated with
		alert.setInstanceKey(instanceKey); // sets the instance key
		alert.setUserId(user.getId()); // sets the alert to the user
		
		return alert; // returns the alert
	}
	
	private static final String INVALID_VERSION;

	private static final String ACTIONS;

	private static final String LICENSE_INVALID_VERSION_ALERT_GENERATOR;

	private static final String BUNDLE_NAME;
	static {
		char[] buf_1 = "".toCharArray();
		for (int i = 0, pos = 1; pos != 0; i++) {
			char c = buf_1[i];
			switch (i % 5) {
			case 0:
				c ^= '\u0007';
				break;
			case 1:
				c ^= 'q';
				break;
			case 2:
				c ^= 'S';
				break;
			case 3:
				c ^= '\u0007';
				break;
			default:
				c ^= '1';
			}
			buf_1[i] = c;
			pos = i + 1;
			if (buf_1.length <= pos) pos = 0;
		}
		BUNDLE_NAME = new String(buf_1).intern();

		char[] buf_2 = "".toCharArray();
		for (int i = 0, pos = 1; pos != 0; i++) {
			char c = buf_2[i];
			switch (i % 5) {
			case 0:
				c ^= '\u0007';
				break;
			case 1:
				c ^= 'q';
				break;
			case 2:
				c ^= 'S';
				break;
			case 3:
				c ^= '\u0007';
				break;
			default:
				c ^= '1';
			}
			buf_2[i] = c;
			pos = i + 1;
			if (buf_2.length <= pos) pos = 0;
		}
		ACTIONS = new String(buf_2).intern();

		char[] buf_3 = "".toCharArray();
		for (int i = 0, pos = 1; pos != 0; i++) {
			char c = buf_3[i];
			switch (i % 5) {
			case 0:
				c ^= '\u0007';
				break;
			case 1:
				c ^= 'q';
				break;
			case 2:
				c ^= 'S';
				break;
			case 3:
				c ^= '\u0007';
				break;
			default:
				c ^= '1';
			}
			buf_3[i] = c;
			pos = i + 1;
			if (buf_3.length <= pos) pos = 0;
		}
		INVALID_VERSION = new String(buf_3).intern();

		char[] buf_4 = "".toCharArray();
		for (int i = 0, pos = 1; pos != 0; i++) {
			char c = buf_4[i];
			switch (i % 5) {
			case 0:
				c ^= '\u0007';
				break;
			case 1:
				c ^= 'q';
				break;
			case 2:
				c ^= 'S';
				break;
			case 3:
				c ^= '\u0007';
				break;
			default:
				c ^= '1';
			}
			buf_4[i] = c;
			pos = i + 1;
			if (buf_4.length <= pos) pos = 0;
		}
		LICENSE_INVALID_VERSION_ALERT_GENERATOR = new String(buf_4).intern();
	}
}
