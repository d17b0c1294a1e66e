// Stand-in for the app's four servers, which can't be had here: the remote centre
// (remote.service.example), the API server (api.telematics.example), the data centre
// (datacentre.service.example, the URLs of the asset GBService.xml) and the place text search
// (maps.googleapis.com). One HTTPS server on loopback port 443 with the self-signed certificate the
// build makes (target/standin, see pom.xml); the JVM's hosts file points the names here.
// Every answer is computed from the request and the state in Centre, which starts from Seed.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static HttpsServer server;
    private static Centre centre;
    private static int requests;
    private static int failStatus;
    private static int failTimes;

    private StandInServer() {
    }

    /**
     * Starts the server once per JVM; later calls do nothing. Robolectric loads this class again
     * in every sandbox, so a copy outside the system class loader hands the call to the copy the
     * system class loader holds: one server, one state.
     */
    public static void start() {
        if (delegate("start") == null) {
            startHere();
        }
    }

    /** Puts the state back to the seed (users, cars, timers, uploads, ...). */
    public static void reset() {
        start();
        if (delegate("reset") == null) {
            synchronized (StandInServer.class) {
                centre = new Centre(Seed.TEXT);
                requests = 0;
                failTimes = 0;
            }
        }
    }

    /** The next {@code times} requests, whatever they ask, answer {@code status} with no body. */
    public static void failNext(int status, int times) {
        start();
        if (delegate("failNext", status, times) == null) {
            synchronized (StandInServer.class) {
                failStatus = status;
                failTimes = times;
            }
        }
    }

    /** How many requests the server got since the last reset. */
    public static int requests() {
        start();
        Object o = delegate("requests");
        if (o != null) {
            return (Integer) o;
        }
        synchronized (StandInServer.class) {
            return requests;
        }
    }

    /** Marks every SAML assertion handed out so far as expired: a request with one answers E100. */
    public static void expireAssertions() {
        start();
        if (delegate("expireAssertions") == null) {
            centre().expireAssertions();
        }
    }

    /** The uploads kept so far, one "path?query body" string each. */
    @SuppressWarnings("unchecked")
    public static List<String> uploads() {
        start();
        Object o = delegate("uploads");
        return o != null ? (List<String>) o : centre().uploads();
    }

    private static synchronized Centre centre() {
        return centre;
    }

    /**
     * Runs the named method (its parameters all int) in the system class loader's copy; null when
     * this is that copy.
     */
    private static Object delegate(String method, Object... args) {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (StandInServer.class.getClassLoader() == system) {
            return null;
        }
        try {
            Class<?> c = Class.forName(StandInServer.class.getName(), true, system);
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, int.class);
            Object r = c.getMethod(method, types).invoke(null, args);
            return r != null ? r : Boolean.TRUE;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    private static synchronized void startHere() {
        if (server != null) {
            return;
        }
        try {
            centre = new Centre(Seed.TEXT);
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStoreFile())) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", tlsProvider());
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = bindLoopback();
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StandInServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /**
     * Binds port 443 on the first free loopback address (127.0.0.1 unless another build on this
     * machine holds it) and writes the JVM's hosts file (-Djdk.net.hosts.file) to point the
     * servers' names there.
     */
    private static HttpsServer bindLoopback() throws java.io.IOException {
        for (int i = 1; ; i++) {
            String ip = "127.0.0." + i;
            try {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
                String hosts = System.getProperty("jdk.net.hosts.file");
                if (hosts != null) {
                    new File(hosts).getAbsoluteFile().getParentFile().mkdirs();
                    java.nio.file.Files.writeString(new File(hosts).toPath(), "127.0.0.1 localhost\n"
                            + ip + " remote.service.example api.telematics.example"
                            + " datacentre.service.example maps.googleapis.com\n");
                }
                return s;
            } catch (java.net.BindException e) {
                if (i == 254) {
                    throw e;
                }
            }
        }
    }

    /**
     * Robolectric puts Conscrypt first among the JVM's providers, and the JDK's own TLS then fails
     * on its curves; Conscrypt's TLS doesn't mind the provider order, so it serves when it is on
     * the class path.
     */
    private static Provider tlsProvider() {
        try {
            return (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return Security.getProvider("SunJSSE");
        }
    }

    /** The server's key store sits beside the trust store the build makes (target/standin). */
    private static File keyStoreFile() {
        String trust = System.getProperty("javax.net.ssl.trustStore", "target/standin/trust.p12");
        return new File(new File(trust).getAbsoluteFile().getParentFile(), "server.p12");
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String query = ex.getRequestURI().getRawQuery();
            Centre.Request req = new Centre.Request(host, ex.getRequestURI().getPath(),
                    query == null ? "" : query, body, ex.getRequestHeaders());
            Centre.Reply reply = new Centre.Reply();
            synchronized (StandInServer.class) {
                requests++;
                reply.status = failTimes > 0 ? failStatus : 0;
                failTimes = Math.max(0, failTimes - 1);
            }
            if (reply.status == 0) {
                reply = centre().handle(req);
            }
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                try (GZIPOutputStream g = new GZIPOutputStream(z)) {
                    g.write(out);
                }
                out = z.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the exchange is closed below
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    static String urlDecode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
