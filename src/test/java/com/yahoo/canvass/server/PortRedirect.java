package com.yahoo.canvass.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;

/**
 * The app's own client for the comments SDK (CanvassConfig.httpClient) in tests: its connections to
 * the port of canvass_base_url reach the test's server on a free port instead, so that builds side by
 * side don't collide. Requests keep their URL, so the SDK's own interceptors see the configured host.
 */
public final class PortRedirect {
    private PortRedirect() {
    }

    public static OkHttpClient client(int configuredPort, int serverPort) {
        return new OkHttpClient.Builder().socketFactory(new SocketFactory() {
            @Override
            public Socket createSocket() {
                return new Socket() {
                    @Override
                    public void connect(SocketAddress address, int timeout) throws IOException {
                        InetSocketAddress target = (InetSocketAddress) address;
                        super.connect(target.getPort() == configuredPort
                                ? new InetSocketAddress(target.getAddress(), serverPort) : target, timeout);
                    }
                };
            }

            @Override
            public Socket createSocket(String host, int port) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(InetAddress host, int port) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
                throw new UnsupportedOperationException();
            }
        }).build();
    }
}
