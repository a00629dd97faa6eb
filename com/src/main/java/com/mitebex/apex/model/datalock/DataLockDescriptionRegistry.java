package com.mitebex.apex.model.datalock;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The locks that can be set, by the type of object they lock (set up as a bean).
 */
public class DataLockDescriptionRegistry {

    private Map<String, Set<ExternalDataLockDescription>> byObjectType =
            new LinkedHashMap<String, Set<ExternalDataLockDescription>>();

    /** Sets the locks by object type, as the bean's definition lists them. */
    public void setDescriptionsByObjectType(Map<String, Set<ExternalDataLockDescription>> descriptions) {
        byObjectType = descriptions;
    }

    public Collection<String> getAllObjectType() {
        return byObjectType.keySet();
    }

    public Set<ExternalDataLockDescription> getDescriptionsByObjectType(String objectType) {
        return byObjectType.get(objectType);
    }
}
