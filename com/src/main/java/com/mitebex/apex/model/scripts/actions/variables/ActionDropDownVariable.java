package com.mitebex.apex.model.scripts.actions.variables;

import com.mitebex.foundation.FoundationObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Action variable which maintains a String value together with a list of valid values.
 */
public class ActionDropDownVariable extends FoundationObject implements ActionVariable, Serializable {
    private static final long serialVersionUID = -7122225442062397589L;
    private String name = "";
    private String value = "";
    private List<String> validValues;

    public List<String> getValidValues() {
        if (validValues == null) {
            validValues = new ArrayList<String>();
        }
        return validValues;
    }

    public void setValidValues(List<String> v) {
        validValues = v;
    }

    public ActionDropDownVariable(String name, String value, List<String> validValues) {
        super();
        this.setName(name);
        this.setValue(value);
        this.setValidValues(validValues);
    }

    @Override
    public ActionVariableType getType() {
        return ActionVariableType.DROP_DOWN;
    }

    @Override
    public void setName(String name) {
        if (name != null) {
            this.name = name;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    /** Get the value of this object.  */
    public String getValue() {
        return value;
    }

    /** Set the value of this object. */
    public void setValue(String value) {
        if (value != null) {
            this.value = value;
        }
    }

    /** Override default implementation.
     * @return The string representation of this object. */
    @Override
    public String toString() {
        return getName() + "=" + value.toString();
    }

    /** Override default implementation.
     * @return The cloned instance.  */
    @Override
    public ActionDropDownVariable clone() {
        return new ActionDropDownVariable(getName(), getValue(), getValidValues());
    }

    /** Override default implementation. */
    @Override
	public void clear() {
    	// Clear simply means clear the value to an empty string.
		value = "";
	}
}
