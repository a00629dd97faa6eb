/*
 * Starts the server: it loads the Spring context from the classpath, starts it, and then keeps the
 * main thread waiting.
 */
package com.mitebex.apex.server;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the server: loads the application context, starts it and keeps running until the process is stopped.
 */
public final class ApexServer {

    public static final String CONTEXT = "applicationContext.xml";

    public static void main(String[] args) throws InterruptedException {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONTEXT);
        // Closes the context when the JVM shuts down, so beans are stopped on process exit.
        context.registerShutdownHook();
        context.start();
        // Joins its own thread, which never finishes, so main blocks until it is interrupted or
        // the process ends.
        Thread.currentThread().join();
    }
}
