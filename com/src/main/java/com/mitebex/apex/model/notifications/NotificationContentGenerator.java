/*
 * Contract for producing notification content from scripts: callers hand over an interpreter, a
 * presentation script, sub-scripts and named script objects, then call generateContent, which may
 * throw AlarmPointIncompleteInitializationException. Script objects and sub-scripts can also be
 * added one at a time.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.exceptions.AlarmPointIncompleteInitializationException;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.foundation.interpreter.invoqscript.ScriptInterpreter;
import com.mitebex.foundation.interpreter.invoqscript.ScriptObject;
import java.util.Map;
import java.util.Set;

/**
 * NotificationContentGenerator.
 */
public interface NotificationContentGenerator
{
	void setInterpreter(ScriptInterpreter interpreter);

	void setPresentationScript(Script presentationScript);

	void setScriptObjects(Map<String, ScriptObject> scriptObjects);

	void setSubScripts(Set<Script> subScripts);

	void generateContent() throws AlarmPointIncompleteInitializationException;

	ScriptObject getScriptObject(String name);

	void addScriptObject(ScriptObject scriptObject);

	void addSubScript(Script subScript);

	boolean isEventScriptObjectValid();

	void clear();
}
