/*
 * Wraps another SSLSocketFactory. Cipher-suite queries go straight to it. Each createSocket
 * overload makes its socket through the delegate, then enables all of that socket's supported
 * protocols before returning it. The delegate field must be set before any call.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegates to the connection's own factory and turns on every protocol the socket supports, so
 * older devices offer TLS 1.1 and 1.2 too.
 */
public final class SslSocketFactoryWrapper extends SSLSocketFactory {
    public SSLSocketFactory delegate;

    /**
     * Sockets that are not SSL are returned unchanged. For SSL sockets, the enabled list becomes
     * the full supported list, which can include protocols the delegate left off.
     */
    private Socket enable(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());
        }
        return socket;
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
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an already connected socket. autoClose is passed through,
        // so it decides whether closing the SSL socket also closes the underlying one.
        return enable(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enable(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enable(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enable(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enable(delegate.createSocket(address, port, localAddress, localPort));
    }
}
