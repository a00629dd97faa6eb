/*
 * Holds an event sent by a business to its customers, filled either through setters or from a JSON
 * object with Gson. The JSON constructor requires id and orgId, reads the optional text and number
 * members, and parses properties, delivery windows and callback URLs into collections that are
 * empty, not null, when absent. isB2CEvent checks for the two required members, so a caller can
 * test a document before constructing from it. The collection getters also create empty
 * collections on first read.
 */
package com.mitebex.apex.model.b2c;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mitebex.apex.model.messaging.NotificationCallbackItem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An event sent by a business to its customers.
 */
public class B2CEventImpl implements B2CEvent, Serializable
{
	private int orgId;
	private Date createDate;
	private String devicePIN;
	private String providerName;
	private String formName;
	private String engineName;
	private String userServiceProviderName;
	private String sender;
	private Map<String,String> properties;
	private List<String> deliveryWindows;
	private List<NotificationCallbackItem> callbackUrls;
	private int deviceType;
	private long id;

	public B2CEventImpl()
	{
	}

	/**
	 * Reads an event from its JSON document, whose members carry the names of the properties.
	 */
	public B2CEventImpl(JsonObject source)
	{
		Gson gson = new Gson();
		// id and orgId must be present: get returns null for a missing member, and getAsLong would
		// then throw, which is why isB2CEvent checks both.
		id = source.get("id").getAsLong();
		orgId = source.get("orgId").getAsInt();
		// Read as epoch milliseconds; a missing or JSON null createDate leaves the field null.
		if (source.has("createDate") && !source.get("createDate").isJsonNull())
			createDate = new Date(source.get("createDate").getAsLong());
		// Text members go through string, so missing or JSON null members become null instead of
		// throwing.
		devicePIN = string(source, "devicePIN");
		providerName = string(source, "providerName");
		formName = string(source, "formName");
		engineName = string(source, "engineName");
		userServiceProviderName = string(source, "userServiceProviderName");
		sender = string(source, "sender");
		// An absent deviceType leaves the field at 0.
		if (source.has("deviceType"))
			deviceType = source.get("deviceType").getAsInt();
		// The TypeToken subclass keeps the generic type at run time, so Gson builds a
		// HashMap<String,String>; e.g. {"a":"1"} gives a map with a=1. An absent member gives an
		// empty map.
		properties = source.has("properties") ? gson.<Map<String, String>>fromJson(source.get("properties"), new TypeToken<HashMap<String, String>>() {}.getType()) : new HashMap<String, String>();
		// The same pattern for a JSON array of strings, e.g. ["x","y"] becomes a two-element list.
		deliveryWindows = source.has("deliveryWindows") ? gson.<List<String>>fromJson(source.get("deliveryWindows"), new TypeToken<ArrayList<String>>() {}.getType()) : new ArrayList<String>();
		// Gson maps each array element onto a NotificationCallbackItem by field name.
		callbackUrls = source.has("callbackUrls") ? gson.<List<NotificationCallbackItem>>fromJson(source.get("callbackUrls"), new TypeToken<ArrayList<NotificationCallbackItem>>() {}.getType()) : new ArrayList<NotificationCallbackItem>();
	}

	public void setOrgId(int orgId)
	{
		this.orgId = orgId;
	}

	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}

	public void setDevicePIN(String devicePIN)
	{
		this.devicePIN = devicePIN;
	}

	public void setProviderName(String providerName)
	{
		this.providerName = providerName;
	}

	public void setFormName(String formName)
	{
		this.formName = formName;
	}

	public void setEngineName(String engineName)
	{
		this.engineName = engineName;
	}

	public void setUserServiceProviderName(String userServiceProviderName)
	{
		this.userServiceProviderName = userServiceProviderName;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public void setProperties(Map<String,String> properties)
	{
		this.properties = properties;
	}

	public void setDeliveryWindows(List<String> deliveryWindows)
	{
		this.deliveryWindows = deliveryWindows;
	}

	public void setCallbackUrls(List<NotificationCallbackItem> callbackUrls)
	{
		this.callbackUrls = callbackUrls;
	}

	public int getOrgId()
	{
		return orgId;
	}

	public String getDevicePIN()
	{
		return devicePIN;
	}

	public String getProviderName()
	{
		return providerName;
	}

	public String getFormName()
	{
		return formName;
	}

	public String getEngineName()
	{
		return engineName;
	}

	public String getUserServiceProviderName()
	{
		return userServiceProviderName;
	}

	public String getSender()
	{
		return sender;
	}

	public int getDeviceType()
	{
		return deviceType;
	}

	public Map<String,String> getProperties()
	{
		// Created lazily, so the no-argument constructor or a null passed to the setter still
		// yields an empty, mutable map.
		if (properties == null)
			properties = new HashMap<String,String>();
		return properties;
	}

	public List<String> getDeliveryWindows()
	{
		if (deliveryWindows == null)
			deliveryWindows = new ArrayList<String>();
		return deliveryWindows;
	}

	public List<NotificationCallbackItem> getCallbackUrls()
	{
		if (callbackUrls == null)
			callbackUrls = new ArrayList<NotificationCallbackItem>();
		return callbackUrls;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	private static String string(JsonObject source, String name)
	{
		// Returns the member's text, or null when it is missing or JSON null; a number is returned
		// as its text, e.g. 123 gives "123".
		return source.has(name) && !source.get(name).isJsonNull() ? source.get(name).getAsString() : null;
	}

	/**
	 * Whether the JSON document holds an event.
	 */
	public static boolean isB2CEvent(JsonObject source)
	{
		// Checks only that the members are present, not what type their values have.
		return source != null && source.has("id") && source.has("orgId");
	}
}
