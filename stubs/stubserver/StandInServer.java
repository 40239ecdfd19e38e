// Stand-in for the game server the library talks to (channel sync, sign upload, ad config, float
// ads and their images), which is not available here. It listens on 127.0.0.1, opens each request
// with the library's own DataParse and seals each answer the same way. Its answers come from
// stubs/stubserver/data.json, read again on every request, and the images from
// stubs/stubserver/images/.
//
// Tests start it in-process: StandInServer.start(0, dataFile, imageDir), then point the library
// at baseUrl(). To run it alone, from the project folder after `mvn compile`:
//   java -cp target/classes:$(ls ~/.m2/repository/org/robolectric/android-all/*/*.jar):$(ls ~/.m2/repository/com/google/code/gson/gson/2.10.1/*.jar) \
//       stubserver.StandInServer [port] [dataFile] [imageDir]
// It prints "StandInServer listening on http://127.0.0.1:PORT/" and runs until killed.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.transsion.gamecore.bean.RequestFormat;
import com.transsion.gamecore.util.DataParse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInServer {
    private static final String IMAGE_PATH = "/game/float-image/";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataFile;
    private final File imageDir;
    private final List<String> uploads = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    private StandInServer(HttpServer server, ExecutorService executor, File dataFile, File imageDir) {
        this.server = server;
        this.executor = executor;
        this.dataFile = dataFile;
        this.imageDir = imageDir;
    }

    /**
     * Binds 127.0.0.1 on port (0 = a free port) and starts serving.
     */
    public static StandInServer start(int port, File dataFile, File imageDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        final StandInServer s = new StandInServer(http, pool, dataFile, imageDir);
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    s.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
        return s;
    }

    /**
     * "http://127.0.0.1:PORT/".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The decrypted sign-upload requests, oldest first.
     */
    public List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /**
     * The paths of all requests served, in order.
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        synchronized (requests) {
            requests.add(path);
        }
        if ("GET".equals(method) && path.startsWith(IMAGE_PATH)) {
            serveImage(exchange, path.substring(IMAGE_PATH.length()));
            return;
        }
        boolean known = path.equals("/game/channel-sync") || path.equals("/game/sign-upload")
                || path.equals("/game/ad-config") || path.equals("/game/float-ad-list");
        if (!"POST".equals(method) || !known) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String request;
        JsonObject requestJson;
        try {
            RequestFormat format = GSON.fromJson(readBody(exchange), RequestFormat.class);
            request = DataParse.decrypt(format.iv, format.data);
            requestJson = JsonParser.parseString(request).getAsJsonObject();
        } catch (Exception e) {
            send(exchange, 400, "text/plain", "bad request");
            return;
        }
        String plain;
        try {
            plain = answer(path, request, requestJson);
        } catch (Exception e) {
            // the data file is missing or lacks what this path needs
            send(exchange, 500, "text/plain", "bad data file: " + e);
            return;
        }
        JsonObject response = new JsonObject();
        try {
            RequestFormat sealed = DataParse.encrypt(plain);
            response.addProperty("code", 0);
            response.addProperty("message", "success");
            response.addProperty("iv", sealed.iv);
            response.addProperty("data", sealed.data);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", "can't seal the answer: " + e);
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", response.toString());
    }

    /**
     * The plaintext answer to a decrypted request.
     */
    private String answer(String path, String request, JsonObject requestJson) throws IOException {
        JsonObject data = readData();
        if (path.equals("/game/channel-sync")) {
            return GSON.toJson(data.get("channel").getAsString());
        }
        if (path.equals("/game/sign-upload")) {
            synchronized (uploads) {
                uploads.add(request);
            }
            return GSON.toJson("ok");
        }
        if (path.equals("/game/ad-config")) {
            return data.get("adConfig").toString();
        }
        return floatAdList(data.getAsJsonObject("floatAds"), requestJson);
    }

    /**
     * The data file's float ads paged by the request's offset and size, with image URLs on this
     * server.
     */
    private String floatAdList(JsonObject floatAds, JsonObject request) {
        JsonArray all = floatAds.getAsJsonArray("list");
        int total = all.size();
        int offset = request.has("offset") ? request.get("offset").getAsInt() : 0;
        int size = request.has("size") ? request.get("size").getAsInt() : total;
        int from = Math.max(0, Math.min(offset, total));
        int to = Math.max(from, Math.min(total, from + Math.max(0, size)));
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject ad = all.get(i).getAsJsonObject().deepCopy();
            JsonElement image = ad.get("imageUrl");
            if (image != null && !image.isJsonNull() && !image.getAsString().startsWith("http")) {
                ad.addProperty("imageUrl", baseUrl() + IMAGE_PATH.substring(1) + image.getAsString());
            }
            page.add(ad);
        }
        JsonObject answer = new JsonObject();
        answer.add("status", floatAds.get("status"));
        answer.addProperty("total", total);
        answer.add("list", page);
        return answer.toString();
    }

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        File file = new File(imageDir, name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject readData() throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Args, all optional: [port] [dataFile] [imageDir]. Runs until killed.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = new File(args.length > 1 ? args[1] : "stubs/stubserver/data.json");
        File images = new File(args.length > 2 ? args[2] : "stubs/stubserver/images");
        StandInServer s = start(port, data, images);
        System.out.println("StandInServer listening on " + s.baseUrl());
        // the pool's threads are daemons: keep the JVM alive here
        new CountDownLatch(1).await();
    }
}
