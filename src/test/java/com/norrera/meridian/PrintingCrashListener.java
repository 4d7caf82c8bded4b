package com.norrera.meridian;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives the test JVM a default uncaught-exception handler that prints the error. MeridianApp's
 * CrashHandler hands on to the previous default handler and, when there is none, exits with 10 as
 * a device process does; in the test JVM that would end every test at once.
 */
public class PrintingCrashListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // Installed before any test runs, so MeridianApp's CrashHandler finds this as the previous
        // default handler and passes errors on to it instead of exiting.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.println("Uncaught on " + thread.getName() + ":");
            error.printStackTrace();
        });
    }
}
