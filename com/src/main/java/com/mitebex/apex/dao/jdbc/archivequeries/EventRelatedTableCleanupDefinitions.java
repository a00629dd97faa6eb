/*
 * With no constants, values() is an empty array, so looping over it runs no cleanup statement.
 */
package com.mitebex.apex.dao.jdbc.archivequeries;

/**
 * The statements that delete the rows of the event related tables whose event is gone, run one by
 * one after archiving. The code names none of them.
 */
public enum EventRelatedTableCleanupDefinitions {
    ;

    public static boolean z;

    private String query;

    public String getQuery() {
        return query;
    }
}
