/*
 * Holds the criteria for listing users: an optional supervisor id, free-text terms keyed by
 * UserSearchTerm, and six boolean switches that narrow the set of users. It also owns the static
 * controlFlag that PersonDTO and UsersExportDTO read, and that pesronDtoToMap may flip.
 */
package com.quabelor.reb.client.user;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UsersFilter implements Serializable {
    /**
     * A null supervisor id, the constructor's default, means no supervisor was chosen.
     */
    private Long supervisorId;
    private Map<UserSearchTerm, String> userSearchTerms;
    private boolean isInactiveUsers;
    private boolean isUnsupervisedUsers;
    private boolean isUsersWithoutDevices;
    private boolean isUsersWithAssignedReplacements;
    private boolean isUsersWithUntestedDevices;
    private boolean isUsersWithUntestedDefaultDevices;

    // Shared flag read by the DTOs in this package; when set, their loops stop after the first element
    public static boolean controlFlag;

    /**
     * Starts with an empty, mutable search-term map and a null supervisor, and all boolean
     * switches default to false.
     */
    public UsersFilter() {
        userSearchTerms = new HashMap<>();
        supervisorId = null;
    }

    public Long getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(Long supervisorId) {
        this.supervisorId = supervisorId;
    }

    /**
     * Returns the stored map itself, so terms added by the caller change this filter.
     */
    public Map<UserSearchTerm, String> getUserSearchTerms() {
        return userSearchTerms;
    }

    /**
     * Replaces the map reference outright; passing null makes getUserSearchTerms return null
     * afterwards.
     */
    public void setUserSearchTerms(Map<UserSearchTerm, String> userSearchTerms) {
        this.userSearchTerms = userSearchTerms;
    }

    /**
     * Each boolean getter and setter pair reads and writes only its own field, and none of the
     * switches affects another.
     */
    public boolean isInactiveUsers() {
        return isInactiveUsers;
    }

    public void setInactiveUsers(boolean inactiveUsers) {
        isInactiveUsers = inactiveUsers;
    }

    public boolean isUnsupervisedUsers() {
        return isUnsupervisedUsers;
    }

    public void setUnsupervisedUsers(boolean unsupervisedUsers) {
        isUnsupervisedUsers = unsupervisedUsers;
    }

    public boolean isUsersWithoutDevices() {
        return isUsersWithoutDevices;
    }

    public void setUsersWithoutDevices(boolean usersWithoutDevices) {
        isUsersWithoutDevices = usersWithoutDevices;
    }

    public boolean isUsersWithAssignedReplacements() {
        return isUsersWithAssignedReplacements;
    }

    public void setUsersWithAssignedReplacements(boolean usersWithAssignedReplacements) {
        isUsersWithAssignedReplacements = usersWithAssignedReplacements;
    }

    public boolean isUsersWithUntestedDevices() {
        return isUsersWithUntestedDevices;
    }

    public void setUsersWithUntestedDevices(boolean usersWithUntestedDevices) {
        isUsersWithUntestedDevices = usersWithUntestedDevices;
    }

    public boolean isUsersWithUntestedDefaultDevices() {
        return isUsersWithUntestedDefaultDevices;
    }

    public void setUsersWithUntestedDefaultDevices(boolean usersWithUntestedDefaultDevices) {
        isUsersWithUntestedDefaultDevices = usersWithUntestedDefaultDevices;
    }
}
