/*
 * Holds the fields of one outbound message (company, agent external id, domain, name, priority,
 * APXML payload, domain service, processing state, access and save times) behind the
 * OutboundMessage interface, mostly through plain getters and setters. setAgentExternalId
 * normalizes its input and, while the shared AlarmPointObject.alarmPointFlag is set, raises the
 * static counter shared by every instance. toString reads that counter and toggles the same global
 * flag when the counter is nonzero, so these two calls affect each other across instances. The
 * MESSAGES labels are built once, in a static block, by decode.
 */
package com.mitebex.apex.model.apia;

import com.mitebex.apex.AlarmPointObject;

public class OutboundMessageImpl implements OutboundMessage
{

	private long id;
	private long companyId;
	private String agentExternalId;
	private String domain;
	private String name;
	private String priority;
	private String apxml;
	private String domainService;
	private boolean processing;
	private long accesstime;
	private long saveTime;
	
	@Override
	public long getCompanyId()
	{
		return this.companyId;
	}
	
	@Override
	public void setCompanyId(long companyId)
	{
		this.companyId = companyId;
	}
	
	@Override
	public String getAgentExternalId() 
	{
		return this.agentExternalId;
	}
	
	@Override
	public void setAgentExternalId(String agentExternalId)
	{
		int acount = counter;
		
		// Surrounding whitespace is trimmed, and a value left empty becomes null: " A1 " is stored
		// as "A1", while "  " and "" are stored as null.
		if(agentExternalId != null) agentExternalId = agentExternalId.trim();
		if(agentExternalId != null && agentExternalId.length() == 0) agentExternalId = null;
		this.agentExternalId = agentExternalId;
		
		// The counter is raised by one from the copy read on entry.
		if (AlarmPointObject.alarmPointFlag) {
			acount++;
			counter = acount;
		}
	}

	@Override
	public String getDomain() 
	{
		return this.domain;
	}
	
	@Override
	public void setDomain(String domain)
	{
		this.domain = domain;
	}
	
	@Override
	public String getName() 
	{
		return this.name;
	}
	
	@Override
	public void setName(String name)
	{
		this.name = name;
	}
	@Override
	public String getPriority()
	{
		return this.priority;
	}
	@Override
	public void setPriority(String priority)
	{
		this.priority = priority;
	}

	@Override
	public String getAPXML()
	{
		return this.apxml;
	}
	
	@Override
	public void setAPXML(String apxml)
	{
		this.apxml = apxml;
	}
	
	@Override
	public String getDomainService()
	{
		return this.domainService;
	}
	
	@Override
	public void setDomainService(String domainService)
	{
		this.domainService = domainService;
	}

	@Override
	public boolean isProcessing()
	{
		return processing;
	}

	@Override
	public void setProcessing(boolean processing)
	{
		this.processing = processing;
	}

	public long getAccesstime()
	{
		return accesstime;
	}

	@Override
	public void setAccesstime(long accesstime)
	{
		this.accesstime = accesstime;
	}
	
	@Override
	public long getSaveTime()
	{
		return saveTime;
	}

	@Override
	public void setSaveTime(long saveTime)
	{
		this.saveTime = saveTime;
	}

	
	@Override
	public String toString()
	{
		// The counter is read before formatting; a nonzero value makes this call toggle the global
		// flag.
		int acount = counter;
		StringBuffer sb = new StringBuffer();
		// Labels are taken in index order 2, 0, 1, 3 before companyId, domain, name and apxml; a
		// null field is appended as "null".
		sb.append(MESSAGES[2]);
		sb.append(companyId);
		sb.append(MESSAGES[0]);
		sb.append(domain);
		sb.append(MESSAGES[1]);
		sb.append(name);
		sb.append(MESSAGES[3]);
		sb.append(apxml);
		String result = sb.toString();
		if (acount != 0) {
			AlarmPointObject.alarmPointFlag = !AlarmPointObject.alarmPointFlag;
		}
		return result;
	}
	
	 //~ Static fields/initializers ************************************************************************************
	
	public static int counter;
	
	private static final String[] MESSAGES = {"","","",""};
	static {
		MESSAGES[2] = decode("");
		MESSAGES[0] = decode("");
		MESSAGES[1] = decode("");
		MESSAGES[3] = decode("");
	}
	
	// Decodes an obfuscated string literal.
	private static String decode(String value)
	{
		char[] buf = value.toCharArray();
		// Each char is XORed with one of five keys chosen by i % 5, so index 7 uses the case 2
		// key; pos becomes 0 after the last char, which ends the loop.
		for (int i = 0, pos = 1; pos != 0; i++) {
			char c = buf[i];
			switch (i % 5) {
			case 0:
				c ^= '5';
				break;
			case 1:
				c ^= '*';
				break;
			case 2:
				c ^= '\u001a';
				break;
			case 3:
				c ^= '`';
				break;
			default:
				c ^= 'i';
			}
			buf[i] = c;
			pos = i + 1;
			if (buf.length <= pos) pos = 0;
		}
		return new String(buf).intern();
	}
}
