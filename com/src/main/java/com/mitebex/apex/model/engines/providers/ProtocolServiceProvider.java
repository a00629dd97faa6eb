/*
 * A common view of a protocol provider: its name, description, id and protocol category, a maximum
 * session size, and deletion marked by a flag and a deleted id that may be null.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;

/**
 * A provider of a messaging protocol (a paging service, an SMS gateway, a phone line...).
 */
public interface ProtocolServiceProvider {

    String getDescription();
    String getName();
    long getId();
    MessageProtocol getProtocolCategory();
    void setProtocolCategory(MessageProtocol protocolCategory);
    void setSessionMaxSize(int sessionMaxSize);
    void setIsDeleted(boolean isDeleted);
    Long getDeletedId();
    void setDeletedId(Long deletedId);
}
