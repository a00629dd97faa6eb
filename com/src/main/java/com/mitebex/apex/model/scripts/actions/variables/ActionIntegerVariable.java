/*
 * An ActionStringVariable whose getType reports INTEGER. The value stays unchecked text, and clone
 * returns a new INTEGER variable with the same name and value, not a plain string variable.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * An action variable of type INTEGER, kept in text form.
 */
public class ActionIntegerVariable extends ActionStringVariable {
    private static final long serialVersionUID = 1L;

    public ActionIntegerVariable(String name, String value) {
        super(name, value);
    }

    @Override
    public ActionVariableType getType() {
        return ActionVariableType.INTEGER;
    }

    @Override
    public ActionIntegerVariable clone() {
        return new ActionIntegerVariable(getName(), getValue());
    }
}
