// Stand-in for the shop's server (https://<host>/tools/app.ashx/<name> on every host the app names) and for
// WeChat's (api.weixin.qq.com/sns/...) and QQ's (openmobile.qq.com/user/get_user_info) sign-in endpoints.
// It is an http proxy on the loopback address: start() points the JVM's http/https proxy settings at it and makes
// the JVM trust its own certificate, so https arrives through CONNECT and is answered here too.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class ShopServer {
    private static final String PASSWORD = "changeit";
    private static ShopServer instance;

    private final Shop shop = new Shop();
    private final ServerSocket server;
    private final SSLContext tls;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "shop-stand-in");
        t.setDaemon(true);
        return t;
    });

    private ShopServer(SSLContext tls) throws IOException {
        this.tls = tls;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Starts the stand-in once per JVM and points the JVM's proxy and trust settings at it. */
    public static synchronized ShopServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            System.setProperty("java.awt.headless", "true");
            File dir = Files.createTempDirectory("stand-in").toFile();
            File keys = new File(dir, "keys.p12");
            File trust = new File(dir, "trust.p12");
            // The certificate is self-signed, so https to api.weixin.qq.com or openmobile.qq.com
            // succeeds only because start() installs it as the JVM's trust store and default
            // SSLContext; the real services present certificates from public authorities.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in", "-ext", "SAN=dns:api.weixin.qq.com,dns:openmobile.qq.com,dns:www.uniform-shop.example,dns:www.shop.example,"
                            + "dns:www.app-server.example,dns:www.app-backend.example,dns:www.api-host.example",
                    "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool: " + output);
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("stand-in", keyStore.getCertificate("stand-in"));
            try (OutputStream out = new FileOutputStream(trust)) {
                trustStore.store(out, PASSWORD.toCharArray());
            }
            for (File f : new File[]{trust, keys, dir}) {
                f.deleteOnExit();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // sets up the JDK's TLS classes now, before Robolectric puts Conscrypt first among the providers
            context.getSocketFactory().createSocket().close();

            instance = new ShopServer(context);
            String host = InetAddress.getLoopbackAddress().getHostAddress();
            String port = String.valueOf(instance.port());
            System.setProperty("javax.net.ssl.trustStore", trust.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            SSLContext.setDefault(context);
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", port);
            System.setProperty("http.nonProxyHosts", "");
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The last SMS code issued to this mobile, or null. */
    public String issuedCode(String mobile) {
        return shop.issuedCode(mobile);
    }

    /** Back to the seed: no users, codes, carts, orders, addresses or uploads. */
    public void reset() {
        shop.reset();
    }

    /** Answers one action in-process, as a post of these key/value pairs would, e.g. call("login", "username", m, "password", p). */
    public String call(String action, String... keyValues) {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        return shop.call(action, p);
    }

    /** Copies of the orders this user placed (order_no, status, amount, payment_id, total_fee asked of WxPay, accept_name, items ...). */
    public List<Map<String, Object>> orders(String uid) {
        return shop.orders(uid);
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("backend stand-in on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + start().port()
                + " (use it as the http and https proxy)");
        Thread.currentThread().join();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            if (line != null && line.startsWith("CONNECT ")) {
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    // the CONNECT request's headers
                }
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                // A real proxy would relay the CONNECT tunnel to the host named in the request
                // line. This one ends TLS here and ignores that host, so every https host gets the
                // same handling.
                try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), true)) {
                    ssl.setUseClientMode(false);
                    exchange(readLine(ssl.getInputStream()), ssl.getInputStream(), ssl.getOutputStream());
                }
            } else {
                exchange(line, in, s.getOutputStream());
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void exchange(String line, InputStream in, OutputStream out) throws IOException {
        if (line == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        byte[] body = readBody(in, headers);
        Shop.Resp resp;
        try {
            String target = line.split(" ")[1];
            URI uri = new URI(target.startsWith("/") ? "http://stand-in" + target : target);
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(uri.getRawQuery(), p);
            String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else {
                form(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            // the shop's API answers over https alone
            resp = target.startsWith("http://") && uri.getRawPath().startsWith("/tools/")
                    ? new Shop.Resp(403, "text/plain; charset=utf-8", "https only".getBytes(StandardCharsets.UTF_8))
                    : shop.handle(uri.getRawPath(), p, files);
        } catch (Exception e) {
            e.printStackTrace();
            resp = new Shop.Resp(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        out.write(("HTTP/1.1 " + resp.code + (resp.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + resp.type
                + "\r\nContent-Length: " + resp.body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(resp.body);
        out.flush();
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                byte[] chunk = new byte[size];
                new DataInputStream(in).readFully(chunk);
                out.write(chunk);
            }
            for (String l = readLine(in); l != null && !l.isEmpty(); l = readLine(in)) {
                // trailers
            }
            return out.toByteArray();
        }
        byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
        new DataInputStream(in).readFully(body);
        return body;
    }

    private static void form(String query, Map<String, String> p) throws UnsupportedEncodingException {
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("[;\\s]filename=\"([^\"]*)\"");
        for (int at = all.indexOf(delimiter); at >= 0 && !all.startsWith("--", at + delimiter.length()); ) {
            int start = all.indexOf("\r\n", at) + 2;
            int end = all.indexOf("\r\n" + delimiter, start);
            if (end < 0) {
                return;
            }
            int split = all.indexOf("\r\n\r\n", start);
            String head = utf8(all.substring(start, split));
            byte[] data = all.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            Matcher n = name.matcher(head);
            Matcher f = fileName.matcher(head);
            if (n.find() && f.find()) {
                files.put(n.group(1), data);
                p.put(n.group(1), f.group(1));
            } else if (n.find(0)) {
                p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = end + 2;
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** One header line, read byte by byte so that nothing after it (a TLS hello) is taken from the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            }
            line.write(b);
        }
        return line.toString("ISO-8859-1").replaceAll("\r$", "");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
