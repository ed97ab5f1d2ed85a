package com.selnotro.atwork.runner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;

/**
 * The tests' common start: the backend stand-in runs and the app points at it, as with ./start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;
    protected Runner runner;

    @Before
    public void startBackend() throws Exception {
        server = Runner.startBackend();
        runner = new Runner(new File("target/screens"));
    }

    @After
    public void stopBackend() {
        runner.close();
        server.stop();
    }
}
