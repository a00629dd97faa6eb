/*
 * The tags returned by ActionVariable.getType; six of them belong to the single-value variable
 * classes shown.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * The kinds of action variables.
 */
public enum ActionVariableType {
    STRING,
    BOOLEAN,
    INTEGER,
    FLOAT,
    DATE_TIME,
    SCRIPT,
    DROP_DOWN,
    LIST
}
