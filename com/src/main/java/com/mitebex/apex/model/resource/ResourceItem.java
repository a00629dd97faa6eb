/*
 * Links one version of a resource to its set, its shared ResourceItemDetail and its stored
 * ResourceValue, and numbers it with a version. The two File methods build their locations from a
 * directory the caller passes in, so the item keeps no absolute path of its own.
 */
package com.mitebex.apex.model.resource;

import java.io.File;
import java.util.Date;

/**
 * One version of a resource (e.g. a recording) in a resource set.
 */
public interface ResourceItem {

    /** The version a deleted item is given. */
    long VERSION_ITEM_DELETED = -1L;

    Long getResourceItemId();
    void setResourceItemId(Long resourceItemId);
    ResourceSet getResourceSet();
    void setResourceSet(ResourceSet resourceSet);
    ResourceItemDetail getDetail();
    void setDetail(ResourceItemDetail detail);
    Long getVersion();
    void setVersion(Long version);
    File getSourceDatastoreDirectory(File rootDirectory);
    File getRootDirectory(File baseDirectory);
    ResourceValue getValue();
    void setValue(ResourceValue value);
    Date getLastUpdated();
}
