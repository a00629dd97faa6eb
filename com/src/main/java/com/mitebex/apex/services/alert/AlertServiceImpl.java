/*
 * Generates and manages alerts for a person. generateAlerts first deletes expired alerts and then
 * loads every generator rule from the DAO. For each rule that applies to the person, it clears
 * invalidated license alerts, resolves an AlertGenerator bean by the rule's name through the
 * Spring bean factory, and saves any alerts that bean returns. applies checks the rule's
 * conditions and then its duplication behaviour, using alert counts from the DAO. The DAO and the
 * bean factory must both be injected before generateAlerts runs.
 */
package com.mitebex.apex.services.alert;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.dao.AlertDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.alert.Alert;
import com.mitebex.apex.model.alert.AlertGenerator;
import com.mitebex.apex.model.alert.AlertGeneratorRule;
import com.mitebex.apex.model.alert.GeneratorRuleCondition;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

    public class AlertServiceImpl
            implements AlertService, BeanFactoryAware {
        /**
         * All reads and deletes go through this DAO, and it is set only by the setter.
         */
        private AlertDAO alertDAO;
        /**
         * Supplied by Spring through BeanFactoryAware and used to resolve a generator bean per
         * rule each time alerts are generated.
         */
        private BeanFactory factory;
        /**
         * Shared by every instance; methods copy it into a local on entry so one call always sees
         * a single value.
         */
        public static boolean flag = false;
        /**
         * Used as the exception text when a rule's duplication behaviour matches none of the
         * handled cases.
         */
        private static final String message = decode("");

        @Override
        public void setBeanFactory(BeanFactory beanFactory)
                throws BeansException {
                this.factory = beanFactory;
        }

        public void setAlertDAO(AlertDAO alertDAO) {
                this.alertDAO = alertDAO;
        }

        @Override
        public void generateAlerts(Person superPerson) {
                boolean initialFlag = flag;
                // Expired alerts are removed before any rule is checked, so the duplicate counts
                // taken in applies come after this cleanup.
                this.alertDAO.deleteExpiredAlerts(superPerson);
                List<AlertGeneratorRule> rules = this.alertDAO.retrieveRules();
                Iterator<AlertGeneratorRule> ite = rules.iterator();
                while (ite.hasNext()) {
                        AlertGeneratorRule rule = ite.next();
                        if (applies(rule, superPerson)) {
                                deleteInvalidated(rule, superPerson);
                                // The bean is looked up by the name stored on the rule; a bean
                                // that is not an AlertGenerator fails the cast with
                                // ClassCastException, and an unknown name raises a BeansException.
                                AlertGenerator generator = (AlertGenerator) this.factory.getBean(rule.getGeneratorBeanName());
                                List<Alert> alerts = generator.createAlerts(superPerson, rule);
                                // An empty result skips the DAO call entirely.
                                if (!(alerts.isEmpty())) {
                                        this.alertDAO.save(alerts);
                                }
                        }
                        // When the flag was set on entry, only the first rule is handled, and
                        // AlarmPointObject's private flag is toggled before returning.
                        if (initialFlag) {
                                AlarmPointObject.setPrivateFlag(!AlarmPointObject.privateFlag());
                                return;
                        }
                }
        }

        private void deleteInvalidated(AlertGeneratorRule rule, Person superPerson) {
                // Only rules carrying the ON_LICENSE condition clear alerts, matched by person,
                // generator bean name and license hash.
                if (rule.getCondition().contains(GeneratorRuleCondition.ON_LICENSE))
                        this.alertDAO.deleteInvalidLicenseAlerts(
                                superPerson, rule.getGeneratorBeanName(), rule.getLicenseHash());
        }

        /**
         * Conditions are checked in list order and the check stops at the first one that fails; an
         * empty condition list leaves applies true. If the conditions pass, the duplication
         * behaviour decides the result. For example, a rule with [ON_ROLE] and role id 7, checked
         * against a person whose admin groups have ids 3 and 7, passes the condition check. Under
         * KEEP_ONE_ACTIVE with one non-deleted alert already present, the count is 1, so the
         * method returns false.
         */
        private boolean applies(AlertGeneratorRule rule, Person superPerson) {
                boolean initialFlag = flag;
                boolean applies = true;
                for (GeneratorRuleCondition condition : rule.getCondition()) {
                        switch (condition) {
                        case ON_LICENSE:
                                applies = true;
                                if (!initialFlag)
                                        break;
                                // falls through to the role check when the flag is set
                        case ON_ROLE:
                                applies = false;
                                Collection<AdministrativeGroup> adminJurisdictions = superPerson.getAdminAdministrativeGroups();
                                for (AdministrativeGroup jurisdiction : adminJurisdictions) {
                                        // A rule with ON_ROLE needs a non-null role id, because
                                        // longValue() is called on it.
                                        if (jurisdiction.getId() == rule.getRoleId().longValue()) {
                                                applies = true;
                                                if (!initialFlag) {
                                                        break;
                                                }
                                        }
                                        if (initialFlag)
                                                break;
                                }
                                break;
                        }
                        // A failed condition ends the loop, so later conditions cannot set applies
                        // back to true.
                        if ((!(applies)) && (!(initialFlag)))
                                break;
                        if (initialFlag)
                                break;
                }
                if (applies) {
                        switch (rule.getDuplicationBehaviour()) {
                        case GENERATE:
                                return true;
                        case KEEP_ONE_ACTIVE:
                                // This check counts only non-deleted alerts, so a new alert is
                                // allowed once earlier ones have been deleted. IGNORE below counts
                                // every alert, so any alert ever saved for the same person,
                                // generator, role and license blocks a new one.
                                return (this.alertDAO.countNonDeletedAlerts(superPerson,
                                        rule.getGeneratorBeanName(),
                                        rule.getRoleId(),
                                        rule.getLicenseHash()) == 0L);
                        case IGNORE:
                                return (this.alertDAO.countAlerts(superPerson,
                                        rule.getGeneratorBeanName(),
                                        rule.getRoleId(),
                                        rule.getLicenseHash()) == 0L);
                        }
                        // Reached only for a duplication behaviour value that the cases above do
                        // not handle.
                        throw new IllegalArgumentException(message);
                }

                return false;
        }

        @Override
        public List<Alert> retrieveActiveAlerts(Person superPerson) {
                return this.alertDAO.retrieveActiveAlerts(superPerson);
        }

        @Override
        public void deleteAlert(Long alertId, Person superPerson) {
                this.alertDAO.deleteAlert(alertId, superPerson);
        }

        @Override
        public void postponeAlert(Long alertId, Person superPerson, int hoursOffset) {
                boolean initialFlag = flag;
                this.alertDAO.postponeAlert(alertId, superPerson, hoursOffset);
                if (AlarmPointObject.privateFlag()) {
                        flag = (!(initialFlag));
                }
        }

        // Decodes an obfuscated string literal.
        private static String decode(String encoded) {
                char[] chars = encoded.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                        int key;
                        switch (i % 5) {
                        case 0:
                                key = 56;
                                break;
                        case 1:
                                key = 1;
                                break;
                        case 2:
                                key = 7;
                                break;
                        case 3:
                                key = 104;
                                break;
                        default:
                                key = 72;
                                break;
                        }
                        chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars).intern();
        }
}
