/*
 * A typed, named action variable; ActionStringVariable and its subclasses implement it.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * A named variable of an action.
 */
public interface ActionVariable {

    String getName();

    void setName(String name);

    ActionVariableType getType();

    /** Clears the value of this variable. */
    void clear();

    ActionVariable clone();
}
