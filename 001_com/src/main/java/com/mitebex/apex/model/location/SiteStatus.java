package com.mitebex.apex.model.location;

public enum SiteStatus {
    ACTIVE, INACTIVE;
}
