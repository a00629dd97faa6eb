/*
 * The two states a node can be in: deployed or not deployed.
 */
package com.mitebex.apex.model.location;

public enum DeploymentStatus {
    DEPLOYED, NOT_DEPLOYED;
}
