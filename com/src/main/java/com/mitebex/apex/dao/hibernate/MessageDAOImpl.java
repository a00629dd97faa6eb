/*
 * Stores message bus messages through Hibernate by wrapping each one in a MessageWrapper entity,
 * and reads them back by unwrapping each entity and copying its generated id onto the message. The
 * query texts and parameter names are static fields set once in the static block, and each query
 * method builds on them. Saves go through the HibernateTemplate, while HQL updates, deletes and
 * the native count query run on the current session. Several methods share entries of the names
 * array, so each index must match the placeholder in the query that uses it.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.communication.messages.InboundEventMessageImpl;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.foundation.component.communication.MessageBusMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Provides methods to get, save and delete {@link MessageBusMessage} instances from the DB.
 */
public class MessageDAOImpl extends HibernateDaoSupport implements MessageDAO {

    private static final String GET_LATEST_EXPECT_ACTIVE_TIME;

    private static final String REPOSSESS_MESSAGES;

    private static final String COUNT_ORPHANS;

    private static final String ADOPT_ORPHANS;

    private static final String UNPOST_MESSAGES;

    private static final String GET_UNPOSTED_BY_BUS_ID;
    private static final String QUERY_MESSAGE_COUNT;
    private static final String DELETE_MESSAGE;
    private static final String DELETE_ALL_MESSAGES;

    /** Query parameter names and the count column alias. */
    private static final String[] names;

    // The query texts and parameter names are kept masked and decoded when the class loads.
    static {
        UNPOST_MESSAGES = decode(toChars(""));
        REPOSSESS_MESSAGES = decode(toChars(""));
        DELETE_ALL_MESSAGES = decode(toChars(""));
        GET_UNPOSTED_BY_BUS_ID = decode(toChars(""));
        QUERY_MESSAGE_COUNT = decode(toChars(""));
        DELETE_MESSAGE = decode(toChars(""));

        // Entries are looked up by index: 0 is the column alias read by the native count query,
        // and the others name the parameters bound by the query methods below. Index 6 is shared
        // by the repossess and adopt queries.
        names = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
        };

