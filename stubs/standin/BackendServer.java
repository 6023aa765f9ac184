/*
 * Serves fixed documents and in-memory JSON records over HTTP, so the app's network calls can run
 * against this process. Every request goes through handle, which merges query, form and
 * JSON-object body fields into one parameter map. It then records the request and, under the
 * server's lock, lets answer pick a file or a route and build the reply. A path with no file or
 * route gets a plain 404; every other answer goes out as 200, and its result code sits inside the
 * envelope. Records changed by store, delete, claim and code_redeem stay changed for the life of
 * the server, so later requests see earlier writes unless a new server is made.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the app's backend (the server-config and resource CDNs, the main API, the per-chain
 * transaction, balance and token servers, the KeyPal certificate server and a JSON-RPC node), which
 * cannot be reached from here. It listens on 127.0.0.1 and keeps its data in memory, seeded from
 * the data file standin/backend.json on the class path (stubs/standin, a test resource folder):
 * <ul>
 * <li>"files": documents served as they are (server config, app config, token and chain lists);
 * "{base}" in them becomes this server's own base URL, so the hosts they name are this server.</li>
 * <li>"collections": the records that the API reads and writes.</li>
 * <li>"routes": path, or "METHOD path" where a path reads and writes, to {"kind", "collection"}.
 * find answers the first record that agrees with the request's parameters (or only its "field"),
 * list answers the agreeing records a page at a time (pages counted from 1, page 0 is the first),
 * store keeps the parameters as a record (replacing the one with the same "key" fields; a new one
 * takes the route's "defaults", "{id}" in them becoming its id), delete removes the records whose
 * "key" fields agree, lookup answers one record for each filter of a posted JSON array, rpc answers
 * JSON-RPC calls from "node", code_check and code_redeem check and spend activation codes, claim
 * takes an equal share of a red packet once per "key", verify_sign checks a P-256 signature (r, s)
 * over the certificate's challenge with the certificate's key, paymaster answers the smart-wallet
 * service's offer for the requested sender (it pays its own fee, pm_id -1).</li>
 * </ul>
 * A parameter filters a record only when the record has a field of that name (a comma list matches
 * any of its items); "address" also matches a record's from, to or owner, "ids" matches a comma list
 * of hids, and "key" matches a record with a field containing it. Replies carry the backend's
 * envelope {"result", "message", "data"}. Every request is recorded for tests to read.
 */
public class BackendServer {

    public static final String DATA_FILE = "standin/backend.json";

    private final HttpServer server;
    private final JsonObject files;
    private final JsonObject collections;
    private final JsonObject routes;
    private final JsonObject node;
    private final List<Recorded> requests = new ArrayList<>();
    private long nextId = 1000;

    /**
     * One request as this server received it: its parameters merge the query, a form body and the
     * fields of a JSON object body.
     */
    public static class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final String body;

