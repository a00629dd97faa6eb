/*
 * Marks the start of a script with a template that has no code; createTemplate is package-visible
 * and is also used by EndAction.
 */
package com.mitebex.apex.model.scripts.actions;

/**
 * The first action of every script.
 */
public class StartAction extends Action {
    private static final long serialVersionUID = -3360497611436446651L;

    public StartAction() {
        super(createTemplate(START_ACTION_ID));
        setId(START_ACTION_ID);
    }

    static ActionTemplate createTemplate(String name) {
        ActionTemplate template = new ActionTemplate();
        template.setName(name);
        template.setCode("");
        return template;
    }
}
