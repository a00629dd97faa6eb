/*
 * An ActionStringVariable whose getType reports DATE_TIME. The value stays unchecked text, and
 * clone returns a new DATE_TIME variable with the same name and value, not a plain string
 * variable.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * An action variable of type DATE_TIME, kept in text form.
 */
public class ActionDateTimeVariable extends ActionStringVariable {
    private static final long serialVersionUID = 1L;

    public ActionDateTimeVariable(String name, String value) {
        super(name, value);
    }

    @Override
    public ActionVariableType getType() {
        return ActionVariableType.DATE_TIME;
    }

    @Override
    public ActionDateTimeVariable clone() {
        return new ActionDateTimeVariable(getName(), getValue());
    }
}
