/*
 * A serializable description that an Action is built from, with each part set after construction.
 * StartAction and IfAction build their templates in code, using the no-argument constructor and
 * then the setters.
 */
package com.mitebex.apex.model.scripts.actions;

import com.mitebex.apex.model.scripts.actions.variables.ActionVariable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The template an action is made from: its name, generator code, shape and
 * variables. Templates are read from XML with XStream.
 */
public class ActionTemplate implements Serializable {
    private static final long serialVersionUID = 2305735468530912761L;

    private String name;
    private String code;
    private ActionShape shape;
    private List<ActionVariable> variables;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ActionShape getShape() {
        return shape;
    }

    public void setShape(ActionShape shape) {
        this.shape = shape;
    }

    public List<ActionVariable> getVariables() {
        // The list is created on first access, so a template built or read without variables still
        // returns an empty, modifiable list that callers fill in place.
        if (variables == null) {
            variables = new ArrayList<ActionVariable>();
        }
        return variables;
    }
}
