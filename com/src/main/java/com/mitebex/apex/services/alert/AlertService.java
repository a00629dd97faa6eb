/*
 * Declares alert handling done for a given Person: generating alerts, listing the active ones, and
 * deleting or postponing one by id, with the postponement given in hours.
 */
package com.mitebex.apex.services.alert;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.alert.Alert;

import java.util.List;

public interface AlertService {

    void generateAlerts(Person superPerson);

    List<Alert> retrieveActiveAlerts(Person superPerson);

    void deleteAlert(Long alertId, Person superPerson);

    void postponeAlert(Long alertId, Person superPerson, int hoursOffset);
}

