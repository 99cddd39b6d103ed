/*
 * Part of the network stand-in (stubs/server): the stand-in for every remote host of the app.
 * One HTTP server on 127.0.0.1 (ephemeral port) acting as an HTTP proxy: the app's
 * HttpURLConnection sends absolute URIs ("GET http://video.example/tabs?platform=qq&cid=1") once the
 * JVM proxy properties point here. Requests are dispatched on the URI's host (or the Host header)
 * to one HostHandler per host family; answers are computed from the files in stubs/data.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StubServer {

    private static final Map<String, HostHandler> HANDLERS = new ConcurrentHashMap<String, HostHandler>();
    private static HttpServer server;
    private static int port;

    private StubServer() {
    }

    /** The host families; later work adds its handler here. */
    private static void registerAll() {
        register(new CntvHandler());
        register(new FmHandler());
        register(new LiveUpdateHandler());
        register(new CatalogueHandler());
        register(new ConfigHandler());
        register(new ParseHandler());
        register(new MediaHandler());
        register(new ApkHandler());
        register(new ImgHandler());
        register(new KkHandler());
        register(new WebHandler());
    }

    /** Adds (or replaces) the handler of the hosts it names. */
    public static void register(HostHandler handler) {
        for (String h : handler.hosts()) {
            HANDLERS.put(h.toLowerCase(Locale.ROOT), handler);
        }
    }

    /**
     * Starts the server once (later calls return the same port) and points the JVM's HTTP proxy
     * at it: http.proxyHost=127.0.0.1, http.proxyPort=port.
     */
    public static synchronized int start() {
        if (server == null) {
            registerAll();
            try {
                final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
                s.createContext("/", new HttpHandler() {
                    public void handle(HttpExchange ex) throws IOException {
                        dispatch(ex);
                    }
                });
                ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    }
                });
                s.setExecutor(pool);
                // The server's dispatcher thread inherits the daemon flag of the thread that
                // starts it: start it from a daemon thread so it never keeps the JVM alive.
                Thread starter = new Thread(new Runnable() {
                    public void run() {
                        s.start();
                    }
                }, "stub-server-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
                port = s.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized int port() {
        return port;
    }

    static String hostOf(HttpExchange ex) {
        String host = ex.getRequestURI().getHost();
        if (host == null || host.isEmpty()) {
            host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "";
            }
            int colon = host.lastIndexOf(':');
            if (colon > 0 && host.indexOf(']') < colon) {
                host = host.substring(0, colon);
            }
        }
        return host.trim().toLowerCase(Locale.ROOT);
    }

    static void dispatch(HttpExchange ex) throws IOException {
        String host = hostOf(ex);
        Req req = new Req(ex, host);
        try {
            HostHandler h = HANDLERS.get(host);
            if (h == null) {
                req.text(502, "text/plain; charset=utf-8", "502 stand-in knows no host " + host + "\n");
                return;
            }
            h.handle(req);
        } catch (Exception e) {
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            System.err.println("stub-server: " + ex.getRequestURI() + " failed: " + w);
            try {
                req.text(500, "text/plain; charset=utf-8", "500 " + e + "\n");
            } catch (Exception ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }
}
