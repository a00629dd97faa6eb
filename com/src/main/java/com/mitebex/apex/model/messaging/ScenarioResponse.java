/*
 * Read-write view of a scenario response, whose four values EnhancedMessageResponseImpl copies
 * when built from it.
 */
package com.mitebex.apex.model.messaging;

/**
 * ScenarioResponse.
 */
public interface ScenarioResponse
{
	void setName(String name);

	void setDescription(String description);

	void setPhoneMenuChoice(int phoneMenuChoice);

	void setAffectsFill(boolean affectsFill);

	String getName();

	String getDescription();

	int getPhoneMenuChoice();

	boolean isAffectsFill();
}
