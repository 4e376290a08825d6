/*
 * Plain stand-in for the ad server, which can't be had here. It is a small HTTP server on
 * 127.0.0.1 that speaks the library's protocol: a request body is the JSON root node, DES-encrypted
 * with StorageKeys.desKey and gzipped afterwards when header StorageKeys.gzipHeader is
 * "1"; a reply is the DES-encrypted JSON root node. It answers ad lists from its own data file
 * (ads.json beside this file), keeps the action reports it receives, and serves the placeholder
 * image, page and apk files its ads name (files/ beside this file).
 */
package com.dortedex.bayiads.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.AdDataParser;
import com.dortedex.bayiads.view.builder.dispatch.handler.DesCipher;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.AdNode;
import com.dortedex.bayiads.view.builder.model.ad.node.AppendNode;
import com.dortedex.bayiads.view.builder.model.ad.node.ExecutionNode;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;
import com.dortedex.bayiads.view.builder.model.ad.node.SettingNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class AdServerStub {

    /**
     * One request the stand-in received: its ad type (from the address), the app key header,
     * whether the body came gzipped, and the decoded root node.
     */
    public static class Received {
        public final int adType;
        public final String appKey;
        public final boolean gzipped;
        public final RootNode<AdInfo> node;

        Received(int adType, String appKey, boolean gzipped, RootNode<AdInfo> node) {
            this.adType = adType;
            this.appKey = appKey;
            this.gzipped = gzipped;
            this.node = node;
        }
    }

    private static final String LIST_PATH = "/" + path(StorageKeys.adListRequestKey);
    private static final String ACTION_PATH = "/" + path(StorageKeys.actionReportKey);

    private final Gson gson = new Gson();
    private final int requestedPort;
    private final File dataDir;
    private final SettingNode setting;
    private final int pageSize;
    private final Map<Integer, List<AdInfo>> ads = new HashMap<>();
    private final List<Received> listRequests = Collections.synchronizedList(new ArrayList<Received>());
    private final List<Received> reports = Collections.synchronizedList(new ArrayList<Received>());
    private final AppendNode append = new AppendNode();
    private volatile ExecutionNode execution;
    private HttpServer server;
    private ExecutorService executor;

    /**
     * A stand-in on port (0 picks a free one) with the data beside this class.
     */
    public AdServerStub(int port) throws IOException {
        this(port, defaultDataDir());
    }

    /**
     * A stand-in on port (0 picks a free one) with ads.json and files/ taken from dataDir.
     */
    public AdServerStub(int port, File dataDir) throws IOException {
        this.requestedPort = port;
        this.dataDir = dataDir;
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "ads.json").toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        setting = gson.fromJson(data.get("setting"), SettingNode.class);
        pageSize = data.get("pageSize").getAsInt();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("ads").entrySet()) {
            int adType = Integer.parseInt(entry.getKey());
            List<AdInfo> list = gson.fromJson(entry.getValue(), AdDataParser.getListType(adType));
            ads.put(adType, list);
        }
        append.setSession("stand-in-" + Long.toHexString(System.nanoTime()));
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base address to put into StorageKeys.serverUrls, e.g. "http://127.0.0.1:8765/".
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * The action reports received so far, oldest first; each node's action node holds the actions.
     */
    public List<Received> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /**
     * The ad-list requests received so far, oldest first.
     */
    public List<Received> getListRequests() {
        synchronized (listRequests) {
            return new ArrayList<>(listRequests);
        }
    }

    /**
     * The ads of this ad type in the data file.
     */
    public List<AdInfo> getAds(int adType) {
        List<AdInfo> list = ads.get(adType);
        return list == null ? new ArrayList<AdInfo>() : new ArrayList<>(list);
    }

    /**
     * An execution node sent with every following reply; null sends none.
     */
    public void setExecution(ExecutionNode execution) {
        this.execution = execution;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && (path.equals(LIST_PATH) || path.equals(ACTION_PATH))) {
                handlePost(exchange, path.equals(LIST_PATH));
            } else if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path.substring(1));
            } else {
                send(exchange, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void handlePost(HttpExchange exchange, boolean list) throws Exception {
        int adType = Integer.parseInt(queryValue(exchange.getRequestURI().getRawQuery(), "type"));
        byte[] body = readAll(exchange.getRequestBody());
        boolean gzipped = "1".equals(exchange.getRequestHeaders().getFirst(StorageKeys.gzipHeader));
        if (gzipped) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        String json = new String(DesCipher.decrypt(body, StorageKeys.desKey), StandardCharsets.UTF_8);
        RootNode<AdInfo> request = gson.fromJson(json, new TypeToken<RootNode<AdInfo>>() {
        }.getType());
        Received received = new Received(adType, exchange.getRequestHeaders().getFirst(StorageKeys.appKeyHeader), gzipped, request);

        RootNode<AdInfo> reply = new RootNode<>();
        reply.setSetting(setting);
        reply.setAppend(append);
        reply.setExecution(execution);
        if (list) {
            listRequests.add(received);
            reply.setAd(buildAdNode(adType, request.getAd(), baseUrlOf(exchange)));
        } else {
            reports.add(received);
        }
        byte[] out = DesCipher.encrypt(gson.toJson(reply).getBytes(StandardCharsets.UTF_8), StorageKeys.desKey);
        send(exchange, 200, "application/octet-stream", out);
    }

    /**
     * The ads of adType. A cover request with a form gets the ads of that show style. The app wall
     * gets a page of the ads whose id is above the request's start id, with count 1 when no page
     * follows, and list type 2 (appended to the stored list). A kind-1 ad's page path is made a
     * full address on this server.
     */
    private AdNode<AdInfo> buildAdNode(int adType, AdNode<AdInfo> request, String baseUrl) {
        AdNode<AdInfo> node = new AdNode<>();
        node.setAdType(adType);
        node.setKind(adType);
        List<AdInfo> selected = new ArrayList<>();
        List<AdInfo> all = ads.get(adType);
        if (all != null) {
            for (AdInfo ad : all) {
                if (adType == 3 && request != null && request.getAdForm() != null
                        && !request.getAdForm().equals(ad.getShowStyle())) {
                    continue;
                }
                selected.add(copyOf(ad));
            }
        }
        if (request != null && request.getAdForm() != null) {
            node.setAdForm(request.getAdForm());
            node.setSlotId(request.getAdForm());
        }
        if (adType == 5) {
            int startId = request == null || request.getStartId() == null ? 0 : request.getStartId();
            List<AdInfo> after = new ArrayList<>();
            for (AdInfo ad : selected) {
                if (ad.getAdId() > startId) {
                    after.add(ad);
                }
            }
            selected = new ArrayList<>(after.subList(0, Math.min(pageSize, after.size())));
            node.setType(2);
            node.setStartId(startId);
            node.setCount(after.size() <= pageSize ? 1 : 0);
        }
        for (AdInfo ad : selected) {
            if (ad.getKind() == 1 && ad.getUrl() != null && !ad.getUrl().startsWith("http")) {
                ad.setUrl(baseUrl + ad.getUrl());
            }
        }
        node.setAdList(selected);
        return node;
    }

    /**
     * A file under files/; a page or apk path that one of the ads names and that has no file of
     * its own is answered with files/page/ad.html or files/apk/placeholder.apk.
     */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File root = new File(dataDir, "files").getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            int kind = kindOfAdUrl(path);
            if (kind == 1) {
                file = new File(root, "page/ad.html");
            } else if (kind == 2) {
                file = new File(root, "apk/placeholder.apk");
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    /**
     * The kind of the ad whose url is path, 0 when no ad names it.
     */
    private int kindOfAdUrl(String path) {
        for (List<AdInfo> list : ads.values()) {
            for (AdInfo ad : list) {
                if (path.equals(ad.getUrl())) {
                    return ad.getKind();
                }
            }
        }
        return 0;
    }

    private AdInfo copyOf(AdInfo ad) {
        return gson.fromJson(gson.toJson(ad), ad.getClass());
    }

    private String baseUrlOf(HttpExchange exchange) {
        return "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/";
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int r;
        while ((r = in.read(buffer)) >= 0) {
            out.write(buffer, 0, r);
        }
        return out.toByteArray();
    }

    private static String queryValue(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return pair.substring(eq + 1);
                }
            }
        }
        throw new IllegalArgumentException("missing " + name + " in " + query);
    }

    /**
     * The path part of a request key such as "ad/list?type=".
     */
    private static String path(String key) {
        int q = key.indexOf('?');
        return q < 0 ? key : key.substring(0, q);
    }

    /**
     * The directory of ads.json: beside this class when it is on the class path as a file,
     * otherwise stubs/com/dortedex/bayiads/stub under the working directory.
     */
    private static File defaultDataDir() {
        URL url = AdServerStub.class.getResource("ads.json");
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                return new File(url.toURI()).getParentFile();
            } catch (Exception ignored) {
            }
        }
        return new File("stubs/com/dortedex/bayiads/stub");
    }

    /**
     * Starts a stand-in by hand: args[0] the port (default 8765), args[1] the data directory.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        AdServerStub stub = args.length > 1 ? new AdServerStub(port, new File(args[1])) : new AdServerStub(port);
        stub.start();
        System.out.println("Ad-server stand-in at " + stub.getBaseUrl());
    }
}
