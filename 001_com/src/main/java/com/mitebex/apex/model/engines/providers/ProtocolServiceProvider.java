package com.mitebex.apex.model.engines.providers;

import java.util.Map;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.NotificationEventContext;

/**
 * A provider of a messaging protocol (a paging service, an SMS gateway, a phone line...).
 */
public interface ProtocolServiceProvider {

    String getDescription();
    void setDescription(String description);
    String getName();
    void setName(String name);
    long getId();
    void setId(long id);
    MessageProtocol getProtocolCategory();
    int getRetryTimes();
    void setRetryTimes(int retryTimes);
    int getRetryInterval();
    void setRetryInterval(int retryInterval);
    void setProtocolCategory(MessageProtocol protocolCategory);
    int getSessionMaxSize();
    void setSessionMaxSize(int sessionMaxSize);
    void checkData();
    boolean getIsDeleted();
    void setIsDeleted(boolean isDeleted);
    Long getDeletedId();
    void setDeletedId(Long deletedId);
    void accept(ProviderVisitor visitor);
    boolean getDestPrependPlus();
    String getDestPrependDigits();
    boolean isSimpleSMSApplicable();
    boolean isConferenceApplicable();
    boolean shouldDeactivateDevice(String errorCode);
    Map<String, String> generateNotificationContent(Device device, NotificationEventContext context);
}
