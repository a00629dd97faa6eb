package com.mitebex.apex.model.location;

public interface OrgLDAP {
}
