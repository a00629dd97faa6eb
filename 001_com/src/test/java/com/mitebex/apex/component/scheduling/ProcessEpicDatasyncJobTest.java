package com.mitebex.apex.component.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.mitebex.apex.services.messaging.EpicDatasyncErrorMessage;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.foundation.component.communication.MessageBus;
import com.mitebex.foundation.component.communication.MessageBusMessage;

public class ProcessEpicDatasyncJobTest
{
    private final List<MessageBusMessage> posted = new ArrayList<MessageBusMessage>();
    private int licenseChecks;

    private ProcessEpicDatasyncJob job(String installDirectory)
    {
        ProcessEpicDatasyncJob job = new ProcessEpicDatasyncJob();
        job.setEpicInstallDirectory(installDirectory);
        job.setMessageBus(new MessageBus() {
            public void post(MessageBusMessage message)
            {
                posted.add(message);
            }
        });
        job.setLicenseService((LicenseService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {LicenseService.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    licenseChecks++;
                    return Collections.emptyList();
                }
            }));
        return job;
    }

    @Test
    public void missingInstallationIsReportedOnceOnTheBus()
    {
        String missing = new File("target/no-such-epic-dir").getAbsolutePath();
        ProcessEpicDatasyncJob job = job(missing);

        job.execute(null);
        job.execute(null);

        assertEquals(1, posted.size());
        assertTrue(((EpicDatasyncErrorMessage) posted.get(0)).getErrorMessage().endsWith(missing));
        assertEquals(0, licenseChecks);
    }

    @Test
    public void unlicensedInstallationDoesNotRun()
    {
        job(System.getProperty("java.io.tmpdir")).execute(null);

        assertEquals(1, licenseChecks);
        assertEquals(0, posted.size());
        assertEquals(0, JobMXHolder.instance.getRunningEpic());
    }
}
