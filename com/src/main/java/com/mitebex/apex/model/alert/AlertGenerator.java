/*
 * Builds the alerts that one generator rule yields for a given person.
 */
package com.mitebex.apex.model.alert;

import com.mitebex.apex.model.Person;
import java.util.List;

/**
 * AlertGenerator.
 */
public interface AlertGenerator
{
	List<Alert> createAlerts(Person person, AlertGeneratorRule alertGeneratorRule);
}
