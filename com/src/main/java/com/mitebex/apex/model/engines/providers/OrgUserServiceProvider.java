/*
 * A UserServiceProvider kind for a single organization that adds no state of its own.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.model.location.Organization;

/**
 * A user service provider of one organization.
 */
public class OrgUserServiceProvider extends UserServiceProvider {

    private static final long serialVersionUID = 1L;
}
