/*
 * Stand-in bank server: stands in for the bank's API and the servers beside it that the app
 * calls (micro-services, charge, bill inquiry, push, club, recommender, panel media, open
 * deposit, card issuance, remote config, map points, wallets, SSO). One small HTTP server on loopback
 * (the JDK's com.sun.net.httpserver), at the address of the app's base_server_url setting, with
 * its state in Bank, seeded from seed.json.
 *
 * Path table (shared with the app's Retrofit interfaces): POST <base>/<Service>/<method> with a
 * JSON body, GET for the calls without a body; the SSO and wallet calls are <base>/<method>, the
 * map points are also found by their last segment; the push SDK's calls are metrix/<call>
 * (SdkRoutes). A request carries the user's credentials in
 * "eauth" (AES under the API key setting); with the header Encryption_Enabled: true the whole
 * body is AES-encrypted under the device's symmetric key (the Mobile header names the device),
 * and so is the reply. A refused request gets HTTP 400 with {"error_code", "error_message"}.
 */
package com.lannedor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.lannedor.standin.Bank.BankError;
import static com.lannedor.standin.Bank.str;

public final class BankServer {

    /** One request as the handlers see it. */
    static final class Call {
        JsonElement body;
        Map<String, String> query = new HashMap<>();
        String pathParam;
        HttpExchange exchange;

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        String s(String key) {
            return str(obj(), key);
        }

        long l(String key) {
            JsonElement e = obj().get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private final HttpServer server;
    private final Bank bank;
    private final String basePath;
    private final Map<String, Function<Call, Object>> routes = new HashMap<>();
    private final List<JsonObject> sdkEvents = new ArrayList<>();
    private final Map<String, JsonObject> sdkProfiles = new HashMap<>();

    private BankServer(URI base, Path seed) throws IOException {
        bank = new Bank(seed);
        String path = base.getPath() == null || base.getPath().isEmpty() ? "/" : base.getPath();
        basePath = path.endsWith("/") ? path : path + "/";
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", this::handle);
        BankRoutes.register(this);
        BankRoutesMore.register(this);
        BankRoutesPayments.register(this);
        SdkRoutes.register(this, sdkEvents, sdkProfiles);
    }

    /**
     * Starts the server at the given base URL (the app's base_server_url setting), seeded from
     * the "mbank.standin.seed" setting or stubs/com/lannedor/standin/seed.json.
     */
    public static BankServer start(String baseUrl) throws IOException {
        Path seed = Paths.get(System.getProperty("mbank.standin.seed", "stubs/com/lannedor/standin/seed.json"));
        BankServer s = new BankServer(URI.create(baseUrl), seed);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public Bank bank() {
        return bank;
    }

    /** The push SDK's events received so far, oldest first (each with the appId it came with). */
    public List<JsonObject> sdkEvents() {
        synchronized (sdkEvents) {
            return new ArrayList<>(sdkEvents);
        }
    }

    /** The user profile that the push SDK's Identify messages of that app gave, merged; null before one. */
    public JsonObject sdkProfile(String appId) {
        synchronized (sdkEvents) {
            JsonObject profile = sdkProfiles.get(appId);
            return profile == null ? null : profile.deepCopy();
        }
    }

    void route(String name, Function<Call, Object> handler) {
        routes.put(name, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String relative = path.startsWith(basePath) ? path.substring(basePath.length()) : path.substring(1);
        Call call = new Call();
        call.exchange = exchange;
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    call.query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        Function<Call, Object> handler = routes.get(relative);
        if (handler == null && relative.lastIndexOf('/') > 0) {
            // <Service>/<method>/<id> (card issuance), else the SSO calls by their last segment.
            handler = routes.get(relative.substring(0, relative.lastIndexOf('/')));
            if (handler != null)
                call.pathParam = relative.substring(relative.lastIndexOf('/') + 1);
        }
        if (handler == null) {
            // A base address with its own path prefix (e.g. <host>/panel/): <Service>/<method> at
            // the end of the path, else the SSO and map calls by their last segment.
            String[] parts = relative.split("/");
            if (parts.length > 2)
                handler = routes.get(parts[parts.length - 2] + "/" + parts[parts.length - 1]);
            if (handler == null)
                handler = routes.get(parts[parts.length - 1]);
        }

        boolean encrypted = "true".equals(call.header("Encryption_Enabled"));
        String key = null;
        int status = 200;
        String reply;
        try {
            String text = readAll(exchange.getRequestBody());
            if (encrypted) {
                key = bank.symmetricKeys.get(call.header("Mobile"));
                if (key == null)
                    throw new BankError(Bank.KEY_NOT_EXCHANGED, "Symmetric key not exchanged");
                try {
                    text = BankCrypto.aesDecrypt(key, text);
                } catch (Exception e) {
                    key = null;
                    throw new BankError(Bank.KEY_NOT_EXCHANGED, "Symmetric key not exchanged");
                }
            }
            if (handler == null) {
                status = 404;
                reply = error(404, "No such call: " + relative);
            } else {
                call.body = text.isEmpty() ? JsonNull.INSTANCE : parseLenient(text);
                Object result = handler.apply(call);
                if (result == null) {
                    status = 204;
                    reply = "";
                } else {
                    reply = result instanceof String ? (String) result : bank.toJson(result);
                }
            }
        } catch (BankError e) {
            status = 400;
            reply = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = error(Bank.INVALID_REQUEST, "Invalid request: " + e);
        }
        if (key != null && !reply.isEmpty()) {
            try {
                reply = BankCrypto.aesEncrypt(key, reply);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Encryption_Enabled", String.valueOf(key != null && !reply.isEmpty()));
        exchange.getResponseHeaders().set("Content-Type", key != null ? "text/plain; charset=utf-8"
                : reply.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        if (status != 204)
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        exchange.close();
    }

    /**
     * The bank API's error body; the same code and text also go under the names that the SSO
     * client (errorCode, errorMessages, displayMessage) and the Asr24 client (code, message,
     * displayMessage) read.
     */
    private static String error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_message", message);
        o.addProperty("errorCode", String.valueOf(code));
        JsonArray messages = new JsonArray();
        messages.add(message);
        o.add("errorMessages", messages);
        o.addProperty("code", String.valueOf(code));
        o.addProperty("message", message);
        o.addProperty("displayMessage", message);
        return o.toString();
    }

    static JsonElement parseLenient(String text) {
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setLenient(true);
        return JsonParser.parseReader(reader);
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The eauth of a request, decrypted under the API key; null when the request has none. */
    static JsonObject eauth(Call call) {
        String eauth = call.s("eauth");
        if (eauth == null || eauth.isEmpty())
            return null;
        try {
            return parseLenient(BankCrypto.aesDecrypt(BankCrypto.apiKey(), eauth)).getAsJsonObject();
        } catch (Exception e) {
            throw new BankError(Bank.AUTHENTICATION_REJECT, "eauth cannot be read");
        }
    }

    KeyPair keyPair(String mobile) {
        return bank.keyPairs.get(mobile);
    }

    /** Runs the server until the process ends: java ... com.lannedor.standin.BankServer <base url> */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "http://127.0.0.1:18080/");
    }

    static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
