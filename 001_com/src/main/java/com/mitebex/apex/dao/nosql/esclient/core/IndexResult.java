package com.mitebex.apex.dao.nosql.esclient.core;

import com.google.gson.annotations.SerializedName;
import com.mitebex.apex.dao.nosql.esclient.ESResult;

/**
 * The response to an index request.
 */
public class IndexResult extends ESResult {

    private boolean ok;
    @SerializedName("_index")
    private String index;
    @SerializedName("_type")
    private String type;
    @SerializedName("_id")
    private String id;
    @SerializedName("_version")
    private long version;

    public boolean isOk() {
        return ok;
    }

    public String getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }
}
