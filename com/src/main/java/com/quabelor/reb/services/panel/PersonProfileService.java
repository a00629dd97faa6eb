/*
 * Reads, saves and deletes person profiles: lookups by organization id, with an active-only
 * variant, by organization and name, or by uuid; a save can be refused with a ValidationException.
 */
package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.List;

/**
 * Keeps the person profiles of organizations.
 */
public interface PersonProfileService {

    List<PersonProfile> retrievePersonProfilesByOrgId(long orgId);

    List<PersonProfile> retrieveActivePersonProfilesByOrgId(long orgId);

    boolean isPersonProfileNameUnique(PersonProfile personProfile);

    void save(PersonProfile personProfile) throws ValidationException;

    /**
     * Deletion and single lookup go by uuid, not by a numeric id.
     */
    void deletePersonProfileByUuid(GwtFriendlyUuid uuid);

    PersonProfile getPersonProfileByUuid(GwtFriendlyUuid uuid);

    PersonProfile retrievePersonProfilesByOrgIdAndName(long orgId, String name);
}
