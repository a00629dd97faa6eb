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
    String getHostName();
    void setHostName(String hostName);
    String getHostIP();
    void setHostIP(String hostIP);
    String getURL();
    void setURL(String url);
    Status getStatus();
    void setStatus(Status status);
    ActivityStatus getActivityStatus();
    void setActivityStatus(ActivityStatus activityStatus);
    DeploymentStatus getDeploymentStatus();
    void setDeploymentStatus(DeploymentStatus deploymentStatus);
    Set<NodeComponentModel> getComponents();
    void setComponents(Set<NodeComponentModel> components);
    void setIsDeleted(boolean isDeleted);
    void setCurrentTimestamp(Timestamp currentTimestamp);
    long getHeartbeatDelay();
}
