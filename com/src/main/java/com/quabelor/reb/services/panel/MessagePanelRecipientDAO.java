package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.MessagePanelRecipient;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Data Access Object for behaviors around {@link MessagePanelRecipient}s
 */
public class MessagePanelRecipientDAO extends HibernateDaoSupport {

    /** Name of the recipient id parameter in the delete query. */
    private static final String RECIPIENT_ID_PARAM = fromXorChars("".toCharArray());

    /** <code>HQL</code> for retrieving the message panel recipients of a recipient. */
    private static final String HQL_GET_MESSAGEPANEL_RECIPIENT = fromXorChars("".toCharArray());

    private static final String REMOVE_MESSAGE_PANEL_RECIPIENT = fromXorChars("".toCharArray());

    public static int z;

    /**
     * Retrieves a list of message panel recipients for a recipient.
     *
     * @param recipientId
     *        id of the recipient
     * @return a list of message panel recipients.
     */
    public List<MessagePanelRecipient> getMessagePanelRecipients(long recipientId) {
        List<MessagePanelRecipient> resultList = new ArrayList<MessagePanelRecipient>();
        resultList.addAll(getHibernateTemplate().find(HQL_GET_MESSAGEPANEL_RECIPIENT, recipientId));
        return resultList;
    }

    public void deleteMessagePanelRecipient(long recipientId) {
        Session session = getSession();
        session.createQuery(REMOVE_MESSAGE_PANEL_RECIPIENT).setLong(RECIPIENT_ID_PARAM, recipientId).executeUpdate();
    }

    /** Decodes an obfuscated string constant. */
    private static String fromXorChars(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int temp = 0;
            switch (i % 5) {
            case 0:
                temp = 45;
                break;
            case 1:
                temp = 96;
                break;
            case 2:
                temp = 70;
                break;
            case 3:
                temp = 37;
                break;
            default:
                temp = 53;
                break;
            }
            chars[i] = (char) (chars[i] ^ temp);
            i++;
        }
        return new String(chars).intern();
    }
}
