/*
 * An IF action whose script text comes from a fixed pattern: the condition and the generated text
 * of the true actions are put into placeholders taken from WhileAction.
 */
package com.mitebex.apex.model.scripts.actions;

import bsh.Interpreter;

import java.util.Iterator;

/**
 * Runs its true actions once when its condition holds.
 */
public class IfAction extends ConditionalAction {
    private static final long serialVersionUID = 7514367151350377431L;
    public static final String actionName = "IF";
    public static final String IF_SCRIPT_TEMPLATE = actionName + " ( " + WhileAction.CONDITIONAL_EXPRESSION + " ) \n"
            + "  " + WhileAction.TRUE_ACTIONS + "\n" + "END" + actionName + "\n";

    public IfAction() {
        super(createIfTemplate());
    }

    private static ActionTemplate createIfTemplate() {
        ActionTemplate template = new ActionTemplate();
        template.setCode(IF_SCRIPT_TEMPLATE);
        template.setName(actionName);
        template.setShape(ActionShape.DIAMOND);
        return template;
    }

    @Override
    public String generateInvoqScript(Interpreter aBethInterpreter, boolean includeComments) {
        // Each true action produces its own text with the same interpreter and comment flag, so
        // nested IF actions expand recursively.
        StringBuilder trueScript = new StringBuilder();
        for (Iterator<Action> actionIter = getTrueActionIterator(); actionIter.hasNext();) {
            trueScript.append(actionIter.next().generateInvoqScript(aBethInterpreter, includeComments));
        }
        // String.replace replaces every occurrence of a placeholder. For example, condition x with
        // no true actions gives "IF ( x ) ", then a line of two spaces, then "ENDIF".
        return IF_SCRIPT_TEMPLATE.replace(WhileAction.CONDITIONAL_EXPRESSION, getConditionExpression())
                .replace(WhileAction.TRUE_ACTIONS, trueScript);
    }
}
