package com.mitebex.apex.model.notifications;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointExecutionException;
import com.mitebex.apex.exceptions.AlarmPointIncompleteInitializationException;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.foundation.interpreter.invoqscript.ScriptInterpreter;
import com.mitebex.foundation.interpreter.invoqscript.ScriptObject;
import com.mitebex.foundation.interpreter.invoqscript.processor.ScriptInterpreterState;
import com.mitebex.foundation.interpreter.invoqscript.processor.StateEvent;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;

/**
 * Provides a generic method for generating content for a notification handler
 * Takes a ScriptInterpreter, presentation script, collection of ScriptObjects
 * and subscripts.
 */
public class NotificationContentGeneratorImpl extends AlarmPointObject implements NotificationContentGenerator {

	/** Script interpreter */
	private ScriptInterpreter interpreter;

	/** Event presentation script */
	private Script presentationScript;

	/** Subscripts added to the interpreter before the presentation script runs */
	private Set<Script> subScripts;

	/** Set of script objects (map of name and object) that are injected into the ScriptInterpreter */
	private Map<String, ScriptObject> scriptObjects;

	/** Name we use for script object encapsulating the event */
	private static final String EVENT_OBJ_NAME = decode("");

	/** Depth to search for a database error */
	private static final int EXCEPTION_SEARCH_DEPTH = 10;

	/**
	 * Function to return interpreter.
	 * 
	 * @return the interpreter
	 */
	public ScriptInterpreter getInterpreter() {
		return interpreter;
	}

	/**
	 * Specify the interpreter.
	 * 
	 * @param interpreter script interpreter to use to generate content
	 */
	@Override
	public void setInterpreter(ScriptInterpreter interpreter) {
		this.interpreter = interpreter;
	}

	/**
	 * Function to return presentationScript.
	 * 
	 * @return the presentationScript
	 */
	public Script getPresentationScript() {
		return presentationScript;
	}

	/**
	 * Specify the presentation script.
	 * 
	 * @param presentationScript the event presentation script
	 */
	@Override
	public void setPresentationScript(Script presentationScript) {
		this.presentationScript = presentationScript;
	}

	/**
	 * Function to return scriptObjects. Allocates collection if needed
	 * 
	 * @return the scriptObjects
	 */
	public Map<String, ScriptObject> getScriptObjects() {

		// instantiate on demand
		if (scriptObjects == null) {
			scriptObjects = new HashMap<String, ScriptObject>();
		}

		return scriptObjects;
	}

	/**
	 * Specify the script objects.
	 * 
	 * @param scriptObjects map of script objects, keyed by object name
	 */
	@Override
	public void setScriptObjects(Map<String, ScriptObject> scriptObjects) {
		this.scriptObjects = scriptObjects;
	}

	/**
	 * Function to return subScripts.
	 * 
	 * @return the subScripts
	 */
	public Set<Script> getSubScripts() {

		// instantiate on demand
		if (subScripts == null) {
			subScripts = new HashSet<Script>();
		}

		return subScripts;
	}

	/**
	 * Specify the subscripts.
	 * 
	 * @param subScripts the subscript set
	 */
	@Override
	public void setSubScripts(Set<Script> subScripts) {
		this.subScripts = subScripts;
	}

	/**
	 * Generates this notification's contents. This will build in context with
	 * the rest of the class - the event instance, the scripts and data, and all
	 * of their various option fields.
	 * 
	 * @throws AlarmPointIncompleteInitializationException Thrown when
	 *          interpreter, presentation script or script objects are invalid
	 * @throws AlarmPointExecutionException Thrown when the interpreter terminates
	 *          because of a database error
	 */
	@Override
	public void generateContent() throws AlarmPointIncompleteInitializationException {

		// make sure we have everything to build content
		if (getInterpreter() == null) {
			throw new AlarmPointIncompleteInitializationException(messages[2]);
		}

		if (getPresentationScript() == null) {
			throw new AlarmPointIncompleteInitializationException(messages[1]);
		}

		if (getScriptObjects().size() <= 0) {
			throw new AlarmPointIncompleteInitializationException(messages[0]);
		}

		// get the interpreter
		ScriptInterpreter interpreter = getInterpreter();

		// Set the interpreter to run the scripts
		interpreter.setScript(getPresentationScript().getInvoqScript());

		// put the objects on it
		Set<Map.Entry<String, ScriptObject>> scriptObjects = getScriptObjects().entrySet();
		for (Map.Entry<String, ScriptObject> entry : scriptObjects) {
			ScriptObject scriptObject = entry.getValue();
			interpreter.addScriptObject(scriptObject);
		}

		// put the sub scripts on it
		Set<Script> subScripts = getSubScripts();
		for (Script s : subScripts) {
			interpreter.addSubscript(s.getInvoqScript());
		}

		// then fire it off

		StateEvent stateEvent = interpreter.interpret();

		if (stateEvent.getState().equals(ScriptInterpreterState.TERMINATED_WITH_ERROR)) {
			if (isDatabaseError(stateEvent.getErrorException())) {
				throw new AlarmPointExecutionException(logString(
						LogMessages.INTERPRETER_HALT_DUE_TO_DATABASE_ERROR, new Object[] { stateEvent
								.getErrorException().getMessage() }));

			}
		}
	}

	/**
	 * Convenience method to get a script object.
	 * 
	 * @param name script object name
	 * @return the script object
	 */
	@Override
	public ScriptObject getScriptObject(String name) {

		return getScriptObjects().get(name);
	}

	/**
	 * Convenience method to add a script object.
	 * 
	 * @param scriptObject script object to add to the set
	 */
	@Override
	public void addScriptObject(ScriptObject scriptObject) {

		getScriptObjects().put(scriptObject.getName(), scriptObject);
	}

	/**
	 * Convenience method to add a subscript.
	 * 
	 * @param subScript subscript to add to the set
	 */
	@Override
	public void addSubScript(Script subScript) {

		getSubScripts().add(subScript);
	}

	/**
	 * Checks whether the event script object exists and holds any variables.
	 * 
	 * @return validity
	 */
	@Override
	public boolean isEventScriptObjectValid() {

		ScriptObject eventScriptObject = getScriptObjects().get(EVENT_OBJ_NAME);
		if (eventScriptObject != null) {
			return !eventScriptObject.getVariableContainer().isEmpty();
		}

		return false;
	}

	/**
	 * Method to reset all pointers
	 */
	@Override
	public void clear() {

		setInterpreter(null);

		setPresentationScript(null);

		setSubScripts(null);

		setScriptObjects(null);
	}

	/**
	 * Walks the cause chain of the exception, up to a fixed depth, to see if an
	 * SQL or Hibernate exception has been thrown
	 * 
	 * @param e Exception
	 * @return Whether database errors have occurred
	 */
	public static boolean isDatabaseError(Exception e) {
		Throwable t = e;
		int i = EXCEPTION_SEARCH_DEPTH;

		while ((t != null) && (i-- > 0)) {
			if ((t instanceof SQLException) || (t instanceof HibernateException)) {
				return true;
			}
			t = t.getCause();
		}
		return false;
	}

	/** Error messages used when the generator is incompletely initialized */
	private static final String[] messages = new String[] { decode(""), decode(""), decode("") };

	/**
	 * Restores an encoded string by XOR-ing each character with a rotating
	 * five-value mask.
	 * 
	 * @param encoded encoded text
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 59;
					break;
				default:
					mask = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
