// Common part of the stand-in servers: a plain JDK HttpServer on a free loopback port that hands
// every request to the server's serve method. It runs until the process ends.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class LoopbackServer {

    /** One received request: its path and its fields (a repeated name keeps the last; file parts are left out). */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    /** Every request received, in arrival order. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private String baseUrl;

    /** Starts on a free loopback port and returns the base URL, "http://127.0.0.1:PORT". */
    public String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public String baseUrl() {
        return baseUrl;
    }

    abstract void serve(HttpExchange ex) throws IOException;
}
