/*
 * Contract for a cluster server node: its identity, type and cluster, its host address, its
 * states, the components it runs, a deletion flag, and a heartbeat delay measured against a
 * current time the caller supplies.
 */
package com.mitebex.apex.model.location;

import java.sql.Timestamp;
import java.util.Set;

import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.Status;

/**
 * A server node of a cluster and the components it runs.
 */
public interface Node {

    long getId();
    void setId(long id);
    String getName();
    void setName(String name);
    NodeType getType();
    Cluster getCluster();
    void setHostName(String hostName);
    void setHostIP(String hostIP);
    void setURL(String url);
    void setStatus(Status status);
    void setActivityStatus(ActivityStatus activityStatus);
    void setDeploymentStatus(DeploymentStatus deploymentStatus);
    Set<NodeComponentModel> getComponents();
    void setComponents(Set<NodeComponentModel> components);
    void setIsDeleted(boolean isDeleted);
    /**
     * Supplies the time that getHeartbeatDelay measures against, so it must be set before the
     * delay is read.
     */
    void setCurrentTimestamp(Timestamp currentTimestamp);
    long getHeartbeatDelay();
}
