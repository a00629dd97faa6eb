/*
 * Builds the script text for a WHILE loop from a fixed template. The condition expression is
 * filled in first. Then each true action's generated script is indented and put in place of the
 * body marker, with optional header comments in front. The constructor hands a diamond-shaped
 * template to the superclass and marks the action as a loop, and clone rebuilds a fresh instance
 * with deep-cloned true actions.
 */
package com.mitebex.apex.model.scripts.actions;

import bsh.Interpreter;

import java.util.Iterator;

public class WhileAction extends ConditionalAction {
	private static final long serialVersionUID = -1637625736076449384L;
	
	public static final String actionName = "WHILE";	
	public static final String CONDITIONAL_EXPRESSION = "%%CONDITIONAL_EXPRESSION%%";
	public static final String TRUE_ACTIONS = "%%TRUE_ACTIONS%%";
	
	/**
	 * Expands to "WHILE ( %%CONDITIONAL_EXPRESSION%% ) \n  %%TRUE_ACTIONS%%\nENDWHILE\n"; the two
	 * spaces before the body marker prefix only the first line of the body.
	 */
	public static final String WHILE_SCRIPT_TEMPLATE = actionName + " ( "+ CONDITIONAL_EXPRESSION +" ) \n" +
                                                       "  "+ TRUE_ACTIONS +"\n"+
                                                        "END"+actionName+"\n";

	/** Obfuscated strings used for the header comments and the indentation. */
	private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode("")};

	/** Decode an obfuscated string. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 127;
					break;
				default:
					mask = 55;
					break;
			}
			// Each character is XORed with one of five masks picked by its index modulo 5, so
			// index 7 uses the mask for case 2; an empty input yields an empty string.
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	public WhileAction() {
		super(createWhileTemplate());
		setLoop(true);
	}
	
	private static ActionTemplate createWhileTemplate() {
		ActionTemplate template = new ActionTemplate();
		template.setCode(WHILE_SCRIPT_TEMPLATE);
		template.setName(actionName);
		template.setShape(ActionShape.DIAMOND);
		return template;
	}

	/** Override super. */
	@Override
	public String generateInvoqScript(Interpreter  aBethInterpreter, boolean includeComments) {
		StringBuffer buffer = new StringBuffer();
		if (includeComments) {
			buffer.append(createActionHeaderComments());
		}
		// The condition is merged before the body, so a marker appearing inside a child action's
		// script is never replaced by the condition.
		buffer.append(mergeTrueActions(aBethInterpreter, includeComments,
												mergeConditionalExpression(WHILE_SCRIPT_TEMPLATE)));
		return buffer.toString();
	}

	/** Merge the conditional expression into the targetScript string. */
	private String mergeConditionalExpression(String targetScript) {
		return targetScript.replace(CONDITIONAL_EXPRESSION, getConditionExpression());
	}

	/** Merge the true actions into the targetScript string. */
	private String mergeTrueActions(Interpreter aBethInterpreter, final boolean includeComments, String targetScript) {
		return targetScript.replace(TRUE_ACTIONS, generateTrueActionScript(
																aBethInterpreter, includeComments));
	}

	/** Get the script for the true actions. */
	private String generateTrueActionScript(
								Interpreter aBethInterpreter, boolean includeComments) {
		StringBuffer buffer = new StringBuffer();
		// Children are generated in list order with the same interpreter and comment flag; with no
		// true actions the body is empty and only the template's spaces remain.
		for (Iterator actionIter = getTrueActionIterator(); actionIter.hasNext();) {
			Action trueAction = (Action)actionIter.next();
			buffer.append(indentScript(trueAction.generateInvoqScript(aBethInterpreter, includeComments)));
		}
		return buffer.toString();
	}

	/** Create the action header comments. */
	private String createActionHeaderComments() {
		StringBuffer buffer = new StringBuffer();
		// The header is assembled from fixed pieces around the action's id and name, in the order
		// 1, 2, id, 0, name, 3.
		buffer.append(STRINGS[1]);
        buffer.append(STRINGS[2]);
        buffer.append(getId());
        buffer.append(STRINGS[0]);
        buffer.append(getName());
        buffer.append(STRINGS[3]);
        return buffer.toString();
	}

	/** Indent each line of the incoming script. */
	private String indentScript(String aScript) {
		// Every newline, including a child's trailing one, is replaced, so the lines after the
		// first are prefixed while the first line gets no prefix here.
		return aScript.replace("\n", STRINGS[4]);
	}

	/** Override ConditionalAction implementation.
	 * @return The cloned instance. */
	@Override
	public WhileAction clone() {
		// Starting from a new WhileAction gives the clone its own template and loop flag; the id
		// is not copied, and each true action is cloned rather than shared.
		WhileAction clone = new WhileAction();
		clone.setName(getName());
		clone.setNotes(getNotes());
		clone.setConditionExpression(getConditionExpression());
		for (Iterator<Action> actionIter = getTrueActionIterator(); actionIter.hasNext();) {
			clone.addTrueAction(actionIter.next().clone());
		}
		return clone;
	}
}
