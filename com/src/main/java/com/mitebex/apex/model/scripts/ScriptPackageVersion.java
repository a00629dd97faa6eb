/*
 * One revision of a ScriptPackage, holding a numeric revision, a version label, a life cycle
 * status, notes and the scripts of that revision. It keeps the package's name alongside the
 * reference to the package. Scripts are found by name, by name and ScriptType, or gathered by type
 * into a list, and getMainScript singles one out.
 */
package com.mitebex.apex.model.scripts;

import java.util.List;
import java.util.Set;

/**
 * A revision of a script package, holding its scripts.
 */
public interface ScriptPackageVersion {

    String UNSET_VERSION = "";

    String UNSET_NOTES = "";

    long getId();

    void setId(long newId);

    long getRevision();

    void setRevision(long newRevision);

    String getVersion();

    void setVersion(String newVersion);

    ScriptPackageVersionStatus getStatus();

    void setStatus(ScriptPackageVersionStatus newStatus);

    String getNotes();

    void setNotes(String newNotes);

    ScriptPackage getScriptPackage();

    void setScriptPackage(ScriptPackage newScriptPackage);

    String getScriptPackageName();

    void setScriptPackageName(String newScriptPackageName);

    Set<Script> getScripts();

    void setScripts(Set<Script> newScripts);

    boolean addScript(Script newScript);

    Script getScript(String newScriptName, ScriptType newScriptType);

    Script getScript(String newScriptName);

    List<Script> getScriptsByType(ScriptType newScriptType);

    Script getMainScript();
}
