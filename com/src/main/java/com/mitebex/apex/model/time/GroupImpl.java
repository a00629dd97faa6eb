/*
 * Keeps a group's schedules in a list and derives from it the first schedule, whether the group is
 * simple, and XML with or without the schedules' rules. Completeness is stored, not computed on
 * read: isComplete returns what checkCompleteness last found. Nested comparators sort groups by
 * name, description, status or completeness, and each throws on a null group.
 */
package com.mitebex.apex.model.time;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import com.mitebex.apex.model.GroupableRecipientImpl;
import com.mitebex.apex.model.Status;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.JDOMUtility;

/**
 * A group and its schedules. A group is complete when it has a schedule, and
 * simple when it has exactly one.
 */
public class GroupImpl extends GroupableRecipientImpl implements Group {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    /**
     * New groups start as ACTIVE.
     */
    private Status status = Status.ACTIVE;
    /**
     * Stays false until checkCompleteness runs; call it after the schedules change.
     */
    private boolean complete;
    private boolean externallyOwned;
    private boolean isDeleted;
    private List<CoverageTimeframe> timeframes = new ArrayList<CoverageTimeframe>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Status getStatus() {
        return status;
    }

    public CoverageTimeframe getFirstSchedule() {
        // null when the group has no schedules.
        return timeframes == null || timeframes.isEmpty() ? null : timeframes.get(0);
    }

    public boolean isSimpleGroup() {
        return timeframes != null && timeframes.size() == 1;
    }

    public boolean isComplete() {
        return complete;
    }

    public void checkCompleteness() {
        complete = timeframes != null && !timeframes.isEmpty();
    }

    public boolean isExternallyOwned() {
        return externallyOwned;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * The schedules as XML under a root element of the given name: one element per
     * schedule with its id and name, and with the documents of its rules where asked.
     */
    public String getTimeframesXML(boolean withRules, String rootName) {
        // A null or empty rootName falls back to "timeframes".
        Element root = new Element(rootName == null || rootName.length() == 0 ? "timeframes" : rootName);
        if (timeframes != null) {
            for (CoverageTimeframe timeframe : timeframes) {
                Element element = new Element("timeframe");
                // The id is always written; the name only when the schedule has one.
                element.setAttribute("id", String.valueOf(timeframe.getId()));
                if (timeframe.getName() != null) {
                    element.setAttribute("name", timeframe.getName());
                }
                if (withRules) {
                    for (DateRule rule : timeframe.getIncludedRules()) {
                        // Each rule builds its own document, and its root must be detached from it
                        // before it can be added here, because a JDOM element can have only one
                        // parent.
                        element.addContent((Element) rule.toDocument().getRootElement().detach());
                    }
                }
                root.addContent(element);
            }
        }
        return JDOMUtility.getXMLOutputter(false).outputString(new Document(root));
    }

    public static Comparator<Group> getDescriptionComparator() {
        return new DescriptionComparator();
    }

    public static Comparator<Group> getActiveComparator() {
        return new ActiveComparator();
    }

    public static Comparator<Group> getCompleteComparator() {
        return new CompleteComparator();
    }

    private static void checkNotNull(LogProxy proxy, Group first, Group second) {
        if (first == null || second == null) {
            // Null groups can't be compared: a ClassCastException carrying the INVALID_COMP_GRP
            // message is thrown.
            throw new ClassCastException(proxy.logString(LogMessages.INVALID_COMP_GRP, new Object[0]));
        }
    }

    private static int compareText(String a, String b) {
        // null counts as the empty string, so groups missing the text sort first; case is ignored,
        // so "alpha" and "Alpha" compare equal.
        return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
    }

    /** Compares two groups by name, ignoring case. */
    public static class DefaultCoverageComparator implements Comparator<Group> {
        /**
         * Each comparator logs under its own class.
         */
        static LogProxy proxy = new LogProxy(DefaultCoverageComparator.class);

        public int compare(Group first, Group second) {
            checkNotNull(proxy, first, second);
            return compareText(first.getName(), second.getName());
        }
    }

    /** Compares two groups by description, ignoring case. */
    public static class DescriptionComparator implements Comparator<Group> {
        static LogProxy proxy = new LogProxy(DescriptionComparator.class);

        public int compare(Group first, Group second) {
            checkNotNull(proxy, first, second);
            return compareText(first.getDescription(), second.getDescription());
        }
    }

    /** Compares two groups by status. */
    public static class ActiveComparator implements Comparator<Group> {
        static LogProxy proxy = new LogProxy(ActiveComparator.class);

        public int compare(Group first, Group second) {
            checkNotNull(proxy, first, second);
            // Statuses are compared by their text, not their declaration order; a null status
            // reads as "null".
            return compareText(String.valueOf(first.getStatus()), String.valueOf(second.getStatus()));
        }
    }

    /** Compares two groups by completeness, incomplete first. */
    public static class CompleteComparator implements Comparator<Group> {
        static LogProxy proxy = new LogProxy(CompleteComparator.class);

        public int compare(Group first, Group second) {
            checkNotNull(proxy, first, second);
            // Boolean order puts false before true, so incomplete groups come first.
            return Boolean.valueOf(first.isComplete()).compareTo(Boolean.valueOf(second.isComplete()));
        }
    }
}
