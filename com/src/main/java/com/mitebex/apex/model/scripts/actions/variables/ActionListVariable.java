package com.mitebex.apex.model.scripts.actions.variables;

import com.mitebex.foundation.FoundationObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An action variable which maintains a list of other action variables.
 */
public class ActionListVariable extends FoundationObject implements ActionVariable, Serializable {
    private static final long serialVersionUID = -9202731006265388975L;
	private String name = "";

	private List<ActionVariable> list = new ArrayList<ActionVariable>();

    /**
     * Constructor.
     * @param aName The name of the list.
     */
    public ActionListVariable(String aName) {
        setName(aName);
    }

    /**
     * Does the list have a name? 
     * @return True if the list has a name, false otherwise. 
     */
    public boolean hasName() {
        return !getName().trim().equals("");
    }
    /** 
     * Override super.
     */
    @Override
    public void setName(String aName) {
        if (aName != null) {
            name = aName;
        }
    }

    /** 
     * Override super.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Add a new string variable, built from the two passed in Strings, to this list.
     * @param aName The name of the variable.
     * @param aValue The initial value of the variable.
     */
    public void add(String aName, String aValue) {
        add(new ActionStringVariable(aName, aValue));
    }

    /** 
     * Add an new ActionVariable to the list. 
     * @param aVariable The variable to add.
     */
    public void add(ActionVariable aVariable) {
        getList().add(aVariable);
    }

    /**
     * Remove an ActionVariable from the list.
     * @param aVariable The variable to remove.
     */
    public void remove(ActionVariable aVariable) {
        getList().remove(aVariable);
    }

    /**
     * Get a count of all the variables in the list.
     * @return The count.
     */
    public int getVariableCount() {
        return getList().size();
    }

    /**
     * Get an iterator of variables contained in the list.
     * @return The variables.
     */
    public Iterator<ActionVariable> getVariables() {
        return getList().iterator();
    }

    /**
     * Does the list contain a variable with a given name? 
     * @param theName The name of the variable to look for.
     * @return True if the list has the variable, false otherwise.
     */
    public boolean hasVariable(String theName) {
        for (Iterator<ActionVariable> variableIter = getList().iterator(); variableIter.hasNext();) {
            ActionVariable variable = variableIter.next();
            if (variable.getName().compareTo(theName) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get a variable with a given name. 
     * @param theName The name of the variable to look for.
     * @return The variable or null if no variable exists with the given name.
     */
    public ActionVariable getVariable(String theName) {
        ActionVariable foundVariable= null;
        for (Iterator<ActionVariable> variableIter = getList().iterator(); variableIter.hasNext();) {
            ActionVariable variable = variableIter.next();
            if (variable.getName().compareTo(theName) == 0) {
                foundVariable = variable;
                break;
            }
        }
        return foundVariable;
    }

    /** Component list. */
    public List<ActionVariable> getList() {
        return list;
    }

    /** The number of elements in this list. **/
    public int size() {
        return getList().size();
    }

    /** 
     * Override super.
     * @return The cloned instance.
     */
    @Override
    public ActionListVariable clone() {
        ActionListVariable cloned = new ActionListVariable(getName());
        for (Iterator<ActionVariable> variableIter = getList().iterator(); variableIter.hasNext();) {
            ActionVariable variable = variableIter.next();
            cloned.add(variable.clone());
        }
        return cloned;
    }

    /** 
     * Override super.
     * @return The variable type.
     */
    @Override
    public ActionVariableType getType() {
        return ActionVariableType.LIST;
    }

    /** Override super. */
    @Override
	public void clear() {
		for (Iterator<ActionVariable> variableIter = list.iterator(); variableIter.hasNext();) {
			ActionVariable variable = variableIter.next();
			variable.clear();
		}
	}


}
