/*
 * A JUnit run listener that starts the backend before any test runs and stops it after the last.
 * Tests reach the backend's state and url through the static field.
 */
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend stand-in once for the whole test run and points the app's backend.url setting at it.
 */
public class BackendRunListener extends RunListener {

    /**
     * Static, so every test class in the run shares one backend and its mutable state.
     */
    public static Backend backend;

    @Override
    public void testRunStarted(Description description) throws Exception {
        backend = Backend.start();
        // The property is set before any test starts, so code that reads backend.url during app
        // startup sees the test server.
        System.setProperty("backend.url", backend.url());
    }

    @Override
    public void testRunFinished(org.junit.runner.Result result) {
        backend.stop();
    }
}
