/*
 * Keeps one socket for the whole process in a static volatile field. initSocket creates it under a
 * lock when none exists and can wrap it in TLS with a handshake and hostname check. Each getter
 * copies the field into a local once, so a concurrent closeSocket cannot clear it between the null
 * check and use. With no socket, the getters return null, isConnect returns false and isClose
 * returns true. closeSocket clears the field so that a later initSocket opens a new connection.
 */
package com.selnotro.atwork.im.sdk;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * AtWork socket
 */
public class WorkPlusSocketStrategy implements SocketStrategy {

    private static final String TAG = WorkPlusSocketStrategy.class.getSimpleName();

    private static volatile Socket sSocket;

    @Override
    public void initSocket(Context context, Handler handler, InetSocketAddress inetSocketAddress, int timeout, boolean ssl_enable) throws IOException {
        // The lock is the static TAG string, shared by every instance. While a socket exists,
        // further calls do nothing, even with a different address or ssl flag.
        synchronized (TAG) {
            if (sSocket == null) {
                Socket socket = new Socket();
                socket.connect(inetSocketAddress, timeout);
                socket.setKeepAlive(true);
                if (ssl_enable) {
                    socket = createSslSocket(socket, inetSocketAddress);
                }
                sSocket = socket;
            }
        }
    }

    private static Socket createSslSocket(Socket socket, InetSocketAddress address) throws IOException {
        String host = address.getHostString();
        // The plain socket is connected first and then layered. autoClose is true, so closing the
        // TLS socket also closes the plain one.
        SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, address.getPort(), true);
        try {
            sslSocket.startHandshake();
            // The handshake does not check the hostname itself, so the platform's default verifier
            // checks the host against the session.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
            }
        } catch (IOException e) {
            // Closing here also closes the plain socket, and rethrowing leaves sSocket null for a
            // later retry.
            sslSocket.close();
            throw e;
        }
        return sslSocket;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        Socket socket = sSocket;
        if (socket == null) {
            return null;
        }

        return socket.getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        Socket socket = sSocket;
        if (socket == null) {
            return null;
        }

        return socket.getInputStream();
    }

    @Override
    public boolean isConnect() {
        Socket socket = sSocket;
        if (socket == null) {
            return false;
        }
        // Socket.isConnected stays true after close once a connection was made; isClose reports
        // the closed state.
        return socket.isConnected();
    }

    /**
     * @return 返回socket是否已经关闭。
     */
    @Override
    public boolean isClose() {
        Socket socket = sSocket;
        if (socket == null) {
            return true;
        }
        return socket.isClosed();
    }

    @Override
    public void closeSocket() throws IOException {
        Socket socket = sSocket;
        if (null != socket) {
            socket.close();
        }
        // Reached only if close did not throw; a throwing close leaves the old socket in the
        // field.
        sSocket = null;
    }

}
