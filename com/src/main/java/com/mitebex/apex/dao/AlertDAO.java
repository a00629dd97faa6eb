/*
 * Stores system alerts and the rules that generate them. Every alert call except retrieveRules and
 * save takes a Person named superPerson. License alerts are matched by generator bean name and
 * license hash, and the two counts also take a role id. postponeAlert takes its offset as a whole
 * number of hours.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.alert.Alert;
import com.mitebex.apex.model.alert.AlertGeneratorRule;
import java.util.List;

/**
 * Data access for the system alerts and the rules that generate them.
 */
public interface AlertDAO {

    void deleteExpiredAlerts(Person superPerson);
    List<AlertGeneratorRule> retrieveRules();
    void save(List<Alert> alerts);
    void deleteInvalidLicenseAlerts(Person superPerson, String generatorBeanName, String licenseHash);
    long countNonDeletedAlerts(Person superPerson, String generatorBeanName, long roleId, String licenseHash);
    long countAlerts(Person superPerson, String generatorBeanName, long roleId, String licenseHash);
    List<Alert> retrieveActiveAlerts(Person superPerson);
    void deleteAlert(Long alertId, Person superPerson);
    void postponeAlert(Long alertId, Person superPerson, int hoursOffset);
}
