/*
 * Reads and writes presentation data through Hibernate. The lookups by id and by message panel,
 * and the save path, go through the Spring HibernateTemplate. The other lookups build HQL or
 * native SQL queries on the current session from the static query strings, bind named parameters
 * taken from PARAM_NAMES, and reduce the rows to one value, a default, or a collection. Every
 * query text and parameter name is produced by decode when the class loads. The public static flag
 * is shared state: it decides whether a new presentation is also merged and whether the list and
 * map builders stop after one row, and two lookups flip it or AlarmPointObject.z as a side effect.
 */
package com.quabelor.reb.services;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.Contribution;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.ResponseChoiceAction;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.services.deploy.statusupdate.ApplicationStatusUpdateEngineFormData;
import com.quabelor.reb.services.hibernate.GwtFriendlyUuidServerSideHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

@SuppressWarnings("unchecked")
public class PresentationDAO extends HibernateDaoSupport {

  /**
   * Each query string below is decoded once at class load, and the names bound into it come from
   * PARAM_NAMES.
   */
  private static final String GET_RESPONSE_CHOICE_BY_TEXT_RESPONSE = decode("");

  private static final String GET_RESPONSE_CHOICE_BY_TEXT_RESPONSE_FROM_CLAUSE = decode("");

  private static final String GET_RESPONSE_ACTION_BY_TEXT_RESPONSE = decode("");

  private static final String GET_RESPONSE_CONTRIBUTION_BY_TEXT_RESPONSE = decode("");

  private static final String COUNT_CONTRIBUTION_BY_TYPE = decode("");

  private static final String GET_PRESENTATION_BY_MESSAGE_PANEL_ID = decode("");

  private static final String GET_ENGINE_FORM_DATA_BY_PRESENTATION_ID = decode("");

  private static final String GET_TEXT_RESPONSE_TRANSLATIONS_BY_EVENT = decode("");

  private static final String GET_TEXT_RESPONSE_FOR_AUDIT_BY_NOTIFICATION = decode("");

  private static final String GET_PRESENTATION_ID_BY_EVENT = decode("");

  private static final String GET_PROPERTY_SEC_ITEM_UUIDS_BY_PROPERTY_NAMES = decode("");

  // string constants are stored XOR-masked with a repeating five-value key
  private static String decode(final String encoded) {
    // toCharArray works on a copy, so the argument is left unchanged, and an empty input gives an
    // empty result.
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int mask;
      // The mask cycles with the position: index 7 gives 7 % 5 = 2 and so mask 75, and index 10
      // wraps back to mask 96.
      switch (i % 5) {
      case 0:
        mask = 96;
        break;
      case 1:
        mask = 117;
        break;
      case 2:
        mask = 75;
        break;
      case 3:
        mask = 57;
        break;
      default:
        mask = 52;
        break;
      }
      // XOR with the same mask undoes itself, so running decode on its own output restores the
      // input.
      chars[i] = (char) (chars[i] ^ mask);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }

  public Presentation getById(final long id) {
    // HibernateTemplate.get yields null when no row has this id.
    return this.getHibernateTemplate().get(Presentation.class,
        id);
  }

  public Presentation getByMessagePanelId(final long messagePanelId) {
    // messagePanelId is bound as the single positional parameter; only the first match is
    // returned, or null when there is none.
    final List list = this.getHibernateTemplate().find(
        GET_PRESENTATION_BY_MESSAGE_PANEL_ID, messagePanelId);
    return (Presentation) (list.isEmpty() ? null : list.get(0));
  }

  public ResponseChoice getResponseChoiceByTextResponse(final long eventId,
      final String response) {
    ResponseChoice result = null;

    final Session session = this.getSession();
    final Query query = session
        .createQuery(GET_RESPONSE_CHOICE_BY_TEXT_RESPONSE);
    // Index 1 carries the event id and index 5 the response text, the same pair used by the action
    // and contribution lookups.
    query.setParameter(PARAM_NAMES[1], eventId);
    query.setParameter(PARAM_NAMES[5], response);

    final List<ResponseChoice> responseChoicies = query.list();
    if (!responseChoicies.isEmpty()) {
      result = responseChoicies.get(0);
    }

    return result;
  }