        Recorded(String method, String path, Map<String, String> params, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }
    }

    public BackendServer(int port) throws IOException {
        JsonObject data;
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IOException(DATA_FILE + " is not on the class path");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        files = data.getAsJsonObject("files");
        collections = data.getAsJsonObject("collections");
        routes = data.getAsJsonObject("routes");
        node = data.getAsJsonObject("node");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * "http://127.0.0.1:port/".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<Recorded> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * The last request made to the path, or null.
     */
    public synchronized Recorded lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    public synchronized JsonArray collection(String name) {
        return collections.getAsJsonArray(name).deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = readBody(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonElement json = null;
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        } else if (!body.isEmpty()) {
            try {
                json = JsonParser.parseString(body);
            } catch (RuntimeException notJson) {
                json = null;
            }
            if (json != null && json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                    params.put(field.getKey(), text(field.getValue()));
                }
            }
        }
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey(), String.join(",", header.getValue()));
        }
        JsonElement reply;
        synchronized (this) {
            requests.add(new Recorded(exchange.getRequestMethod(), path, params, headers, body));
            reply = answer(exchange.getRequestMethod(), path, params, json);
        }
        byte[] bytes = reply == null ? "not found".getBytes(StandardCharsets.UTF_8) : new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String method, String path, Map<String, String> params, JsonElement body) {
        String file = path.substring(1);
        if (files.has(file)) {
            return JsonParser.parseString(files.get(file).toString().replace("{base}", baseUrl()));
        }
        JsonObject route = routes.has(method + " " + path) ? routes.getAsJsonObject(method + " " + path) : routes.getAsJsonObject(path);
        if (route == null) {
            return null;
        }
        String kind = route.get("kind").getAsString();
        JsonArray records = route.has("collection") ? collections.getAsJsonArray(route.get("collection").getAsString()) : null;
        switch (kind) {
            case "find": {
                JsonObject record = first(records, params);
                return record == null ? envelope(1, "not found", null) : envelope(0, "success", route.has("field") ? record.get(route.get("field").getAsString()) : record);
            }
            case "list":
                return envelope(0, "success", page(records, params));
            case "store":
                return envelope(0, "success", store(records, route, params));
            case "delete": {
                Map<String, String> key = key(route, params);
                JsonArray removed = new JsonArray();
                for (int i = records.size() - 1; i >= 0; i--) {
                    if (agrees(records.get(i).getAsJsonObject(), key)) {
                        removed.add(records.remove(i));
                    }
                }
                return envelope(0, "success", removed);
            }
            case "claim":
                return claim(records, route, params);
            case "verify_sign": {
                JsonObject cert = first(records, Map.of("cert", String.valueOf(params.get("cert"))));
                if (cert == null) {
                    return envelope(1, "unknown certificate", null);
                }
                return verifies(cert, params.get("r"), params.get("s")) ? envelope(0, "success", cert) : envelope(2, "signature refused", null);
            }
            case "lookup": {
                JsonArray found = new JsonArray();
                for (JsonElement filter : body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray()) {
                    Map<String, String> fields = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> field : filter.getAsJsonObject().entrySet()) {
                        fields.put(field.getKey(), text(field.getValue()));
                    }
                    JsonObject record = first(records, fields);
                    if (record != null) {
                        found.add(record);
                    }
                }
                return envelope(0, "success", found);
            }
            case "rpc":
                return rpc(body);
            case "paymaster": {
                // The smart-wallet service offers the sender one way to pay: by itself, in the coin.
                JsonObject userOp = new JsonObject();
                userOp.addProperty("sender", params.get("sender"));
                JsonObject paymaster = new JsonObject();
                paymaster.addProperty("pm_id", -1);
                paymaster.addProperty("type", 0);
                paymaster.addProperty("approve_type", 0);
                paymaster.add("user_op", userOp);
                JsonArray paymasters = new JsonArray();
                paymasters.add(paymaster);
                return envelope(0, "success", paymasters);
            }
            case "code_check":
                return checkCode(records, params);
            case "code_redeem": {
                JsonObject refused = checkCode(records, params);
                if (refused.get("result").getAsInt() != 0) {
                    return refused;
                }
                JsonArray accounts = collections.getAsJsonArray(route.get("accounts").getAsString());
                Map<String, String> byName = new LinkedHashMap<>();
                byName.put("account", params.get("account"));
                if (first(accounts, byName) != null) {
                    return envelope(6, "account exists", null);
                }
                findCode(records, params.get("code")).addProperty("status", "used");
                return envelope(0, "success", store(accounts, route, params));
            }
            default:
                return null;
        }
    }

    /**
     * Result 1 for an unknown code, 2 for a spent one, 3 for an unpaid one, 4 for a code bought for
     * another chain; 0 when it may be used.
     */
    private JsonObject checkCode(JsonArray codes, Map<String, String> params) {
        JsonObject code = findCode(codes, params.get("code"));
        if (code == null) {
            return envelope(1, "invalid code", null);
        }
        String status = code.get("status").getAsString();
        if (status.equals("used")) {
            return envelope(2, "code used", null);
        }
        if (status.equals("unpaid")) {
            return envelope(3, "code unpaid", null);
        }
        if (params.containsKey("blockchain_id") && !params.get("blockchain_id").equals(text(code.get("blockchain_id")))) {
            return envelope(4, "code for another chain", null);
        }
        return envelope(0, "success", code);
    }

    private JsonObject findCode(JsonArray codes, String value) {
        for (JsonElement code : codes) {
            if (text(code.getAsJsonObject().get("code")).equals(value)) {
                return code.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject rpc(JsonElement body) {
        // A single call object is expected here, whereas a JSON-RPC 2.0 server also takes a batch
        // (a JSON array of calls) and answers it with an array.
        JsonObject call = body.getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", call.get("id"));
        String method = call.get("method").getAsString();
        boolean arrayParams = !call.has("params") || call.get("params").isJsonArray();
        // Only the method name chooses the answer. A known method always gets the same fixed
        // result from "node", whatever its params, where a real JSON-RPC node computes the result
        // from them. The two error codes are JSON-RPC 2.0's standard method-not-found and
        // invalid-params codes.
        if (arrayParams && node.has(method)) {
            reply.add("result", node.get(method));
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", arrayParams ? -32601 : -32602);
            error.addProperty("message", arrayParams ? "the method " + method + " does not exist" : "non-array args");
            reply.add("error", error);
        }
        return reply;
    }

    private JsonObject store(JsonArray records, JsonObject route, Map<String, String> params) {
        JsonObject record = new JsonObject();
        for (Map.Entry<String, String> param : params.entrySet()) {
            record.addProperty(param.getKey(), param.getValue());
        }
        if (route.has("key")) {
            Map<String, String> key = key(route, params);
            for (int i = 0; i < records.size(); i++) {
                if (agrees(records.get(i).getAsJsonObject(), key)) {
                    JsonObject old = records.get(i).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> field : record.entrySet()) {
                        old.add(field.getKey(), field.getValue());
                    }
                    return old;
                }
            }
        }
        if (!record.has("id") || record.get("id").getAsString().isEmpty()) {
            record.addProperty("id", String.valueOf(nextId++));
        }
        if (route.has("defaults")) {
            for (Map.Entry<String, JsonElement> field : route.getAsJsonObject("defaults").entrySet()) {
                record.add(field.getKey(), JsonParser.parseString(field.getValue().toString().replace("{id}", record.get("id").getAsString())));
            }
        }
        records.add(record);
        return record;
    }

    private static Map<String, String> key(JsonObject route, Map<String, String> params) {
        Map<String, String> key = new LinkedHashMap<>();
        for (JsonElement name : route.getAsJsonArray("key")) {
            key.put(name.getAsString(), params.get(name.getAsString()));
        }
        return key;
    }

    /**
     * One claim per "key" of the packet in the "of" collection: the claimer gets the packet's amount
     * divided by the shares left, and the packet keeps the rest. Result 2 for a second claim, 3 for
     * an emptied packet.
     */
    private JsonObject claim(JsonArray claims, JsonObject route, Map<String, String> params) {
        if (first(claims, key(route, params)) != null) {
            return envelope(2, "already claimed", null);
        }
        JsonObject packet = first(collections.getAsJsonArray(route.get("of").getAsString()), Map.of("packet_id", String.valueOf(params.get("packet_id"))));
        if (packet == null) {
            return envelope(1, "not found", null);
        }
        int count = packet.get("count").getAsInt();
        if (count <= 0) {
            return envelope(3, "no shares left", null);
        }
        BigDecimal amount = new BigDecimal(packet.get("amount").getAsString());
        BigDecimal share = amount.divide(BigDecimal.valueOf(count), 8, RoundingMode.DOWN).stripTrailingZeros();
        packet.addProperty("amount", amount.subtract(share).stripTrailingZeros().toPlainString());
        packet.addProperty("count", count - 1);
        JsonObject claim = store(claims, new JsonObject(), params);
        claim.addProperty("amount", share.toPlainString());
        return envelope(0, "success", claim);
    }

    /**
     * The ECDSA signature (r, s in hex) over SHA-256 of the certificate's "challenge" bytes, checked
     * with the P-256 key that the certificate (a SubjectPublicKeyInfo in hex) holds.
     */
    private static boolean verifies(JsonObject cert, String r, String s) {
        try {
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(HexFormat.of().parseHex(text(cert.get("cert")))));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            signature.update(HexFormat.of().parseHex(text(cert.get("challenge"))));
            return signature.verify(derSignature(new BigInteger(r, 16), new BigInteger(s, 16)));
        } catch (GeneralSecurityException | RuntimeException refused) {
            return false;
        }
    }

    private static byte[] derSignature(BigInteger r, BigInteger s) {
        byte[] rBytes = r.toByteArray();
        byte[] sBytes = s.toByteArray();
        ByteArrayOutputStream der = new ByteArrayOutputStream();
        der.write(0x30);
        der.write(4 + rBytes.length + sBytes.length);
        der.write(0x02);
        der.write(rBytes.length);
        der.writeBytes(rBytes);
        der.write(0x02);
        der.write(sBytes.length);
        der.writeBytes(sBytes);
        return der.toByteArray();
    }

    private JsonArray page(JsonArray records, Map<String, String> params) {
        JsonArray matches = new JsonArray();
        for (JsonElement record : records) {
            if (agrees(record.getAsJsonObject(), params)) {
                matches.add(record);
            }
        }
        int count = number(params.get("count"), matches.size());
        int start = Math.max(0, number(params.get("start"), number(params.get("offset"), (number(params.get("page"), 1) - 1) * count)));
        JsonArray page = new JsonArray();
        for (int i = start; i < matches.size() && i < start + count; i++) {
            page.add(matches.get(i));
        }
        return page;
    }

    private JsonObject first(JsonArray records, Map<String, String> params) {
        for (JsonElement record : records) {
            if (agrees(record.getAsJsonObject(), params)) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean agrees(JsonObject record, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            String name = param.getKey();
            String value = param.getValue() == null ? "" : param.getValue();
            if (record.has(name)) {
                if (!text(record.get(name)).equalsIgnoreCase(value) && !Arrays.asList(value.toLowerCase().split(",")).contains(text(record.get(name)).toLowerCase())) {
                    return false;
                }
            } else if (name.equals("key") && !value.isEmpty()) {
                boolean any = false;
                for (Map.Entry<String, JsonElement> field : record.entrySet()) {
                    any |= text(field.getValue()).toLowerCase().contains(value.toLowerCase());
                }
                if (!any) {
                    return false;
                }
            } else if (name.equals("address") && !value.isEmpty()) {
                boolean any = false;
                for (String field : new String[]{"from", "to", "owner"}) {
                    any |= record.has(field) && text(record.get(field)).equalsIgnoreCase(value);
                }
                if (!any) {
                    return false;
                }
            } else if (name.equals("ids") && record.has("hid")) {
                if (!Arrays.asList(value.split(",")).contains(text(record.get("hid")))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static JsonObject envelope(int result, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                double d = primitive.getAsDouble();
                return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : primitive.getAsString();
            }
            return primitive.getAsString();
        }
        return value.toString();
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Runs the stand-in on its own: java standin.BackendServer [port]. It prints its base URL.
     */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println(server.baseUrl());
    }
}
