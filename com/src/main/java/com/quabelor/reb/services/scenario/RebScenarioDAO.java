package com.quabelor.reb.services.scenario;

import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.scenario.RebScenario;
import com.quabelor.reb.client.scenario.RebScenarioPropertyValue;
import com.quabelor.reb.client.scenario.RebScenarioRecipient;
import com.quabelor.reb.client.scenario.RebScenarioTranslation;
import com.quabelor.reb.client.scenario.RebScenarioValueItem;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * This class is used to access and load the <code>RebScenario</code> entity object.
 */
public class RebScenarioDAO extends HibernateDaoSupport {
    private static final String HQL_RETRIEVE_ALL_SCENARIOS_BY_FORM_ID = xorString(xorChars("")) + RebScenario.class.getName() + xorString(xorChars(""));
    private static final String HQL_RETRIEVE_SCENARIOS_BY_NAME_AND_FORM_ID = xorString(xorChars("")) + RebScenario.class.getName() + xorString(xorChars(""));
    private static final String SQL_MAX_ORDER_REB_SCENARIOS = xorString(xorChars("")) + RebScenario.class.getName() + xorString(xorChars(""));
    private static final String SQL_COUNT_REB_SCENARIOS = xorString(xorChars("")) + RebScenario.class.getName() + xorString(xorChars(""));
    private static final String HQL_RETRIEVE_SCENARIO_PROPERTY_VALUES_BY_PROP_ID = xorString(xorChars("")) + RebScenario.class.getName() + xorString(xorChars("")) + xorString(xorChars(""));
    private static final String HQL_DELETE_SCENARIO_PROPERTY_VALUES_BY_PROP_ID = xorString(xorChars("")) + RebScenarioPropertyValue.class.getName() + xorString(xorChars("")) + HQL_RETRIEVE_SCENARIO_PROPERTY_VALUES_BY_PROP_ID + "";
    private static final String SQL_DELETE_REB_SCENARIO_RECIPIENT = xorString(xorChars("")) + RebScenarioRecipient.class.getName() + xorString(xorChars(""));

    /**
     * This method retrieve all <code>RebScenario</code> objects that are associated with a certain <code>formId</code>
     *
     * @param formId the XmForm ID
     * @return all <code>RebScenario</code> objects that are associated with a certain <code>formId</code>
     */
    public List<RebScenario> retrieveRebScenarios(long formId) {
        return (List<RebScenario>) getHibernateTemplate().find(HQL_RETRIEVE_ALL_SCENARIOS_BY_FORM_ID, formId);
    }

    public short getMaxRebScenarioOrderNum(long formId) {
        Query query = getSession().createQuery(SQL_MAX_ORDER_REB_SCENARIOS);
        query.setParameter(0, formId);
        Short result = (Short) query.uniqueResult();

        return result != null ? result.shortValue() : -1;
    }

    public long getRebScenarioCount(long formId) {
        Query query = getSession().createQuery(SQL_COUNT_REB_SCENARIOS);
        query.setParameter(0, formId);

        return (Long) query.uniqueResult();
    }

