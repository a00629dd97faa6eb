/*
 * Describes a rule for generating alerts: which generator bean runs it, the conditions it lists, a
 * role id and a license hash, and what to do when an alert of the rule already exists.
 */
package com.mitebex.apex.model.alert;

import com.mitebex.apex.model.AlarmPointModelObject;
import java.util.ArrayList;
import java.util.List;

/**
 * AlertGeneratorRule.
 */
public class AlertGeneratorRule extends AlarmPointModelObject
{
	private String licenseHash;
	private String generatorBeanName;
	private List<GeneratorRuleCondition> condition;
	/**
	 * A boxed Long, so a rule can have no role at all.
	 */
	private Long roleId;
	private DuplicationBehaviour duplicationBehaviour;

	public String getLicenseHash()
	{
		return licenseHash;
	}

	public String getGeneratorBeanName()
	{
		return generatorBeanName;
	}

	public List<GeneratorRuleCondition> getCondition()
	{
		// Created empty on first read, so callers can add conditions to the returned list
		// directly.
		if (condition == null)
			condition = new ArrayList<GeneratorRuleCondition>();
		return condition;
	}

	public Long getRoleId()
	{
		return roleId;
	}

	public DuplicationBehaviour getDuplicationBehaviour()
	{
		return duplicationBehaviour;
	}

	/** What to do when an alert of the rule already exists. */
	public enum DuplicationBehaviour
	{
		GENERATE,
		KEEP_ONE_ACTIVE,
		IGNORE
	}
}
