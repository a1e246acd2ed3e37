// Stands in for the app's content and API server: menu plist, images, situation and theme zips, tie-up movie, notice, web pages, push/index.php.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ContentServer {
    static final String PASSWORD = "contentserver";
    static final Path DIR = Paths.get(System.getProperty("contentserver.dir", "stubs/contentserver"));
    private static final Map<String, byte[]> CONTENT = new HashMap<>();
    private static final String[] IMG_DIRS = {"situationList/menuImages/", "variations/", "tab/android/jp/", "top_background/img/", "top_pickup/img/"};
    private static final String[] PAGES = {"/support/", "/campaign/", "/walkthrough/"};
    private static boolean started;
    /** A test sets this to have the next situation zip sent half at once and the rest that many milliseconds later. */
    public static volatile long slowNextZip;

    /** Starts once per JVM (the system property also covers copies of this class in other class loaders). */
    public static synchronized void start() {
        if (started || Boolean.getBoolean("contentserver.started")) return;
        try {
            load();
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "contentserver");
                t.setDaemon(true);
                return t;
            });
            InetAddress lo = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", ContentServer::handle);
                s.setExecutor(pool);
            }
            // the servers' dispatcher threads take the daemon state of the thread that starts them
            Thread t = new Thread(() -> { http.start(); https.start(); });
            t.setDaemon(true);
            t.start();
            t.join();
        } catch (Exception e) {
            throw new IllegalStateException("content server did not start", e);
        }
        started = true;
        System.setProperty("contentserver.started", "true");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("content server on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("contentserver.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Reads the data folder once and builds every zip and thumbnail in memory. A plist date written as
     * {today+N} or {today-N} becomes the JST date N days from the start, as yyyy-MM-dd.
     */
    private static void load() throws Exception {
        Path data = DIR.resolve("data");
        LocalDate today = LocalDate.now(ZoneOffset.ofHours(9));
        byte[] plist = Pattern.compile("\\{today([+-]\\d+)}").matcher(Files.readString(data.resolve("jp_android_mainMenu.plist")))
                .replaceAll(m -> today.plusDays(Integer.parseInt(m.group(1))).toString()).getBytes(UTF_8);
        CONTENT.put("oniden/situationList/plist/jp_android_mainMenu.plist", plist);
        CONTENT.put("oniden/notice/notice.html", Files.readAllBytes(data.resolve("notice.html")));
        for (Path f : list(data.resolve("img"))) {
            for (String d : IMG_DIRS) CONTENT.put("oniden/" + d + f.getFileName(), Files.readAllBytes(f));
        }
        for (Path d : list(data.resolve("situations"))) {
            String item = d.getFileName().toString(), key = "oniden/situationResources/" + item + "/";
            CONTENT.put(key + "_" + item + ".zip", zip(d.resolve("res"), ""));
            CONTENT.put(key + "jp_" + item + ".zip", zip(d.resolve("lang"), item + "/"));
            Path png = list(d.resolve("res")).stream().filter(p -> p.toString().endsWith(".png")).findFirst().orElse(null);
            if (png != null) CONTENT.put(key + "_" + item + ".jpg", jpeg(png));
        }
        for (Path f : list(data.resolve("tieup"))) CONTENT.put("oniden/tieup/" + f.getFileName(), Files.readAllBytes(f));
        for (Path d : list(data.resolve("theme"))) CONTENT.put("res/thema/zip/" + d.getFileName() + ".zip", zip(d, ""));
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(plist)).getDocumentElement();
        Element contents = dict(first(root)).get("contents");
        for (Element e : children(dict(contents).get("list"))) {
            Map<String, String> item = new HashMap<>();
            dict(e).forEach((k, v) -> { if (v.getTagName().equals("string")) item.put(k, v.getTextContent()); });
            Api.ITEMS.put(item.get("itemName"), item);
        }
    }

    private static List<Path> list(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    private static byte[] zip(Path dir, String prefix) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo); Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                z.putNextEntry(new ZipEntry(prefix + dir.relativize(f).toString().replace('\\', '/')));
                z.write(Files.readAllBytes(f));
                z.closeEntry();
            }
        }
        return bo.toByteArray();
    }

    private static byte[] jpeg(Path png) throws IOException {
        BufferedImage src = ImageIO.read(png.toFile());
        BufferedImage rgb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.createGraphics().drawImage(src, 0, 0, null);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", bo);
        return bo.toByteArray();
    }

    private static List<Element> children(Node n) {
        List<Element> out = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) out.add((Element) c);
        return out;
    }

    private static Element first(Node n) {
        return children(n).get(0);
    }

    private static Map<String, Element> dict(Element d) {
        Map<String, Element> m = new HashMap<>();
        List<Element> c = children(d);
        for (int i = 0; i + 1 < c.size(); i += 2) m.put(c.get(i).getTextContent(), c.get(i + 1));
        return m;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            boolean read = method.equals("GET") || method.equals("HEAD");
            if (path.equals("/push/index.php")) {
                if (!method.equals("POST")) { reply(ex, 405, "text/plain", "method not allowed".getBytes(UTF_8)); return; }
                String json = Api.handle(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                reply(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
                return;
            }
            for (String p : PAGES) {
                if (path.startsWith(p)) {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>"
                            + path + "</h1><p>" + ex.getRequestHeaders().getFirst("Host") + "</p></body></html>";
                    reply(ex, read ? 200 : 405, "text/html; charset=utf-8", html.getBytes(UTF_8));
                    return;
                }
            }
            byte[] body = CONTENT.get(path.replaceFirst("^/(oniden|res)/[^/]+/", "$1/"));
            if (body != null && slowNextZip > 0 && path.contains("/situationResources/")) {
                long ms = slowNextZip;
                slowNextZip = 0;
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body, 0, body.length / 2);
                ex.getResponseBody().flush();
                try { Thread.sleep(ms); } catch (InterruptedException e) { }
                ex.getResponseBody().write(body, body.length / 2, body.length - body.length / 2);
                return;
            }
            if (body == null) reply(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            else reply(ex, read ? 200 : 405, type(path), body);
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        }
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        switch (ext) {
            case "plist": return "text/xml; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return m;
    }
}
