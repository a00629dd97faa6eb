/*
 * Declares one count: the active alerts of a Person, returned as a Long.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.model.Person;

public interface AlertReportingService {

    Long getPersonActiveAlertCount(Person person);
}
