package com.mitebex.apex.model.engines.providers;

import java.io.Serializable;

/**
 * A service the users' devices are reached through, backed by a protocol provider.
 */
public class UserServiceProvider implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private ProtocolServiceProvider protocolServiceProvider;
    private boolean isDeleted;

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

    public ProtocolServiceProvider getProtocolServiceProvider() {
        return protocolServiceProvider;
    }

    public void setProtocolServiceProvider(ProtocolServiceProvider protocolServiceProvider) {
        this.protocolServiceProvider = protocolServiceProvider;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
