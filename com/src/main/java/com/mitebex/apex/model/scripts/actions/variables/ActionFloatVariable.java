/*
 * An ActionStringVariable whose getType reports FLOAT. The value stays unchecked text, and clone
 * returns a new FLOAT variable with the same name and value, not a plain string variable.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * An action variable of type FLOAT, kept in text form.
 */
public class ActionFloatVariable extends ActionStringVariable {
    private static final long serialVersionUID = 1L;

    public ActionFloatVariable(String name, String value) {
        super(name, value);
    }

    @Override
    public ActionVariableType getType() {
        return ActionVariableType.FLOAT;
    }

    @Override
    public ActionFloatVariable clone() {
        return new ActionFloatVariable(getName(), getValue());
    }
}
