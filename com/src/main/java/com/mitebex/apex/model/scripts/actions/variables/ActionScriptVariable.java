/*
 * An ActionStringVariable whose getType reports SCRIPT. The value stays unchecked text, and clone
 * returns a new SCRIPT variable with the same name and value, not a plain string variable.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * An action variable of type SCRIPT, kept in text form.
 */
public class ActionScriptVariable extends ActionStringVariable {
    private static final long serialVersionUID = 1L;

    public ActionScriptVariable(String name, String value) {
        super(name, value);
    }

    @Override
    public ActionVariableType getType() {
        return ActionVariableType.SCRIPT;
    }

    @Override
    public ActionScriptVariable clone() {
        return new ActionScriptVariable(getName(), getValue());
    }
}
