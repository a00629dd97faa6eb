package com.mitebex.apex.model.datalock;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The locks that can be set, by the type of object they lock (set up as a bean).
 */
public class DataLockDescriptionRegistry {

    private final Map<String, Set<ExternalDataLockDescription>> byObjectType =
            new LinkedHashMap<String, Set<ExternalDataLockDescription>>();

    public void setDescriptions(List<ExternalDataLockDescription> descriptions) {
        byObjectType.clear();
        for (ExternalDataLockDescription description : descriptions) {
            Set<ExternalDataLockDescription> set = byObjectType.get(description.getObjectType());
            if (set == null) {
                set = new LinkedHashSet<ExternalDataLockDescription>();
                byObjectType.put(description.getObjectType(), set);
            }
            set.add(description);
        }
    }

    public Collection<String> getAllObjectType() {
        return byObjectType.keySet();
    }

    public Set<ExternalDataLockDescription> getDescriptionsByObjectType(String objectType) {
        return byObjectType.get(objectType);
    }
}