    /**
     * This method save or update the <code>RebScenario</code> object
     *
     * @param scenario the <code>RebScenario</code> object
     */
    public void saveOrUpdate(RebScenario scenario) {
        RebScenario rebScenario = getById(scenario.getUuid());

        if (rebScenario != null) {
            if (scenario.getPropertyValues() != null) {
                Set<RebScenarioPropertyValue> newPropertyValues = new HashSet<RebScenarioPropertyValue>();

                // Copies of the incoming property values replace the contents of the stored scenario.
                for (RebScenarioPropertyValue value : scenario.getPropertyValues()) {
                    RebScenarioPropertyValue rebScenarioPropertyValue = new RebScenarioPropertyValue(value.getPropertyId(), value.getValueBoolean(), value.getValueNumber(), value.getHierarchyValue(), value.getRecordingPhrase());

                    if (value.getListValues() != null) {
                        Set<RebScenarioValueItem> tempListValues = new HashSet<RebScenarioValueItem>();
                        for (RebScenarioValueItem valueItem : value.getListValues()) {
                            tempListValues.add(new RebScenarioValueItem(valueItem.getListValue()));
                        }

                        Set<RebScenarioValueItem> listValues = rebScenarioPropertyValue.getListValues();
                        if (listValues == null) {
                            listValues = new HashSet<RebScenarioValueItem>();
                        }
                        listValues.clear();
                        listValues.addAll(tempListValues);
                        rebScenarioPropertyValue.setListValues(listValues);
                    }

                    if (value.getListTranslations() != null) {
                        Set<RebScenarioTranslation> tempListTranslations = new HashSet<RebScenarioTranslation>();
                        for (RebScenarioTranslation translation : value.getListTranslations()) {
                            tempListTranslations.add(new RebScenarioTranslation(translation.getLanguageCode(), translation.getTextValue()));
                        }

                        Set<RebScenarioTranslation> listTranslations = rebScenarioPropertyValue.getListTranslations();
                        if (listTranslations == null) {
                            listTranslations = new HashSet<RebScenarioTranslation>();
                        }
                        listTranslations.clear();
                        listTranslations.addAll(tempListTranslations);
                        rebScenarioPropertyValue.setListTranslations(listTranslations);
                    }

                    newPropertyValues.add(rebScenarioPropertyValue);
                }
                if (rebScenario.getPropertyValues() != null) {
                    rebScenario.getPropertyValues().clear();
                    rebScenario.getPropertyValues().addAll(newPropertyValues);
                } else {
                    rebScenario.setPropertyValues(newPropertyValues);
                }
            }

            if (scenario.getRecipients() != null) {
                Set<RebScenarioRecipient> newRecipients = new HashSet<RebScenarioRecipient>();

                for (RebScenarioRecipient recipient : scenario.getRecipients()) {
                    RebScenarioRecipient rebScenarioRecipient = new RebScenarioRecipient(recipient.getRecipientId());
                    newRecipients.add(rebScenarioRecipient);
                }
                if (rebScenario.getRecipients() != null) {
                    rebScenario.getRecipients().clear();
                    rebScenario.getRecipients().addAll(newRecipients);
                } else {
                    rebScenario.setRecipients(newRecipients);
                }
            }

            rebScenario.setDescription(scenario.getDescription());
            rebScenario.setName(scenario.getName());
            rebScenario.setOrder(scenario.getOrder());
        } else {
            rebScenario = scenario;
        }

        getHibernateTemplate().saveOrUpdate(rebScenario);
    }

    /**
     * This method delete the <code>RebScenario</code> object that was identified by <code>uuid</code>
     *
     * @param uuid the <code>RebScenario</code> object UUID.
     */
    public void deleteScenario(GwtFriendlyUuid uuid) {
        RebScenario scenario = getById(uuid);
        if (scenario != null) {
            getHibernateTemplate().delete(scenario);
        }
    }

    public void mergeRebScenario(RebScenario rebScenario) {
        RebScenario merged = getHibernateTemplate().merge(rebScenario);
    }

    /**
     * this method retrieves the <code>RebScenario</code> that was identified by <code>id</code>
     *
     * @param id the <code>RebScenario</code> object UUID.
     * @return the <code>RebScenario</code> that was identified by <code>id</code>
     */
    public RebScenario getById(GwtFriendlyUuid id) {
        Object obj = getHibernateTemplate().get(RebScenario.class, id);
        return (RebScenario) obj;
    }

    /**
     * This method retrieve the <code>RebScenarioPropertyValue</code> is identified by <code>propertyId</code> and <code>scenarioUuid</code>
     *
     * @param formId       the XmForm ID
     * @param propertyId   the property ID
     * @param scenarioUuid the <code>RebScenario</code> object UUID.
     * @return the <code>RebScenarioPropertyValue</code> is identified by <code>propertyId</code> and <code>scenarioUuid</code>
     */
    public RebScenarioPropertyValue getPropertyValue(long formId, long propertyId, GwtFriendlyUuid scenarioUuid) {
        if (scenarioUuid != null) {
            RebScenario scenario = getById(scenarioUuid);
            if (scenario != null) {
                for (RebScenarioPropertyValue value : scenario.getPropertyValues()) {
                    if (value.getPropertyId() == propertyId){
                        return value;
                    }
                }
            }
        }
        return null;
    }

