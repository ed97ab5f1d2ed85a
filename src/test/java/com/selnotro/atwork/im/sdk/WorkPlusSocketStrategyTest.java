package com.selnotro.atwork.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The IM connection against a socket the test opens on 127.0.0.1. */
public class WorkPlusSocketStrategyTest extends AppTestBase {

    @Test
    public void oneSharedConnectionCarriesBothWaysUntilClosed() throws Exception {
        WorkPlusSocketStrategy strategy = new WorkPlusSocketStrategy();
        try (ServerSocket im = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            im.setSoTimeout(5000);
            strategy.initSocket(RuntimeEnvironment.getApplication(), null, new InetSocketAddress("127.0.0.1", im.getLocalPort()), 3000, false);
            new WorkPlusSocketStrategy().initSocket(RuntimeEnvironment.getApplication(), null, new InetSocketAddress("127.0.0.1", im.getLocalPort()), 3000, false);
            try (Socket peer = im.accept()) {
                assertTrue(strategy.isConnect());
                strategy.getOutputStream().write("ping".getBytes());
                byte[] got = new byte[4];
                assertEquals(4, peer.getInputStream().read(got));
                assertEquals("ping", new String(got));
                peer.getOutputStream().write("pong".getBytes());
                assertEquals(4, new WorkPlusSocketStrategy().getInputStream().read(got));
                assertEquals("pong", new String(got));
            }
            strategy.closeSocket();
            assertTrue(strategy.isClose());
            assertFalse(strategy.isConnect());
        }
    }

    @Test
    public void aServerThatIsNotThereLeavesNoConnection() throws Exception {
        int port;
        try (ServerSocket gone = new ServerSocket(0)) {
            port = gone.getLocalPort();
        }
        WorkPlusSocketStrategy strategy = new WorkPlusSocketStrategy();
        try {
            strategy.initSocket(RuntimeEnvironment.getApplication(), null, new InetSocketAddress("127.0.0.1", port), 1000, false);
            fail("connected to nothing");
        } catch (IOException expected) {
            assertTrue(strategy.isClose());
            assertEquals(null, strategy.getOutputStream());
        }
    }
}
