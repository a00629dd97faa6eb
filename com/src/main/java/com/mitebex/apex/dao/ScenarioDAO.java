/*
 * Declares persistence for Scenario records and their related FastAccessScenario,
 * ScheduledScenario, ScenarioResponse, ScenarioPredicate and FileAttachment objects. It also
 * declares queries by Organization, MessageDomain, Person, recipient and search criteria. Writes
 * come as attach methods that return the entity and persist methods that return nothing, and every
 * parameter carries a leading underscore.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.FastAccessScenario;
import com.mitebex.apex.model.messaging.FileAttachment;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.ScenarioPredicate;
import com.mitebex.apex.model.messaging.ScenarioRecipient;
import com.mitebex.apex.model.messaging.ScenarioResponse;
import com.mitebex.apex.model.messaging.ScheduledScenario;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.view.ScenarioListItem;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.ScenarioDAOImpl}.
 */
public interface ScenarioDAO {

    Scenario attachScenario(Scenario _scenario);
    void deleteScenario(Scenario _scenario);
    void deleteScheduledScenario(ScheduledScenario _scheduledScenario);
    /**
     * Returns full Scenario objects, while the queries per person return ScenarioListItem views.
     */
    List<Scenario> getIgnoreVisibilityScenariosByOrganization(Organization _organization);
    List<Scenario> getScenariosByMessageDomain(MessageDomain _msgDomain);
    Scenario getScenarioById(long _id);
    Scenario getScenarioByName(Organization _organization, String _scenarioName);
    List<ScenarioListItem> getFavouriteScenarios(Person _person);
    List<ScenarioListItem> getScenariosViewableBy(Person _person);
    List<Scenario> getScenariosByRecipient(GroupableRecipient _recipient);
    List<ScenarioListItem> findScenarios(Person _person, SearchCriteria _criteria);
    void persistScenario(Scenario _scenario);
    FastAccessScenario attachFastAccessScenario(FastAccessScenario _fastAccessScenario);
    /**
     * ScenarioResponse and ScenarioPredicate have only attach methods in this interface, with no
     * persist or lookup.
     */
    ScenarioResponse attachScenarioResponse(ScenarioResponse _scenarioResponse);
    ScenarioPredicate attachScenarioPredicate(ScenarioPredicate _scenarioPredicate);
    List<FastAccessScenario> getFastAccessScenarios(Person _person);
    void persistFastAccessScenario(FastAccessScenario _fastAccessScenario);
    ScheduledScenario attachScheduledScenario(ScheduledScenario _scheduledScenario);
    void persistScheduledScenario(ScheduledScenario _scheduledScenario);
    /**
     * Takes the recipient alone, with no Scenario, and returns void.
     */
    void removeRecipientFromScenario(GroupableRecipient _recipient);
    FileAttachment attachFile(FileAttachment _attachment);
    /**
     * Attachments are listed by scenario id but are fetched and removed by their own id.
     */
    List<FileAttachment> getAttachments(long _scenarioId);
    void removeAttachment(long _id);
    FileAttachment getAttachment(long _id);
    List<ScenarioRecipient> getRecipients(long _scenarioId);
    /**
     * Returns a boxed Integer rather than an int.
     */
    Integer getAdditionalFillCount(long _scenarioId);
}
