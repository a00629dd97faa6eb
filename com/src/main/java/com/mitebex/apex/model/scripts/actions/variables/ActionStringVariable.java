/*
 * Keeps a name and a text value that both start empty and are never null, because the setters
 * ignore null. The typed subclasses reuse this storage and change only getType and clone.
 */
package com.mitebex.apex.model.scripts.actions.variables;

import com.mitebex.foundation.FoundationObject;

import java.io.Serializable;

/**
 * An action variable holding a text value; the other single value variables
 * keep their value in the same text form.
 */
public class ActionStringVariable extends FoundationObject implements ActionVariable, Serializable {
    private static final long serialVersionUID = 5315416716454046337L;
    private String name = "";
    private String value = "";

    public ActionStringVariable(String name, String value) {
        super();
        this.setName(name);
        this.setValue(value);
    }

    @Override
    public ActionVariableType getType() {
        return ActionVariableType.STRING;
    }

    @Override
    public void setName(String name) {
        // A null name keeps the previous name; in the constructor, that leaves the empty default
        // in place.
        if (name != null) {
            this.name = name;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        if (value != null) {
            this.value = value;
        }
    }

    @Override
    public ActionStringVariable clone() {
        // Strings are immutable, so a new variable with the same name and value is a complete,
        // independent copy.
        return new ActionStringVariable(getName(), getValue());
    }

    @Override
    public void clear() {
        value = "";
    }
}
