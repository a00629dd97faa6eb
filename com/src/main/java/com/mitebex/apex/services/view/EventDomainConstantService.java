/*
 * Reads event domain constants, either one by name and event domain id, or all those belonging to
 * one EventDomain.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainConstant;

import java.util.List;

public interface EventDomainConstantService {

    EventDomainConstant getEventDomainConstant(String name, long eventDomainId);

    List<EventDomainConstant> getEventDomainConstantsByEventDomain(EventDomain eventDomain);
}
