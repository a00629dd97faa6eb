/*
 * Describes one data-import job: who created it, its name, file details, roles for new users,
 * counts and progress, state and times. isTimedOut and isDeletable work out from the state and
 * creation time whether a job may be removed, using VALIDATING_STATE_TIMEOUT_MINUTES. Jobs have
 * two orderings: the natural order by creation time through compareTo, and a case-insensitive name
 * order through compare, so an instance can also serve as a Comparator.
 */
package com.mitebex.apex.model.dataimport;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.exceptions.AlarmPointNullArgumentException;
import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.Person;
import com.mitebex.foundation.log.LogProxy;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Set;

public class ImportJob extends AlarmPointModelObject implements Comparable<ImportJob>, Comparator<ImportJob> {
    private static final long serialVersionUID = 4491388709327552116L;

    /**
     * An import job which remains in the VALIDATING state longer than this many minutes after its creation
     * is treated as timed out.
     */
    public static final int VALIDATING_STATE_TIMEOUT_MINUTES = 10;

    private Person creator;
    private String name;
    private Date creationTime;
    private String filename;
    private Set<AdministrativeGroup> newUserRoles;
    private Long fileSize;
    private Long userCount;
    private Long currentUser = 0L;			// Defaulted to 0.
    private JobState state;
    private Date startTime;

    public boolean isTimedOut() {
        // Only a VALIDATING job can time out; every other state falls through to false.
        switch (getState()) {
            case VALIDATING:
                Calendar then = Calendar.getInstance();
                then.setTime(new Date());
                // The cutoff is now minus ten minutes. A job created at 10:00 and checked at 10:11
                // gets a cutoff of 10:01, so it has timed out; checked at 10:05 the cutoff is
                // 09:55 and it has not. A creation time exactly on the cutoff is not before it and
                // so counts as not timed out.
                then.add(Calendar.MINUTE, -VALIDATING_STATE_TIMEOUT_MINUTES);
                return getCreationTime().before(then.getTime());
        }
        return false;
    }

    public boolean isDeletable() {
        // PROCESSING jobs are never deletable, VALIDATING ones only once timed out, and every
        // other state may be deleted.
        switch (getState()) {
            case PROCESSING:
                return false;
            case VALIDATING:
                return isTimedOut();
        }
        return true;
    }

    public Person getCreator() {
        return creator;
    }

    public void setCreator(Person creator) {
        this.creator = creator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Set<AdministrativeGroup> getNewUserRoles() {
        return newUserRoles;
    }

    public void setNewUserRoles(Set<AdministrativeGroup> newUserRoles) {
        this.newUserRoles = newUserRoles;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getUserCount() {
        return userCount;
    }

    public void setUserCount(Long userCount) {
        this.userCount = userCount;
    }

    public JobState getState() {
        return state;
    }

    public void setState(JobState state) {
        this.state = state;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Long getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(Long currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Natural ordering by creation time.
     *
     * @param importJob another ImportJob
     * @return int
     */
    public int compareTo(ImportJob importJob) {
        // Both jobs need a creation time here, and ImportError.compareTo relies on this ordering.
        return getCreationTime().compareTo(importJob.getCreationTime());
    }

    /**
     * Compares two import jobs by name, ignoring case.
     *
     * @param importJob1 the first importJob.
     * @param importJob2 the second importJob.
     * @return the result of comparing the names ignoring case.
     */
    public int compare(ImportJob importJob1, ImportJob importJob2) {
        // Throws AlarmPointNullArgumentException with a logged message when the first job or its
        // name is null. The instance used as the comparator adds nothing of its own, so any
        // ImportJob can serve.
        if (importJob1 == null || importJob1.getName() == null)
            throw new AlarmPointNullArgumentException(new LogProxy(ImportJob.class).logString(
                    LogMessages.INVALID_IMPORT_JOB_NULL_COMPARE));
        return (importJob1.getName().compareToIgnoreCase(importJob2.getName()));
    }

}
