/*
 * Declares two MessageDomain operations: getting the next long message number and attaching an
 * instance, which is returned.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.messaging.MessageDomain;

public interface MessageDomainService {

    long nextMessageNumber(MessageDomain messageDomain);

    MessageDomain attachMessageDomain(MessageDomain messageDomain);
}
