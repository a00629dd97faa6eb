/*
 * Holds one value of a scenario property, keyed by propertyId, with separate slots for a boolean,
 * a number, a hierarchy string, a set of list items, a recording phrase and a set of translations.
 * The five-argument constructor fills the scalar slots and leaves both sets null until their
 * setters run. Nothing here checks that only one slot is filled.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.helper.AbstractModelWithUuid;

import java.util.Set;

public class RebScenarioPropertyValue extends AbstractModelWithUuid
{
	/**
	 * A primitive, so it reads 0 on a fresh object rather than null.
	 */
	private long propertyId;
	/**
	 * Boxed, so null can mean that no boolean value was given.
	 */
	private Boolean valueBoolean;
	private Long valueNumber;
	private String hierarchyValue;
	/**
	 * Null until setListValues runs; neither constructor creates it.
	 */
	private Set<RebScenarioValueItem> listValues;
	private String recordingPhrase;
	private Set<RebScenarioTranslation> listTranslations;
	/**
	 * A public static int shared by all instances, not per-value data;
	 * RebScenarioPermission.toString increments it, and the voice mail and option handling code
	 * reads it.
	 */
	public static int z;

	public RebScenarioPropertyValue()
	{
	}

	public RebScenarioPropertyValue(long propertyId, Boolean valueBoolean, Long valueNumber, String hierarchyValue, String recordingPhrase)
	{
		this.propertyId = propertyId;
		this.valueBoolean = valueBoolean;
		this.valueNumber = valueNumber;
		this.hierarchyValue = hierarchyValue;
		this.recordingPhrase = recordingPhrase;
	}

	public Boolean getValueBoolean()
	{
		return valueBoolean;
	}

	public void setValueBoolean(Boolean valueBoolean)
	{
		this.valueBoolean = valueBoolean;
	}

	public Long getValueNumber()
	{
		return valueNumber;
	}

	public void setValueNumber(Long valueNumber)
	{
		this.valueNumber = valueNumber;
	}

	public String getHierarchyValue()
	{
		return hierarchyValue;
	}

	public void setHierarchyValue(String hierarchyValue)
	{
		this.hierarchyValue = hierarchyValue;
	}

	public Set<RebScenarioValueItem> getListValues()
	{
		return listValues;
	}

	public void setListValues(Set<RebScenarioValueItem> listValues)
	{
		this.listValues = listValues;
	}

	public long getPropertyId()
	{
		return propertyId;
	}

	public void setPropertyId(long propertyId)
	{
		this.propertyId = propertyId;
	}

	public String getRecordingPhrase()
	{
		return recordingPhrase;
	}

	public void setRecordingPhrase(String recordingPhrase)
	{
		this.recordingPhrase = recordingPhrase;
	}

	public Set<RebScenarioTranslation> getListTranslations()
	{
		return listTranslations;
	}

	public void setListTranslations(Set<RebScenarioTranslation> listTranslations)
	{
		this.listTranslations = listTranslations;
	}
}
