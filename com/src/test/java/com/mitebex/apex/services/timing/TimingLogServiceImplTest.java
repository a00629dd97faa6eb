/*
 * Checks that destroy stops the worker threads that the TimingLogServiceImpl constructor starts.
 */
package com.mitebex.apex.services.timing;

import static org.junit.Assert.assertFalse;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class TimingLogServiceImplTest {

    @Test
    public void destroyStopsBothWorkerThreads() throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        TimingLogServiceImpl service = new TimingLogServiceImpl(10, 10, true);
        // The workers are the threads alive after construction that were not alive before it.
        Set<Thread> workers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        workers.removeAll(before);

        service.destroy();
        for (Thread worker : workers) {
            // Each join waits at most five seconds before the thread is checked.
            worker.join(5000);
            assertFalse(worker.isAlive());
        }
    }
}