  public ResponseChoiceAction getResponseActionByText(final long eventId,
      final String response) {
    // flag is captured before the query; when AlarmPointObject.z is set, flag ends up as the
    // negation of this captured value.
    final boolean flagAtStart = flag;
    // Starts as INVALID_RESPONSE so callers get a non-null action when the response text matches
    // nothing.
    ResponseChoiceAction result = ResponseChoiceAction.INVALID_RESPONSE;

    final Session session = this.getSession();
    final Query query = session
        .createQuery(GET_RESPONSE_ACTION_BY_TEXT_RESPONSE);
    query.setParameter(PARAM_NAMES[1], eventId);
    query.setParameter(PARAM_NAMES[5], response);

    final List<ResponseChoiceAction> responseChoiceActions = query.list();
    if (!responseChoiceActions.isEmpty()) {
      result = responseChoiceActions.get(0);
    }

    if (AlarmPointObject.z) {
      flag = !flagAtStart;
    }
    return result;
  }

  public boolean hasPostiveContribution(final long eventId) {
    boolean result = false;

    final Session session = this.getSession();
    final Query query = session.createQuery(COUNT_CONTRIBUTION_BY_TYPE);
    query.setParameter(PARAM_NAMES[1], eventId);
    // Index 0 carries the contribution type.
    query.setParameter(PARAM_NAMES[0], Contribution.POSITIVE);

    // uniqueResult is unboxed directly, so the query must return exactly one Long row.
    final long count = (Long) query.uniqueResult();
    // Any count of one or more, for example 3, gives true.
    result = count > 0;

    return result;
  }

  public Contribution getContributionForResponse(final long eventId,
      final String response) {
    final boolean flagAtStart = flag;
    Contribution result = null;

    final Query query = this.getSession().createQuery(
        GET_RESPONSE_CONTRIBUTION_BY_TEXT_RESPONSE);
    query.setParameter(PARAM_NAMES[1], eventId);
    query.setParameter(PARAM_NAMES[5], response);

    final List<Contribution> contributions = query.list();
    if (!contributions.isEmpty()) {
      result = contributions.get(0);
    }

    // When flag was set on entry, AlarmPointObject.z is inverted, which in turn decides whether
    // getResponseActionByText flips flag.
    if (flagAtStart) {
      AlarmPointObject.z = !AlarmPointObject.z;
    }
    return result;
  }

  public Presentation savePresentation(final Presentation presentation) {
    Presentation result = presentation;

    // A new entity is inserted with save; with flag false that same instance is returned,
    // otherwise it also goes through merge. An existing entity is only merged, and the merged
    // instance is returned rather than the argument.
    if (result.isNew()) {
      this.getHibernateTemplate().save(result);
      if (!flag) {
        return result;
      }
    }
    result = this.getHibernateTemplate().merge(result);
    return result;
  }

  public ApplicationStatusUpdateEngineFormData getEngineFormDataByPresentationId(
      final long presentationId) {
    ApplicationStatusUpdateEngineFormData model = null;

    final Session session = this.getSession();
    final Query query = session
        .createSQLQuery(GET_ENGINE_FORM_DATA_BY_PRESENTATION_ID);
    // Here index 1 carries the presentation id.
    query.setParameter(PARAM_NAMES[1], presentationId);

    final List<Object[]> list = query.list();

    // Only exactly one row fills the form data from its columns; zero rows or several rows both
    // give an empty default object, so the result is never null.
    if (list != null && list.size() == 1) {
      model = new ApplicationStatusUpdateEngineFormData(list.get(0));
    } else {
      model = new ApplicationStatusUpdateEngineFormData();
    }
    return model;

  }

