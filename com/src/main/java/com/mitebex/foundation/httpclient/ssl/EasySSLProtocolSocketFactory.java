/*
 * Supplies TLS sockets for commons-httpclient from one SSLContext that is built on first use and
 * then shared by every createSocket overload. The context uses the default trust manager algorithm
 * with the default trust store and no client key managers. The overload that takes connection
 * params opens the socket in steps so it can apply a connect timeout. All other overloads delegate
 * straight to the context's socket factory.
 */
package com.mitebex.foundation.httpclient.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * An SSL socket factory for commons-httpclient that accepts the server
 * certificates the default trust store accepts.
 */
public class EasySSLProtocolSocketFactory implements SecureProtocolSocketFactory {

    private SSLContext sslContext;

    /**
     * Synchronized so that concurrent first calls build only one context. A
     * GeneralSecurityException is wrapped in an IOException, which every createSocket declares.
     */
    private synchronized SSLContext getSSLContext() throws IOException {
        if (sslContext == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, factory.getTrustManagers(), null);
                // Assigned only after init succeeds, so a failure leaves the field null and the
                // next call tries again.
                sslContext = context;
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return sslContext;
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
            throws IOException, UnknownHostException {
        return getSSLContext().getSocketFactory().createSocket(host, port, localAddress, localPort);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
            HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        // Null params or a timeout of 0 means no timeout, so the plain overload is used. A value
        // such as 5000 takes the unconnected-socket path with a 5000 ms connect limit.
        int timeout = params == null ? 0 : params.getConnectionTimeout();
        if (timeout == 0) {
            return createSocket(host, port, localAddress, localPort);
        }
        SocketFactory factory = getSSLContext().getSocketFactory();
        Socket socket = factory.createSocket();
        // Binding before connect keeps the requested local address and port, which connect alone
        // would choose by itself.
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(host, port), timeout);
        return socket;
    }

    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return getSSLContext().getSocketFactory().createSocket(host, port);
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
