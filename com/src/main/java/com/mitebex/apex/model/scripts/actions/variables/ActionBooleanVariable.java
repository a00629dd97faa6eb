/*
 * An ActionStringVariable whose getType reports BOOLEAN. The value stays unchecked text, and clone
 * returns a new BOOLEAN variable with the same name and value, not a plain string variable.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * An action variable of type BOOLEAN, kept in text form.
 */
public class ActionBooleanVariable extends ActionStringVariable {
    private static final long serialVersionUID = 1L;

    public ActionBooleanVariable(String name, String value) {
        super(name, value);
    }

    @Override
    public ActionVariableType getType() {
        return ActionVariableType.BOOLEAN;
    }

    @Override
    public ActionBooleanVariable clone() {
        return new ActionBooleanVariable(getName(), getValue());
    }
}
