package stubs.sites;

// Stand-in for the search sites that the engines read, which can't be reached here: one local
// proxy that answers every engine's result-page URL with a page in that engine's markup, holding
// the items of stubs/sites.tsv (hash, name, size) whose names contain the URL's query, the slice
// of them for its page number. Plain http arrives as "GET http://host/path"; https as
// "CONNECT host:443", then TLS with stubs/sites.p12, whose certificate names every site and which
// the client JVM trusts (-Djavax.net.ssl.trustStore). start() points this JVM's proxy at it.

import com.priraro.searchbrowser.engines.*;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SearchSites extends Thread {
    public static final IEngine[] ENGINES = {new Engine0(), new Engine1(), new Engine2(), new Engine4(),
            new Engine5(), new Engine6(), new Engine7(), new Engine9(), new Engine10(), new Engine17(),
            new Engine18(), new Engine20()};
    /**
     * For each of ENGINES: what comes before the results, one result (%1$s hash, %2$s name,
     * %3$s size, %4$s name percent-encoded) and what comes after them.
     */
    private static final String[][] MARKUP = {
            {"", "<div class=\"item\"><a class=\"title\" href=\"magnet:?xt=urn:btih:%1$s\">%2$s</a><span class=\"size\">%3$s</span></div>", ""},
            {"<table>", "<tr class=\"res\"><td><a href=\"magnet:?xt=urn:btih:%1$s\">%2$s</a></td><td>%3$s</td></tr>", "</table>"},
            {"", "<div class=\"item-title\">%2$s</div><div class=\"item-bar\"><a href=\"magnet:?xt=urn:btih:%1$s\">%3$s</a></div>", ""},
            {"", "<div class=\"item-title\"><script>document.write(decodeURIComponent(\"%4$s\"));</script></div><div class=\"item-bar\"><a href=\"magnet:?xt=urn:btih:%1$s\" class=\"download\">%3$s</a></div>", ""},
            {"", "<a class=\"list-group-item title  list-group-item-success\" href=\"/info-%1$s\">%2$s</a><span>%3$s</span>", ""},
            {"", "<div class=\"search-item\"><h3 class=\"item-title\"><a href=\"/detail/%1$s.html\">%2$s</a></h3>%3$s</div>", ""},
            {"<div class=\"main\"><ul>", "<li><h3>%2$s</h3><a href=\"magnet:?xt=urn:btih:%1$s\">magnet</a><dl><dt>%3$s</dt></dl></li>", "</ul></div>"},
            {"", "<div class=\"r\"><a class=\"link\" href=\"/read/%1$s\">%2$s</a><span class=\"prop_val\">%3$s</span></div>", ""},
            {"<ul>", "<li><h3>%2$s</h3><span>%3$s</span><a href=\"magnet:?xt=urn:btih:%1$s\">magnet</a></li>", "</ul>"},
            {"", "<dl class=\"result\"><dt><a href=\"/detail/%1$s\">%2$s</a></dt><dd>%3$s</dd></dl>", ""},
            {"", "<p class=\"magnet-item\"><span class=\"name\">%2$s</span><span class=\"size\">%3$s</span><input value=\"magnet:?xt=urn:btih:%1$s\"></p>", ""},
            {"", "<div data-disk=\"\"><a class=\"name\" href=\"magnet:?xt=urn:btih:%1$s\">%2$s</a>%3$s</div>", ""}};
    private static final char[] PASSWORD = "stubsites".toCharArray();
    private final ServerSocket serverSocket;
    private final SSLContext sslContext;

    public SearchSites() throws Exception {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream("stubs/sites.p12"), PASSWORD);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        setDaemon(true);
    }

    /**
     * Starts the sites and sends this JVM's http and https requests to them.
     */
    public static SearchSites startSites() throws Exception {
        SearchSites sites = new SearchSites();
        sites.start();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "" + sites.serverSocket.getLocalPort());
        }
        return sites;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            // Connections are served one at a time on this thread, where a real web server answers
            // many at once, so a client waits while another request is being served.
            try (Socket socket = serverSocket.accept()) {
                serve(socket);
            } catch (Exception e) {
                // A broken connection ends only that request.
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        BufferedReader in = readHead(socket);
        String[] request = in.readLine().split(" ");
        String url = request[1];
        if (request[0].equals("CONNECT")) {
            skipHeaders(in);
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
            // A proxy would tunnel the CONNECT bytes on to the site. This one instead takes the
            // server side of the TLS handshake itself and reads the request inside it.
            SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
            ssl.setUseClientMode(false);
            socket = ssl;
            in = readHead(ssl);
            url = "https://" + url.replace(":443", "") + in.readLine().split(" ")[1];
        }
        // Request headers, Host and cookies included, are read and dropped, so the answer depends
        // on the URL alone.
        skipHeaders(in);
        String page = page(url);
        byte[] body = (page == null ? "no such page" : page).getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        // Each answer closes its connection, unlike an HTTP/1.1 server, which may keep it open for
        // more requests. A URL that no engine matches gets a 404 with a plain body.
        out.write(("HTTP/1.1 " + (page == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
        out.write(body);
        out.flush();
        socket.close();
    }

    private static BufferedReader readHead(Socket socket) throws IOException {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
    }

    private static void skipHeaders(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
        }
    }

    /**
     * The page an engine's site gives for url, or null when no engine asks for it.
     */
    public static String page(String url) throws IOException {
        for (int e = 0; e < ENGINES.length; e++) {
            // An engine's URL pattern is its own URL for a marker key and page; some write page 1 apart.
            for (int probe : new int[]{4242, 1}) {
                String regex = Pattern.quote(ENGINES[e].getUrl("QUERYKEY", probe))
                        .replace("QUERYKEY", "\\E(.*)\\Q").replace("4242", "\\E(\\d+)\\Q");
                Matcher m = Pattern.compile(regex).matcher(url);
                if (m.matches()) {
                    int page = m.groupCount() > 1 ? Integer.parseInt(m.group(2)) : 1;
                    return render(e, URLDecoder.decode(m.group(1), "UTF-8"), page);
                }
            }
        }
        return null;
    }

    private static String render(int e, String key, int page) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/sites.tsv"))) {
            String[] item = line.split("\t");
            if (item[1].toLowerCase().contains(key.toLowerCase())) {
                found.add(item);
            }
        }
        int size = ENGINES[e].getSize();
        StringBuilder html = new StringBuilder("<html><body>").append(MARKUP[e][0]);
        // Page p holds found items (p-1)*size through p*size-1. With a size of 10 and 12 matches,
        // page 2 holds items 10 and 11, and page 3 holds none but still returns 200 with empty
        // markup.
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            String[] item = found.get(i);
            html.append(String.format(MARKUP[e][1], item[0], item[1], item[2],
                    URLEncoder.encode(item[1], "UTF-8").replace("+", "%20")));
        }
        return html.append(MARKUP[e][2]).append("</body></html>").toString();
    }
}
