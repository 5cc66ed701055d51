/*
 * Stand-in for the image search API that the app asks (Pixabay's), which can't be reached here.
 * It holds a small catalogue and listens on 127.0.0.1 only:
 * GET /api/?key=..&q=..&response_group=high_resolution answers, as JSON with total, totalHits and
 * hits (the fields of utils.api.HHit), the images whose tags hold every word of q in any case (an
 * empty q matches all). Their URLs point back here, at JPEG files drawn in one solid colour each.
 * Start: java stubs/ApiStub.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiStub {
    /** id_hash, user, user_id, tags, type, width, height, colour */
    static final Object[][] IMAGES = {
            {"f1a2b3c4", "anna", 1001, "red, rose, flower", "photo", 3000, 2000, 0xC62828},
            {"d5e6f7a8", "anna", 1001, "yellow, sunflower, flower, summer", "photo", 2400, 3000, 0xFDD835},
            {"b9c0d1e2", "bruno", 2002, "blue, sea, beach, summer", "photo", 4000, 2250, 0x1E88E5},
            {"a3b4c5d6", "chen", 3003, "green, forest, tree", "photo", 3000, 3000, 0x2E7D32},
            {"e7f8a9b0", "dora", 4004, "red, car, street", "illustration", 2000, 1500, 0xB71C1C},
            {"c1d2e3f4", "emil", 5005, "white, snow, mountain, winter", "vector", 1920, 1080, 0xECEFF1},
            {"f5a6b7c8", "bruno", 2002, "orange, sunset, sky", "photo", 3600, 2400, 0xEF6C00},
    };
    /** The long side of each size that a hit names, after the original (0). */
    static final int PREVIEW = 150, WEBFORMAT = 640, LARGE = 1280, FULL_HD = 1920, USER = 250;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", ApiStub::search);
        server.createContext("/img/", ApiStub::image);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("API stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }

    static void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        if (!params.containsKey("key")) {
            send(exchange, 400, "text/plain", "[ERROR 400] \"key\" is missing");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
        StringBuilder hits = new StringBuilder();
        int total = 0;
        for (Object[] image : IMAGES) {
            if (!matches((String) image[3], params.getOrDefault("q", ""))) continue;
            String id = (String) image[0], url = base + id + "_";
            int[] preview = size(image, PREVIEW), webformat = size(image, WEBFORMAT);
            hits.append(total++ == 0 ? "" : ",").append(String.format(Locale.ROOT,
                    "{\"id_hash\":\"%s\",\"user\":\"%s\",\"user_id\":%d,\"userImageURL\":\"%su.jpg\","
                            + "\"tags\":\"%s\",\"type\":\"%s\",\"imageWidth\":%d,\"imageHeight\":%d,"
                            + "\"webformatWidth\":%d,\"webformatHeight\":%d,\"previewWidth\":%d,\"previewHeight\":%d,"
                            + "\"imageURL\":\"%s0.jpg\",\"largeImageURL\":\"%s%d.jpg\",\"fullHDURL\":\"%s%d.jpg\","
                            + "\"webformatURL\":\"%s%d.jpg\",\"previewURL\":\"%s%d.jpg\"}",
                    id, image[1], image[2], url, image[3], image[4], image[5], image[6],
                    webformat[0], webformat[1], preview[0], preview[1],
                    url, url, LARGE, url, FULL_HD, url, WEBFORMAT, url, PREVIEW));
        }
        send(exchange, 200, "application/json",
                "{\"total\":" + total + ",\"totalHits\":" + total + ",\"hits\":[" + hits + "]}");
    }

    /** True when every word of the query is one of the comma-separated tags, in any case. */
    static boolean matches(String tags, String query) {
        List<String> tagList = Arrays.asList(tags.split(",\\s*"));
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!word.isEmpty() && !tagList.contains(word)) return false;
        }
        return true;
    }

    /** The image's size with its long side at most max; 0 keeps the original. */
    static int[] size(Object[] image, int max) {
        int width = (int) image[5], height = (int) image[6];
        double scale = max == 0 ? 1 : Math.min(1, (double) max / Math.max(width, height));
        return new int[]{(int) Math.round(width * scale), (int) Math.round(height * scale)};
    }

    /** /img/ID_SIZE.jpg is an image at that size, /img/ID_u.jpg the picture of its user. */
    static void image(HttpExchange exchange) throws IOException {
        String[] name = exchange.getRequestURI().getPath().substring(5).replace(".jpg", "").split("_");
        for (Object[] image : IMAGES) {
            if (name.length < 2 || !image[0].equals(name[0])) continue;
            boolean user = name[1].equals("u");
            int[] size = user ? new int[]{USER, USER} : size(image, Integer.parseInt(name[1]));
            BufferedImage picture = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.setColor(new Color(user ? 0x607D8B : (int) image[7]));
            g.fillRect(0, 0, size[0], size[1]);
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(picture, "jpg", jpeg);
            send(exchange, 200, "image/jpeg", jpeg.toByteArray());
            return;
        }
        send(exchange, 404, "text/plain", "no such image");
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
