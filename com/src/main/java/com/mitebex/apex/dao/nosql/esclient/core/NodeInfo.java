/*
 * Holds one node's name and HTTP address, read once from its JSON object in the constructor.
 * Either is null when its member is missing or JSON null, and a null object gives two nulls.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.google.gson.JsonObject;
import com.mitebex.apex.dao.nosql.esclient.JsonUtility;

/**
 * One node of the cluster, as the nodes info request describes it.
 */
public class NodeInfo {

    private final String name;
    private final String httpAddress;

    public NodeInfo(JsonObject node) {
        this.name = JsonUtility.getString(node, "name");
        this.httpAddress = JsonUtility.getString(node, "http_address");
    }

    public String getName() {
        return name;
    }

    /** The HTTP address of the node, written as inet[/host:port]. */
    public String getHttpAddress() {
        return httpAddress;
    }
}
