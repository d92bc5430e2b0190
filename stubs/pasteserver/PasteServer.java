/*
 * Replacement written for this project: the paste server that Http.YYHttpSDK talks to, which is
 * not available (no registry serves it). A small working HTTP server on the JDK's
 * com.sun.net.httpserver that keeps each device's pastes in memory (lost on stop):
 * POST /paste/add (JSON object), /paste/addlist (JSON array), /paste/del (form dev_id, paste_id),
 * /paste/delall (form dev_id), /paste/findall (form dev_id). Every answer is JSON
 * {success, message} and findall adds result: [paste...]. Run: java pasteserver.PasteServer [port]
 */
package pasteserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PasteServer {

    /** One paste, with the field names of the app's YYPastBean. */
    static class Paste {
        String dev_id;
        String paste_id;
        String paste_value;
        String bind_pack_name;
        String bind_app_version;
        String time;
    }

    private static class Answer {
        boolean success;
        String message;
        List<Paste> result;

        Answer(boolean success, String message, List<Paste> result) {
            this.success = success;
            this.message = message;
            this.result = result;
        }
    }

    private final Gson gson = new Gson();
    /** dev_id -> (paste_id -> paste), in the order they were added. */
    private final Map<String, LinkedHashMap<String, Paste>> store = new HashMap<>();
    private final HttpServer server;

    private PasteServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free port). */
    public static PasteServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final PasteServer paste = new PasteServer(http);
        http.createContext("/", exchange -> paste.handle(exchange));
        http.start();
        return paste;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = new Answer(false, "Only POST is served", null);
            } else if ("/paste/add".equals(path)) {
                answer = add(Arrays.asList(gson.fromJson(body, Paste.class)));
            } else if ("/paste/addlist".equals(path)) {
                Paste[] list = gson.fromJson(body, Paste[].class);
                answer = list == null ? new Answer(false, "A JSON array is required", null) : add(Arrays.asList(list));
            } else if ("/paste/del".equals(path)) {
                answer = delete(form(body));
            } else if ("/paste/delall".equals(path)) {
                answer = deleteAll(form(body));
            } else if ("/paste/findall".equals(path)) {
                answer = findAll(form(body));
            } else {
                status = 404;
                answer = new Answer(false, "Unknown path " + path, null);
            }
        } catch (JsonParseException | IllegalArgumentException e) {
            answer = new Answer(false, "Bad request: " + e.getMessage(), null);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Answer add(List<Paste> pastes) {
        for (Paste p : pastes) {
            if (p == null || isEmpty(p.dev_id) || isEmpty(p.paste_id)) {
                return new Answer(false, "Each paste needs dev_id and paste_id", null);
            }
        }
        for (Paste p : pastes) {
            LinkedHashMap<String, Paste> device = store.get(p.dev_id);
            if (device == null) {
                device = new LinkedHashMap<>();
                store.put(p.dev_id, device);
            }
            device.put(p.paste_id, p);
        }
        return new Answer(true, "Added " + pastes.size(), null);
    }

    private synchronized Answer delete(Map<String, String> form) {
        String devId = form.get("dev_id");
        String pasteId = form.get("paste_id");
        if (isEmpty(devId) || isEmpty(pasteId)) {
            return new Answer(false, "dev_id and paste_id are required", null);
        }
        LinkedHashMap<String, Paste> device = store.get(devId);
        if (device == null || device.remove(pasteId) == null) {
            return new Answer(false, "No paste " + pasteId, null);
        }
        return new Answer(true, "Deleted", null);
    }

    private synchronized Answer deleteAll(Map<String, String> form) {
        String devId = form.get("dev_id");
        if (isEmpty(devId)) {
            return new Answer(false, "dev_id is required", null);
        }
        LinkedHashMap<String, Paste> device = store.remove(devId);
        return new Answer(true, "Deleted " + (device == null ? 0 : device.size()), null);
    }

    private synchronized Answer findAll(Map<String, String> form) {
        String devId = form.get("dev_id");
        if (isEmpty(devId)) {
            return new Answer(false, "dev_id is required", null);
        }
        LinkedHashMap<String, Paste> device = store.get(devId);
        List<Paste> result = device == null ? new ArrayList<Paste>() : new ArrayList<>(device.values());
        return new Answer(true, "Found " + result.size(), result);
    }

    /** Parses an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static void main(String[] args) throws IOException {
        PasteServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9077);
        System.out.println("Paste server at http://127.0.0.1:" + server.port());
    }
}
