/*
 * Declares a group as a recipient with a name, a status and schedules, plus flags for being
 * complete, simple or externally owned, and an XML view of its schedules.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Status;

/**
 * A group: a recipient whose coverage is given by its schedules.
 */
public interface Group extends GroupableRecipient {

    String getName();
    String getDescription();
    Status getStatus();
    CoverageTimeframe getFirstSchedule();
    boolean isSimpleGroup();
    boolean isComplete();
    void checkCompleteness();
    boolean isExternallyOwned();
    String getTimeframesXML(boolean withRules, String rootName);
    void setIsDeleted(boolean isDeleted);
}
