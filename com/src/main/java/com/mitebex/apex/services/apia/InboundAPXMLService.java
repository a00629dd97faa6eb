/*
 * Declares the entry point for inbound APXML. A message given as text or as an APMessage is
 * processed for an organization and origin name and answered with an APMessage;
 * createErrorResponse builds the reply to a failed input.
 */
package com.mitebex.apex.services.apia;

import com.mitebex.apex.component.hub.ape2.foundation.APMessage;
import com.mitebex.apex.model.location.Organization;

/**
 * Takes in the APXML messages of the APIA agents.
 */
public interface InboundAPXMLService {

    APMessage process(String apxml, Organization organization, String originName);

    APMessage process(APMessage message, Organization organization, String originName);

    APMessage createErrorResponse(String inputMessage, String failureReason, String errorDescription,
                                  String errorDetail);
}