        // These three queries each place a runtime value between two fixed fragments: the
        // MessageWrapper class name in one, and the text of ActivityStatus.STOPPED in the other
        // two. Renaming that class or changing the enum's toString therefore changes the query
        // text.
        GET_LATEST_EXPECT_ACTIVE_TIME = new StringBuilder()
            .append(decode(toChars(""))).append(MessageWrapper.class.getName())
            .append(decode(toChars(""))).toString();
        COUNT_ORPHANS = new StringBuilder()
            .append(decode(toChars(""))).append(ActivityStatus.STOPPED.toString())
            .append(decode(toChars(""))).toString();
        ADOPT_ORPHANS = new StringBuilder()
            .append(decode(toChars(""))).append(ActivityStatus.STOPPED.toString())
            .append(decode(toChars(""))).toString();
    }

    @Override
    public void savePostedMessage(final MessageBusMessage message) {
        // The second argument is true here and false in saveUnpostedMessage, and that flag is the
        // only difference between the two saves. The id assigned by saveOrUpdate is copied back so
        // callers can later delete or look up the message by it.
        final MessageWrapper wrapper = new MessageWrapper(message, true);
        saveOrUpdate(wrapper);
        message.setId(wrapper.getId());
    }

    @Override
    public void saveUnpostedMessage(final MessageBusMessage message) {
        final MessageWrapper wrapper = new MessageWrapper(message, false);
        saveOrUpdate(wrapper);
        message.setId(wrapper.getId());
    }

    @Override
    public void injectMessage(final MessageBusMessage message) {
        // Unlike the two save methods, this does not copy the generated id back onto the message,
        // so the message's own id is left as it was.
        saveOrUpdate(new MessageWrapper(message, false));
    }

    @Override
    public void delete(final long id) {
        final Query query = getSession().createQuery(DELETE_MESSAGE);
        query.setParameter(names[5], id, Hibernate.LONG);
        query.executeUpdate();
    }

    @Override
    public void delete(final Set<Long> messageIds) {
        // Binds the whole set as one list parameter named by names[3], where the single-id delete
        // binds names[5]. The statement is executed once for the whole set.
        final Query query = getSession().createQuery(DELETE_MESSAGE);
        query.setParameterList(names[3], messageIds, Hibernate.LONG);
        query.executeUpdate();
    }

    /** {@inheritDoc} */
    @Override
    public void reposessMessages(final long endpointId, final Long messagesEndingWithThisProcID) {
        final Query query = getSession().createQuery(REPOSSESS_MESSAGES);
        // The processor id is a boxed Long and may be null, so it is bound with an explicit LONG
        // type rather than having Hibernate infer a type from the value.
        query.setParameter(names[6], messagesEndingWithThisProcID, Hibernate.LONG);
        query.setParameter(names[8], endpointId);
        query.executeUpdate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<MessageBusMessage> getUnpostedMessagesByBusId(final long processUUID, final int maxNumToRetrieve) {
        final Query query = getSession().createQuery(GET_UNPOSTED_BY_BUS_ID);
        query.setParameter(names[2], processUUID);
        // The current time is bound through the TimestampUTCUserType custom type instead of
        // Hibernate's default date handling.
        query.setParameter(names[1], new Date(), Hibernate
          .custom(TimestampUTCUserType.class));
        // Caps the rows read: for example, with maxNumToRetrieve 50 and 200 matching rows, only 50
        // wrappers come back.
        query.setMaxResults(maxNumToRetrieve);

        final List<MessageBusMessage> messages = new ArrayList<MessageBusMessage>();
        // Each wrapper's id is copied onto its unwrapped message so callers can pass that id to
        // delete afterwards.
        for(MessageWrapper messageWrapper : (List<MessageWrapper>)query.list()) {
            MessageBusMessage message = messageWrapper.getMessage();
            message.setId(messageWrapper.getId());
            messages.add(message);
        }

        return messages;
    }

    private void saveOrUpdate(final MessageWrapper wrapper) {
        getHibernateTemplate().saveOrUpdate(wrapper);
    }

    @Override
    public int getUnpostedMessageCount(final long endpointId) {
        // This is native SQL with a positional parameter: the endpoint id is bound at index 0, and
        // the result column is read as an Integer under the alias names[0].
        final SQLQuery query = getSession().createSQLQuery(QUERY_MESSAGE_COUNT);
        query.addScalar(names[0], Hibernate.INTEGER);
        query.setLong(0, endpointId);

        final Integer count = (Integer)query.uniqueResult();
        // A null result is reported as a count of zero.
        if (count != null) {
            return count.intValue();
        }

        return 0;
    }


    /** {@inheritDoc} */
    @Override
    public void adoptOrphanedMessages(final long endpointId) {
        final Query query = getSession().createQuery(COUNT_ORPHANS);
        // The update runs only when the count query finds at least one row. With a count of 0, no
        // update statement is issued.
        if ((Long)query.uniqueResult() > 0) {
            final Query adoptionQuery = getSession().createQuery(ADOPT_ORPHANS);
            adoptionQuery.setParameter(names[6], endpointId, Hibernate.LONG);
            adoptionQuery.executeUpdate();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void unpostMessages(final long endpointId) {
        final Query unpostQuery = getSession().createQuery(UNPOST_MESSAGES);
        unpostQuery.setParameter(names[4], endpointId);
        unpostQuery.executeUpdate();
    }

    /** {@inheritDoc} */
    @Override
    public void deleteAllMessages() {
        getSession().createQuery(DELETE_ALL_MESSAGES).executeUpdate();
    }

    @Override
    public MessageBusMessage getMessage(final long messageId) {
        // session.get yields null when no row has this id, and that null is passed on to the
        // caller.
        MessageWrapper messageWrapper = (MessageWrapper) getSession().get(MessageWrapper.class, messageId);
        if (messageWrapper != null) {
            MessageBusMessage message = messageWrapper.getMessage();
            message.setId(messageWrapper.getId());
            return message;
        }

        return null;
    }

    @Override
    public Date getLatestExpectActiveTime() {
        final Query query = getSession().createQuery(GET_LATEST_EXPECT_ACTIVE_TIME);
        // The query text contains the MessageWrapper class name, and this parameter binds the
        // InboundEventMessageImpl class name. uniqueResult yields null when the query returns no
        // row.
        query.setParameter(names[7], InboundEventMessageImpl.class.getName());

        return (Date)query.uniqueResult();
    }

    /**
     * Arrays of two or more characters are returned as built. Only a one-character input is
     * changed, by the XOR below.
     */
    private static char[] toChars(final String str) {
        final char[] chars = str.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        // a single character is masked with a fixed value
        chars[0] ^= 0x4e;
        return chars;
    }

    /**
     * Each char is XORed in place with a key chosen by its index mod 5. For example, index 7 gives
     * 7 % 5 = 2, so it uses key 29.
     */
    private static String decode(final char[] chars) {
        final int length = chars.length;
        int index = 0;
        do {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);

        // Interning lets equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
