package com.selnotro.atwork.im.sdk;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * How the IM client reaches the IM server: one connection (plain TCP or TLS) and its streams.
 */
public interface SocketStrategy {

    void initSocket(Context context, Handler handler, InetSocketAddress inetSocketAddress, int timeout, boolean sslEnable) throws IOException;

    OutputStream getOutputStream() throws IOException;

    InputStream getInputStream() throws IOException;

    boolean isConnect();

    boolean isClose();

    void closeSocket() throws IOException;
}
