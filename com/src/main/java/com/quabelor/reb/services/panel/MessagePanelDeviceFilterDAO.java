/*
 * Spring Hibernate DAO that saves, looks up and deletes the MessagePanelDeviceFilter tied to a
 * message panel id. A lookup runs an HQL query assembled at class load and binds the panel id
 * under a named parameter. A deletion first runs that same lookup. Both string constants are built
 * by passing literals through toXorChars and then fromXorChars.
 */
package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.MessagePanelDeviceFilter;

import java.util.List;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MessagePanelDeviceFilterDAO extends HibernateDaoSupport {

    private static final String PANEL_ID_PARAM = fromXorChars(toXorChars(""));

    /**
     * The entity's fully qualified class name, read from the class at runtime, is placed between
     * two fixed fragments to form the query text.
     */
    private static final String HQL_RETRIEVE_DEVICE_FILTER_BY_MESSAGE_PANEL_ID = new StringBuilder().append(fromXorChars(toXorChars
            (""))).append(MessagePanelDeviceFilter.class.getName()).append(
            fromXorChars(toXorChars(""))).toString();

    public MessagePanelDeviceFilterDAO() {
        super();
    }

    public void createOrUpdateMessagePanelDeviceFilter(MessagePanelDeviceFilter filter) {
        // saveOrUpdate lets Hibernate choose between an insert and an update based on the entity's
        // identifier state.
        getSession().saveOrUpdate(filter);
    }

    @SuppressWarnings("unchecked")
    public MessagePanelDeviceFilter retrieveDeviceFilterByMessagePanelId(final long messagePanelId) {
        MessagePanelDeviceFilter returnValue = null;
        Session session = getSession();
        List<MessagePanelDeviceFilter> messagePanelDeviceFilterList = session.createQuery(
                HQL_RETRIEVE_DEVICE_FILTER_BY_MESSAGE_PANEL_ID)
                .setParameter(PANEL_ID_PARAM, messagePanelId)
                .list();
        // A null or empty result list gives null. When several filters match, only the first one
        // in query order is returned.
        if (messagePanelDeviceFilterList != null && !messagePanelDeviceFilterList.isEmpty()) {
            returnValue = messagePanelDeviceFilterList.get(0);
        }
        return returnValue;
    }

    public void deleteDeviceFilterByMessagePanelId(long messagePanelId) {
        // Does nothing when no filter is found, so calling it twice for the same id deletes at
        // most once.
        MessagePanelDeviceFilter existingFilter = retrieveDeviceFilterByMessagePanelId(messagePanelId);
        // if no filter exists this will be a no-op
        if (existingFilter != null) {
            Session session = getSession();
            session.delete(existingFilter);
        }
    }

    /** First stage of decoding an obfuscated string constant. */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0xf);
        }
        return chars;
    }

    /** Second stage of decoding an obfuscated string constant. */
    private static String fromXorChars(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int temp = 0;
            switch (i % 5) {
            case 0:
                temp = 64;
                break;
            case 1:
                temp = 37;
                break;
            case 2:
                temp = 117;
                break;
            case 3:
                temp = 94;
                break;
            default:
                temp = 15;
                break;
            }
            chars[i] = (char) (chars[i] ^ temp);
            i++;
        }
        return new String(chars).intern();
    }
}
