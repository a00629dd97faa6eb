/*
 * Holds a type string and the lock policies that go with it. The list passed in is kept and
 * returned as it is, without being copied.
 */
package com.mitebex.apex.model.datalock;

import java.util.List;

/**
 * The locks of one kind of data, shown and saved together.
 */
public class ExternalDataGroup {

    private final String type;
    private final List<ExternalDataLockPolicy> locks;

    public ExternalDataGroup(String type, List<ExternalDataLockPolicy> locks) {
        this.type = type;
        this.locks = locks;
    }

    public List<ExternalDataLockPolicy> getLocks() {
        return locks;
    }
}
