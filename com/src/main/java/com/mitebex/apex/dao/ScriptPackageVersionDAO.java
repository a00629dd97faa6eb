/*
 * Lookups of script package versions by id, domain, name, organization name and notification, plus
 * name listings and saving.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptType;
import java.util.List;
import java.util.Map;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.ScriptPackageVersionDAOImpl}.
 */
public interface ScriptPackageVersionDAO {

    ScriptPackageVersion getScriptPackageVersion(long id);
    ScriptPackageVersion getScriptPackageByDomain(String domain);
    ScriptPackageVersion getDefaultScriptPackage();
    ScriptPackageVersion getScriptPackageByName(String name);
    ScriptPackageVersion getScriptPackageInOrgByName(String name, String orgName);
    /**
     * Returns whether the name is taken within the named organization, as a yes or no answer
     * rather than the package itself.
     */
    boolean isScriptPackageNameInUse(String name, String orgName);
    List<ScriptPackageVersion> getScriptPackageVersionsByName(String name);
    List<String> getAllScriptPackageNames();
    List<String> getScriptNamesByType(String name, ScriptType type);
    ScriptPackageVersion getProductionScriptPackageVersion(long id);
    ScriptPackageVersion getScriptPackageVersionByNotification(long notificationId);
    void saveOrUpdate(ScriptPackageVersion scriptPackageVersion);
    /**
     * Maps each string key to a list of call-in script names for the organization with the given
     * id.
     */
    Map<String, List<String>> getCallInScriptNamesByOrgnazition(long org_id);
    ScriptPackageVersion getScriptPackageVersionInTemplateOrgByName(String name);
}
