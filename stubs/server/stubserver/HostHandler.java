/*
 * Part of the network stand-in (stubs/server): one family of hosts the app talks to. Each
 * subclass names its hosts and answers their requests; StubServer dispatches on the host.
 */
package stubserver;

import java.io.IOException;

public abstract class HostHandler {

    /** Host names (without port) this handler answers. */
    public abstract String[] hosts();

    /** Answers one request; unknown paths should end in req.notFound(...). */
    public abstract void handle(Req req) throws IOException;
}