    /**
     * This method retrieve <code>true</code> if the property has a non-empty value in a scenario
     *
     * @param propertyId the property ID
     * @param formIds    the Xmform IDs
     * @return <code>true</code> if property has values saved in scenarios speceifed by <code>formIds</code>
     */
    public boolean isPropertiesWithScenarioValues(long propertyId, List<Long> formIds) {
        if (formIds.isEmpty()) {
            return false;
        }

        String hql = HQL_RETRIEVE_SCENARIO_PROPERTY_VALUES_BY_PROP_ID;

        Query query = getSession().createQuery(hql);
        query.setParameter(PARAM_NAMES[0], propertyId);
        query.setParameterList(PARAM_NAMES[1], formIds);
        List<RebScenarioPropertyValue> result = query.list();

        for (RebScenarioPropertyValue val : result) {
            if (isRebScenarioPropertyValueValid(val)) {
                return true;
            }
        }

        return false;
    }

    /**
     * This property deletes any <code>RebScenarioPropertyValue</code> that doesn't have corresponding list values in the <code>RebDataPropertyListValue</code> object
     *
     * @param formId        the XmForm ID
     * @param listValueIds a list of <code>RebDataPropertyListValue</code> object IDs
     */
    public void deleteOrphanesScenarioPropertyValues(long formId, List<Long> listValueIds) {
        if (listValueIds == null || listValueIds.isEmpty()) {
            return;
        }

        String hql = HQL_DELETE_SCENARIO_PROPERTY_VALUES_BY_PROP_ID;

        Query query = getSession().createQuery(hql);
        query.setParameter(PARAM_NAMES[0], formId);
        query.setParameterList(PARAM_NAMES[1], listValueIds);

        query.executeUpdate();
    }

    /**
     * This method retrieves <code>true</code> if the specified <code>scenario</code> has a unique name locally within the XmForm
     *
     * @param scenario the <code>RebScenario</code> object
     * @return <code>true</code> if the specified <code>scenario</code> has a unique name locally within the XmForm
     */
    public boolean isScenarioNameUnique(RebScenario scenario) {
        List<RebScenario> scenarios = (List<RebScenario>) getHibernateTemplate().find(HQL_RETRIEVE_SCENARIOS_BY_NAME_AND_FORM_ID, new Object[]{
            scenario.getMessagePanelId(),
            scenario.getName().trim().toLowerCase()
        });

        if (scenarios.isEmpty()) {
            return true;
        } else {
            for (RebScenario sc : scenarios) {
                if (!scenario.getUuid().equals(sc.getUuid())) {
                    return false;
                }
            }
            return true;
        }
    }

    public void deleteRecipient(long recipientId) {
        Query query = getSession().createQuery(SQL_DELETE_REB_SCENARIO_RECIPIENT);
        query.setParameter(0, recipientId);
        query.executeUpdate();
    }

    private boolean isRebScenarioPropertyValueValid(RebScenarioPropertyValue rebScenarioPropertyValue) {
        return (rebScenarioPropertyValue.getValueBoolean() != null || rebScenarioPropertyValue.getValueNumber() != null || !StringUtility.isEmptyString(rebScenarioPropertyValue.getRecordingPhrase()) || !StringUtility.isEmptyString(rebScenarioPropertyValue.getHierarchyValue()) || isListValuesValid(rebScenarioPropertyValue.getListValues()) || isTranslationsValid(rebScenarioPropertyValue.getListTranslations()));
    }

    private boolean isListValuesValid(Set<RebScenarioValueItem> listValues) {
        if (listValues != null) {
            for (RebScenarioValueItem listValue : listValues) {
                if (!StringUtility.isEmptyString(listValue.getListValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTranslationsValid(Set<RebScenarioTranslation> listTranslations) {
        if (listTranslations != null) {
            for (RebScenarioTranslation listTranslation : listTranslations) {
                if (!StringUtility.isEmptyString(listTranslation.getTextValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final String[] PARAM_NAMES = new String[]{xorString(xorChars("")), xorString(xorChars(""))};

    // First step of decoding the encoded string constants.
    private static char[] xorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 102;
        }
        return chars;
    }

    // Second step of decoding: XOR with a repeating five-value key.
    private static String xorString(char[] in) {
        for (int i = 0; i < in.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 102;
            }
            in[i] ^= key;
        }
        return new String(in).intern();
    }


    public static boolean breakFlag;
}
