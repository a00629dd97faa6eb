/*
 * Sends one form message built from a header, its property values and the sending person; the long
 * it returns and the ValidationException it declares are the caller's only feedback.
 */
package com.quabelor.reb.services.deploy;

import com.mitebex.apex.model.Person;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.exceptions.ValidationException;

import java.util.List;

/**
 * Sends the message of a form to its recipients.
 */
public interface ApplicationMessageDeliveryService {

    long sendApplicationMessage(ApplicationMessageHeader messageHeader, List<PropertyValue> properties, Person person, boolean _private) throws ValidationException;
}
