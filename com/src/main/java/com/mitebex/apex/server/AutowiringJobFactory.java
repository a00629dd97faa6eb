/*
 * Builds each Quartz job through Spring's SpringBeanJobFactory and then injects beans from the
 * application context into it by property name.
 */
package com.mitebex.apex.server;

import org.quartz.spi.TriggerFiredBundle;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.scheduling.quartz.SpringBeanJobFactory;

/**
 * Creates the Quartz jobs of the server's scheduler and hands them the beans of the context that their setters name.
 */
public class AutowiringJobFactory extends SpringBeanJobFactory implements ApplicationContextAware {

    private AutowireCapableBeanFactory beanFactory;

    public void setApplicationContext(ApplicationContext applicationContext) {
        // Spring calls this when it sets up the factory bean; until then beanFactory is null and
        // creating a job would fail.
        this.beanFactory = applicationContext.getAutowireCapableBeanFactory();
    }

    @Override
    protected Object createJobInstance(TriggerFiredBundle bundle) throws Exception {
        Object job = super.createJobInstance(bundle);
        // Autowires by name, so a setter whose property name matches a bean receives that bean;
        // false turns off the dependency check, so unmatched properties stay unset.
        beanFactory.autowireBeanProperties(job, AutowireCapableBeanFactory.AUTOWIRE_BY_NAME, false);
        return job;
    }
}
