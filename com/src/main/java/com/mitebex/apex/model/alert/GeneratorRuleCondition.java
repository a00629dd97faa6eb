/*
 * The conditions an alert generator rule can list: on license or on role.
 */
package com.mitebex.apex.model.alert;

/**
 * GeneratorRuleCondition.
 */
public enum GeneratorRuleCondition
{
	ON_LICENSE,
	ON_ROLE;

	/**
	 * Static, so it is one value shared by the whole enum rather than one per constant.
	 */
	public static int counter;
}
