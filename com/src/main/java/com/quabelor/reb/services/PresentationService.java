/*
 * Exposes lookups keyed by presentation id, event id or notification id; the methods that return
 * text take a raw response string and, where needed, a language and a response base name.
 */
package com.quabelor.reb.services;

import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.panel.ResponseChoiceAction;

import java.util.Map;
import java.util.Set;

/**
 * Reads the presentations (voice script, response choices) of message panels and the responses of events.
 */
public interface PresentationService {

    Presentation getPresentationByID(long presentationId);

    ResponseChoiceAction getResponseActionByText(long presentationId, String response);

    Map<String, String> getPropertySectionItemUUIDsFromPropertyNames(long presentationId, Set<String> propertyNames);

    String getInternationalizedTextResponse(long eventId, String response, String language, String responseBaseName);

    String getTextResponseForAuditByNotificationId(long notificationId, String response);
}
