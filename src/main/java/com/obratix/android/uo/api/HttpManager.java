/*
 * Requests go through one static client whose pooled connection manager picks a socket factory by
 * URL scheme: plain sockets for http, the TLS factory below for https. For https the pool calls
 * createSocket, then connectSocket, which opens the TCP connection and wraps it in TLS through
 * createLayeredSocket. executeForString is the only public method and keeps no state of its own,
 * so every caller shares the one pool and its timeouts.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import java.io.IOException;

import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Runs the SDK's HTTP requests on one shared Apache HttpClient.
 */
public class HttpManager {

    /**
     * TLS through the platform's socket factory and host name check. HttpClient's own
     * SSLConnectionSocketFactory cannot load on Android, whose framework holds older classes of
     * the same package.
     */
    private static final LayeredConnectionSocketFactory TLS = new LayeredConnectionSocketFactory() {
        @Override
        public Socket createSocket(HttpContext context) {
            // Returns an unconnected plain socket; TLS is added only after connectSocket has
            // reached the host.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // A null local address lets the system pick the local interface and port.
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            // The client passes the connect timeout from its RequestConfig, here 10000 ms.
            socket.connect(remoteAddress, connectTimeout);
            // The request's host name, not the resolved address, is passed on, so the certificate
            // check compares against the name the caller used.
            return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose is true, so closing the TLS socket also closes the underlying TCP socket.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            // Forcing the handshake here makes a handshake failure surface as an IOException from
            // this call, before the session is checked.
            ssl.startHandshake();
            // A plain SSLSocketFactory does not check host names, so this check is what ties the
            // certificate to target; on a mismatch the socket is closed before throwing, so it
            // never reaches the pool.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                ssl.close();
                throw new IOException("Host name " + target + " does not match its certificate");
            }
            return ssl;
        }
    };

    /**
     * Built once when the class loads. Connect timeout is 10 s and socket read timeout 15 s.
     */
    private static final CloseableHttpClient CLIENT = HttpClients.custom()
            .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .register("https", TLS)
                    .build()))
            .setDefaultRequestConfig(RequestConfig.custom()
                    .setConnectTimeout(10000)
                    .setSocketTimeout(15000)
                    .build())
            .build();

    /**
     * Returns the response body as UTF-8 text. A status outside 2xx throws HttpException.
     */
    public static String executeForString(Context context, HttpUriRequest request) throws HttpException, IOException {
        // try-with-resources closes the response, which releases its connection back to the pool.
        try (CloseableHttpResponse response = CLIENT.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            // A response without an entity gives "". The body is read before the status check, so
            // it is consumed on error statuses too.
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            // For example, 200 and 204 return the body, while 199, 301 and 404 throw.
            if (status < 200 || status >= 300) {
                throw new HttpException("HTTP " + status + " from " + request.getURI());
            }
            return body;
        }
    }
}
