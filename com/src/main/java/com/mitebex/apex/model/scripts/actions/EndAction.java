/*
 * Marks the end of a script, reusing StartAction's template builder without code and using the end
 * id as both name and id.
 */
package com.mitebex.apex.model.scripts.actions;

/**
 * The last action of every script.
 */
public class EndAction extends Action {
    private static final long serialVersionUID = 4011209207245512925L;

    public EndAction() {
        super(StartAction.createTemplate(END_ACTION_ID));
        setId(END_ACTION_ID);
    }
}