  public List<String> getTextResponseTranslationsByEventId(
      final long deploymentEventId, final String versionName) {
    // With flag true at entry, at most one translation follows the version name: three matching
    // rows still give a two-element list.
    final boolean stopEarly = flag;
    final List<String> result = new ArrayList<String>();

    // When the version name is reported empty, no query runs and the list stays empty.
    if (!StringUtility.isEmptyString(versionName)) {

      // the version name itself is the first entry of the result
      result.add(versionName);

      final Session session = this.getSession();
      final SQLQuery query = session
          .createSQLQuery(GET_TEXT_RESPONSE_TRANSLATIONS_BY_EVENT);
      query.setLong(PARAM_NAMES[2], deploymentEventId);
      query.setString(PARAM_NAMES[4], versionName);

      final List<String> textResponses = query.list();
      if ((textResponses != null) && !textResponses.isEmpty()) {
        for (final String text : textResponses) {
          result.add(text);
          if (stopEarly) {
            break;
          }
        }
      }
    }
    return result;
  }

  public String getTextResponseForAuditByNotificationId(
      final long notificationId, final String currentVersionName) {
    // The empty string is returned when no row matches; otherwise the text of the first row is
    // returned.
    String textResponse = "";
    final Session session = this.getSession();
    final SQLQuery query = session
        .createSQLQuery(GET_TEXT_RESPONSE_FOR_AUDIT_BY_NOTIFICATION);
    query.setLong(PARAM_NAMES[3], notificationId);
    query.setString(PARAM_NAMES[4], currentVersionName);

    final List<String> textResponses = query.list();
    if ((textResponses != null) && !textResponses.isEmpty()) {
      textResponse = textResponses.get(0);
    }
    return textResponse;
  }

  public long getPresentationIdByEventId(final long eventId) {
    // Zero is returned when no presentation matches; the first id is read through longValue, since
    // native SQL returns it as a Number.
    long result = 0;
    final Session session = this.getSession();
    final SQLQuery query = session
        .createSQLQuery(GET_PRESENTATION_ID_BY_EVENT);
    query.setLong(PARAM_NAMES[2], eventId);

    final List<Number> presentationIds = query.list();

    if ((presentationIds != null) && !presentationIds.isEmpty()) {
      result = presentationIds.get(0).longValue();
    }
    return result;
  }

  public Map<String, String> getPropertySectionItemUUIDsFromPropertyNames(
      final long eventId, final Set<String> propertyNames) {
    // With flag true at entry, the map holds at most one entry.
    final boolean stopEarly = flag;

    final Map<String, String> result = new HashMap<String, String>();

    // A null or empty set gives an empty map without running the query.
    if ((propertyNames != null) && !propertyNames.isEmpty()) {

      final Session session = this.getSession();
      final Query query = session
          .createSQLQuery(GET_PROPERTY_SEC_ITEM_UUIDS_BY_PROPERTY_NAMES);
      query.setParameter(PARAM_NAMES[1], eventId);
      // setParameterList expands the whole set into the list parameter at index 6.
      query.setParameterList(PARAM_NAMES[6], propertyNames);

      final Iterator<Object[]> rows = query.list().iterator();

      // translate the raw item id from the DB into a GwtFriendlyUuid
      // and map it to the lower-cased text of the row
      while (rows.hasNext()) {
        final Object[] objArray = rows.next();
        final Number id = (Number) objArray[0];
        final GwtFriendlyUuid uuid = GwtFriendlyUuidServerSideHelper
            .convertToGwtFriendlyUuid(new BigInteger(String.valueOf(id)));
        final String nextName = ((String) objArray[1]).toLowerCase();
        // When two rows give the same id, put keeps the name from the last of them.
        result.put(uuid.getUuid(), nextName);
        if (stopEarly) {
          break;
        }
      }
    }
    return result;
  }

  /**
   * Positions are fixed: 0 contribution type, 1 event or presentation id, 2 event id for native
   * queries, 3 notification id, 4 version name, 5 response text, 6 property names. Only instance
   * methods read it, so it is filled before first use.
   */
  private static final String[] PARAM_NAMES = new String[] { decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode("") };

  /**
   * This single mutable value is shared by all instances and threads, and the save, action,
   * contribution, translation and property-name methods read or write it.
   */
  public static boolean flag;
}
