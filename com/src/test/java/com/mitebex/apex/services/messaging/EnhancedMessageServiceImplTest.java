/*
 * Checks two results of EnhancedMessageServiceImpl: how many recipients of a message count as
 * delivered, and how recorded responses are tallied under the message's own response keys. Most
 * collaborators come from fake, which answers by method name from a list of name and value pairs.
 * The notification service is a separate proxy that decides by recipient target name and
 * notification id.
 */
package com.mitebex.apex.services.messaging;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.dao.EnhancedMessageDAO;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.PersonService;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EnhancedMessageServiceImplTest {

    /** A fake whose methods answer the value given after their name, or null. */
    private static <T> T fake(Class<T> type, Object... answers) {
        return type.cast(Proxy.newProxyInstance(EnhancedMessageServiceImplTest.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // The answers must alternate name, then value. The value is taken from the
                    // slot after the first matching name, and methods that are not listed return
                    // null.
                    List<Object> list = Arrays.asList(answers);
                    int index = list.indexOf(method.getName());
                    return index < 0 ? null : list.get(index + 1);
                }));
    }

    /**
     * The recipient proxy returns a Recipient proxy that gives the category and target name.
     */
    private static EnhancedMessageRecipient recipient(RecipientCategory category, String targetName) {
        return fake(EnhancedMessageRecipient.class, "getRecipient",
                fake(Recipient.class, "getCategory", category, "getTargetName", targetName));
    }

    @Test
    public void onlyDeliveredMiscRecipientsAreCounted() {
        EnhancedMessageServiceImpl service = new EnhancedMessageServiceImpl();
        // "delivered" has a person notification, "undelivered" only a device one, "unsent" none
        service.setNotificationService((NotificationService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NotificationService.class}, (proxy, method, args) -> {
                    // args[1] is the target name. "unsent" gives no notification ids, "delivered"
                    // gives id 1, and any other name gives id 2.
                    if (method.getName().equals("getRecipientNotificationIds")) {
                        return args[1].equals("unsent") ? Collections.emptyList()
                                : Collections.singletonList(args[1].equals("delivered") ? 1L : 2L);
                    }
                    // Any other call is taken to carry a notification id as its first argument. Id
                    // 1 gives a PERSON notification and any other id gives a DEVICE one.
                    return fake(RecipientNotification.class, "getCategory",
                            args[0].equals(1L) ? NotificationCategory.PERSON : NotificationCategory.DEVICE);
                }));
        // Two PERSON recipients and one DEVICE recipient. Only "delivered" leads to notification
        // id 1 and so to a PERSON notification.
        EnhancedMessage message = fake(EnhancedMessage.class, "getNotification", new SourceNotification(), "getRecipients",
                Arrays.asList(recipient(RecipientCategory.PERSON, "unsent"), recipient(RecipientCategory.PERSON, "delivered"),
                        recipient(RecipientCategory.DEVICE, "undelivered")));

        // Neither the unsent person nor the device recipient is counted, so the count is 1.
        assertEquals(1, service.getMiscDeliveredCount(message));
    }

    @Test
    public void aResponseInOtherCaseIsTalliedUnderTheMessageResponse() {
        EnhancedMessageServiceImpl service = new EnhancedMessageServiceImpl();
        AlarmPointAuditEvent event = new AlarmPointAuditEvent();
        // The token message holds the response, person id and source recipient notification as
        // name=value pairs joined by '&'.
        event.setTokenMessage("response=yes&personId=3&sourceRecipientNotification=4");
        // The DAO returns this one event for getResponseAuditEvents, and the person service
        // answers null to every call.
        service.setEnhancedMessageDAO(fake(EnhancedMessageDAO.class, "getResponseAuditEvents", Collections.singletonList(event)));
        service.setPersonService(fake(PersonService.class));

        // The message's only response key is "Yes"; the event's lowercase "yes" must still be
        // tallied under it, giving one entry.
        EnhancedMessage message = fake(EnhancedMessage.class, "getEventId", 1L, "getResponses", Collections.singletonMap("Yes", null));
        assertEquals(1, service.getResponseTallyMap(message).get("Yes").size());
    }
}
