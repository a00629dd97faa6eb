/*
 * Holds a condition expression, a loop flag and a lazily created list of actions for the true
 * branch, which are added one at a time and read back in order through an iterator.
 */
package com.mitebex.apex.model.scripts.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An action that runs its true actions depending on a condition, once or
 * as a loop.
 */
public class ConditionalAction extends Action {
    private static final long serialVersionUID = -5043113478434036453L;

    /**
     * Starts as an empty string, so the getter returns null only if null was set.
     */
    private String conditionExpression = "";
    private boolean loop;
    private List<Action> trueActions;

    protected ConditionalAction(ActionTemplate template) {
        super(template);
    }

    public String getConditionExpression() {
        return conditionExpression;
    }

    public void setConditionExpression(String conditionExpression) {
        this.conditionExpression = conditionExpression;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Creates the list on first use, so callers get an empty iterator instead of null.
     */
    public Iterator<Action> getTrueActionIterator() {
        if (trueActions == null) {
            trueActions = new ArrayList<Action>();
        }
        return trueActions.iterator();
    }

    protected void addTrueAction(Action action) {
        if (trueActions == null) {
            trueActions = new ArrayList<Action>();
        }
        trueActions.add(action);
    }
}
