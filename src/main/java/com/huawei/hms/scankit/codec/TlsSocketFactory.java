/*
 * Builds TLS sockets from an SSLContext whose trust decisions go to CertTrustManager, then narrows
 * each socket it creates. Every createSocket overload ends in one of two calls on the context's
 * socket factory. After that, configure limits the enabled protocols to one (on API 16 and up) and
 * strips cipher suites containing any excludedCipherMarkers entry. getInstance keeps one shared
 * factory in a static field and returns null when the context cannot be set up.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;
import android.os.Build;

import apkmanager.stringen.decode.StringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Set lazily by getInstance; stays null after a failed construction, so the next call tries
     * again.
     */
    public static SocketFactory instance;
    public final SSLContext sslContext;
    // Substrings marking cipher suites that are removed from the created sockets
    public static final String[] excludedCipherMarkers = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};

    public TlsSocketFactory(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        this.sslContext = SSLContext.getInstance(StringDecoder._se_v1("").intern());
        // Null key managers mean no client certificate is offered; null randomness selects the
        // platform default source.
        this.sslContext.init(null, new X509TrustManager[]{new CertTrustManager(context)}, null);
    }

    /**
     * synchronized so that concurrent first calls build only one factory.
     */
    public static synchronized SocketFactory getInstance(Context context) {
        try {
            if (instance == null) {
                instance = new TlsSocketFactory(context);
            }

            return instance;
        } catch (KeyManagementException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchAlgorithmException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (KeyStoreException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (GeneralSecurityException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (IOException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        // Callers must handle null; the failure has only been logged.
        return null;
    }

    /**
     * Sockets that are not SSLSocket are returned unchanged. Protocols are set before cipher
     * suites are filtered.
     */
    private void configure(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket localSocket = (SSLSocket)socket;
            setTlsProtocols(localSocket);
            filterCipherSuites(localSocket);
        }
    }

    /**
     * Removes from the socket's enabled list any suite containing an excluded marker. If every
     * suite matches, the socket ends up with no enabled suites.
     */
    public static void filterCipherSuites(SSLSocket sslSocket) {
        String[] cipherSuites = sslSocket.getEnabledCipherSuites();
        // A null or empty enabled list is left untouched.
        if (cipherSuites != null) {
            if (cipherSuites.length != 0) {
                List<String> enabledCipherSuites = new ArrayList();

                for(int index = 0; index < cipherSuites.length; ++index) {
                    String cipherSuite = cipherSuites[index];
                    if (!isExcludedCipher(cipherSuite)) {
                        enabledCipherSuites.add(cipherSuite);
                    }
                }

                sslSocket.setEnabledCipherSuites((String[])enabledCipherSuites.toArray(new String[enabledCipherSuites.size()]));
            }
        }
    }

    /**
     * The substring test is case-sensitive. One matching marker is enough to exclude a suite.
     */
    public static boolean isExcludedCipher(String cipherSuite) {
        String[] markers = excludedCipherMarkers;
        int count = markers.length;

        for(int index = 0; index < count; ++index) {
            String excludedMarker = markers[index];
            if (cipherSuite.contains(excludedMarker)) {
                return true;
            }
        }

        return false;
    }

    private void setTlsProtocols(SSLSocket sslSocket) {
        // Below API 16 the socket keeps its default protocol list.
        if (sslSocket != null && Build.VERSION.SDK_INT >= 16) {
            // This replaces the whole enabled list, leaving exactly one protocol.
            sslSocket.setEnabledProtocols(new String[]{StringDecoder._se_v1("").intern()});
        }

    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = this.sslContext.getSocketFactory().createSocket(host, port);
        this.configure(socket);
        return socket;
    }

    /**
     * The requested local address and port are ignored; the socket uses whatever local binding the
     * platform picks.
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.createSocket(host, port);
    }

    /**
     * The textual IP address is passed on as the host, so the handshake sees the address rather
     * than a host name.
     */
    @Override
    public Socket createSocket(InetAddress hostAddress, int port) throws IOException {
        return this.createSocket(hostAddress.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(InetAddress hostAddress, int port, InetAddress localHost, int localPort) throws IOException {
        return this.createSocket(hostAddress.getHostAddress(), port);
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
     * socket also closes the underlying one.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket newSocket = this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        this.configure(newSocket);
        return newSocket;
    }

    /**
     * These lists are independent of sslContext; the suites actually used come from each socket's
     * filtered enabled list.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }
}
