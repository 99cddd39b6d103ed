/*
 * Part of the network stand-in (stubs/server): the stand-in for every remote host of the app.
 * One HTTP server on 127.0.0.1 (ephemeral port) acting as an HTTP proxy: the app's
 * HttpURLConnection sends absolute URIs ("GET http://video.example/tabs?platform=qq&cid=1") once the
 * JVM proxy properties point here. Requests are dispatched on the URI's host (or the Host header)
 * to one HostHandler per host family; answers are computed from the files in stubs/data.
 * HTTPS hosts (https://stats.example:8888) come as "CONNECT host:port" on a second loopback port
 * (the JVM's https.proxyPort): the tunnel leads to an HTTPS side holding the key pair the build
 * makes with keytool (target/stub-tls.p12), which the JVM trusts through javax.net.ssl.trustStore.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final Map<String, HostHandler> HANDLERS = new ConcurrentHashMap<String, HostHandler>();
    /** The build's key pair (pom.xml, keytool), also the trust store of the run. */
    static final String TLS_FILE = "target/stub-tls.p12";
    static final String TLS_PASS = "stub-tls";
    private static HttpServer server;
    private static int port;
    private static int tlsProxyPort;

    private StubServer() {
    }

    /** Registers the handler of each host family that the stand-in answers for. */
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
        register(new StatsHandler());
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
                final HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
                tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                final ServerSocket tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                HttpHandler handler = new HttpHandler() {
                    public void handle(HttpExchange ex) throws IOException {
                        dispatch(ex);
                    }
                };
                s.createContext("/", handler);
                tls.createContext("/", handler);
                final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    }
                });
                s.setExecutor(pool);
                tls.setExecutor(pool);
                // The server's dispatcher thread inherits the daemon flag of the thread that
                // starts it: start it from a daemon thread so it never keeps the JVM alive.
                Thread starter = new Thread(new Runnable() {
                    public void run() {
                        s.start();
                        tls.start();
                        pool.execute(new Runnable() {
                            public void run() {
                                acceptTunnels(tunnels, tls.getAddress().getPort(), pool);
                            }
                        });
                    }
                }, "stub-server-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
                port = s.getAddress().getPort();
                tlsProxyPort = tunnels.getLocalPort();
            } catch (IOException | java.security.GeneralSecurityException e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsProxyPort));
        System.setProperty("javax.net.ssl.trustStore", new File(TLS_FILE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", TLS_PASS);
        return port;
    }

    /** Runs the stand-in alone for another JVM (README: CNTVHelper.main), printing the proxy setting to give it. */
    public static void main(String[] args) throws Exception {
        System.out.println("-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + start());
        Thread.sleep(Long.MAX_VALUE);
    }

    private static SSLContext sslContext() throws IOException, java.security.GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(TLS_FILE);
        try {
            keys.load(in, TLS_PASS.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, TLS_PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** Answers "CONNECT host:port" for known hosts with 200 and joins the connection to the HTTPS side. */
    private static void acceptTunnels(ServerSocket tunnels, final int tlsPort, final ExecutorService pool) {
        while (true) {
            try {
                final Socket client = tunnels.accept();
                pool.execute(new Runnable() {
                    public void run() {
                        tunnel(client, tlsPort, pool);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void tunnel(final Socket client, int tlsPort, ExecutorService pool) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.write(b);
            }
            String[] line = head.toString("US-ASCII").split("\r\n")[0].split(" ");
            String host = line.length == 3 && line[0].equals("CONNECT") ? line[1].replaceAll(":\\d+$", "") : "";
            OutputStream out = client.getOutputStream();
            if (!HANDLERS.containsKey(host.toLowerCase(Locale.ROOT))) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
                client.close();
                return;
            }
            final Socket https = new Socket(InetAddress.getByName("127.0.0.1"), tlsPort);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            out.flush();
            pool.execute(new Runnable() {
                public void run() {
                    pipe(https, client);
                }
            });
            pipe(client, https);
        } catch (IOException e) {
            System.err.println("stub-server: tunnel failed: " + e);
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other direction closed the sockets
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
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
