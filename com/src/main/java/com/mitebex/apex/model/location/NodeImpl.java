/*
 * Shared state of every server node, held in plain fields; subclasses fix the node type through
 * the protected constructor. The heartbeat delay comes from two timestamps: the stored last
 * heartbeat and a current timestamp the caller sets. The current timestamp is transient, so
 * serialization loses it. A non-zero delay therefore needs setCurrentTimestamp on the same
 * instance first.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.Status;

/**
 * A server node. The current timestamp is the database time read with the node,
 * against which the age of its last heartbeat is measured.
 */
public abstract class NodeImpl implements Node, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private NodeType type;
    private Cluster cluster;
    private String hostName;
    private String hostIP;
    private String url;
    private Status status;
    private ActivityStatus activityStatus;
    private DeploymentStatus deploymentStatus;
    /**
     * Starts empty rather than null; setComponents replaces the whole set, not its contents.
     */
    private Set<NodeComponentModel> components = new HashSet<NodeComponentModel>();
    private boolean isDeleted;
    private Timestamp heartbeat;
    private transient Timestamp currentTimestamp;

    /**
     * Leaves type null, since this class has no setter for it.
     */
    protected NodeImpl() {
    }

    protected NodeImpl(NodeType type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NodeType getType() {
        return type;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setHostIP(String hostIP) {
        this.hostIP = hostIP;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setActivityStatus(ActivityStatus activityStatus) {
        this.activityStatus = activityStatus;
    }

    public void setDeploymentStatus(DeploymentStatus deploymentStatus) {
        this.deploymentStatus = deploymentStatus;
    }

    /**
     * Returns the live set, so changes made by callers alter this node.
     */
    public Set<NodeComponentModel> getComponents() {
        return components;
    }

    public void setComponents(Set<NodeComponentModel> components) {
        this.components = components;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setCurrentTimestamp(Timestamp currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }

    /** Milliseconds from the last heartbeat to the current timestamp; 0 where either is unknown. */
    public long getHeartbeatDelay() {
        // If either time is missing the result is 0, which reads the same as a fresh heartbeat.
        if (heartbeat == null || currentTimestamp == null) {
            return 0;
        }
        // E.g. a current time of 10:00:30.000 and a heartbeat at 10:00:00.000 give 30000; a
        // heartbeat later than the current time gives a negative value.
        return currentTimestamp.getTime() - heartbeat.getTime();
    }
}
