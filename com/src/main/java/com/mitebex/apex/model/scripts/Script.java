/*
 * Names a script of a given ScriptType within one ScriptPackageVersion and holds its ordered
 * actions, which, as an ActionContainer, can also report the action that follows another. Actions
 * can be replaced as a whole list, appended, or inserted at an index. generateInvoqScript produces
 * the script text, with comments included or left out as the caller chooses.
 */
package com.mitebex.apex.model.scripts;

import com.mitebex.apex.model.scripts.actions.Action;
import com.mitebex.apex.model.scripts.actions.ActionContainer;
import com.mitebex.foundation.interpreter.invoqscript.script.InvoqScript;

import java.util.Iterator;
import java.util.List;

/**
 * A script of a script package version.
 */
public interface Script extends ActionContainer {

    long getId();

    void setId(long id);

    String getName();

    void setName(String name);

    String getNotes();

    void setNotes(String notes);

    ScriptType getType();

    void setType(ScriptType type);

    String getCode();

    void setCode(String code);

    Iterator<Action> getActionIterator();

    void setActions(List<Action> actions);

    void addAction(Action anAction);

    void addAction(Action anAction, int anIndex);

    String generateInvoqScript(boolean includeComments);

    String generateMetaData();

    ScriptPackageVersion getScriptPackageVersion();

    void setScriptPackageVersion(ScriptPackageVersion scriptPackageVersion);

    InvoqScript getInvoqScript();
}
