/*
 * Contract for installation steps, each a separate call, together with access to a Spring
 * ApplicationContext.
 */
package com.mitebex.apex.install;

import org.springframework.context.ApplicationContext;

public interface InstallerService {

    ApplicationContext getApplicationContext();

    void populateScheduleIfNecessary();

    void adjustCompanyQuotas();

    long insertDefaultNode();
}
