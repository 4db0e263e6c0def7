/*
 * A socket factory backed by an SSLContext initialized with the given trust managers. Every method
 * delegates to that context's factory. Each socket it returns that is an SSLSocket has its enabled
 * protocols set to exactly TLS 1.2. The cipher suite queries pass through unchanged. The protocol
 * list is set on newly made sockets, before any handshake, so it governs the handshake that
 * follows.
 */
package com.belsavik.justride.sdk.platform.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * An SSL socket factory whose sockets have TLS 1.2 enabled. Android versions below Lollipop
 * support TLS 1.2 but leave it off by default.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * This list replaces the socket's own, so TLS 1.0, 1.1 and 1.3 are not enabled on sockets made
     * here.
     */
    private static final String[] ENABLED_PROTOCOLS = {"TLSv1.2"};

    @Nonnull
    private final SSLSocketFactory delegate;

    /**
     * @param trustManagers the trust managers that check the server's certificates.
     */
    public TLSSocketFactory(@Nonnull final TrustManager[] trustManagers)
            throws NoSuchAlgorithmException, KeyManagementException {
        // Null key managers mean no client certificate is offered, and a null SecureRandom leaves
        // the choice of random source to the provider.
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, null);
        delegate = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket; the protocols are set now, and the handshake happens after it
        // connects.
        return enableTLS(delegate.createSocket());
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
            throws IOException {
        // Layers TLS over an existing connected socket. autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return enableTLS(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
            throws IOException {
        return enableTLS(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
            final int localPort) throws IOException {
        return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Nonnull
    private static Socket enableTLS(@Nonnull final Socket socket) {
        // A socket that is not an SSLSocket is returned as it is.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(ENABLED_PROTOCOLS);
        }
        return socket;
    }
}
