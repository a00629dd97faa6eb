package com.mitebex.apex.model.scripts.actions;

/**
 * Holds an ordered sequence of actions.
 */
public interface ActionContainer {

    /**
     * @param anAction an action of this container
     * @return the action that follows the given one, null at the end
     */
    Action getNextAction(Action anAction);
}
