/*
 * Serves the two chain endpoints over loopback from tables and accounts loaded once at
 * construction. Each request body is parsed and routed by its path suffix to tableRows or account,
 * and a null result or any runtime failure becomes a 500 reply.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for a node of an EOS-family chain (EOS, BOS), which cannot be reached from here: the
 * chain API's POST /v1/chain/get_table_rows over contract tables kept in memory, seeded from the
 * data file standin/eos-node.json on the class path (stubs/standin, a test resource folder; {"tables": [{"code", "scope", "table", "key",
 * "rows"}]}, rows in primary-key order, "key" naming the row field that is the primary key). It
 * answers {"rows": [...], "more": bool} for the rows from lower_bound on, at most limit of them
 * (10 when not given), and a 500 error for a table it does not hold, as a node does. POST
 * /v1/chain/get_account answers the account of that "account_name" among the data file's "accounts"
 * (name and permissions with their keys), or the same 500 error for an unknown one. Listens on
 * 127.0.0.1.
 */
public class EosNodeServer {

    public static final String DATA_FILE = "standin/eos-node.json";

    private final HttpServer server;
    private final JsonArray tables;
    private final JsonArray accounts;

    public EosNodeServer(int port) throws IOException {
        try (InputStream in = EosNodeServer.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IOException(DATA_FILE + " is not on the class path");
            }
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            tables = data.getAsJsonArray("tables");
            accounts = data.getAsJsonArray("accounts");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/v1/chain/get_table_rows", this::handle);
        server.createContext("/v1/chain/get_account", this::handle);
    }

    public EosNodeServer start() {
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

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject query = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            reply = exchange.getRequestURI().getPath().endsWith("get_account") ? account(query) : tableRows(query);
        } catch (RuntimeException badRequest) {
            reply = null;
        }
        if (reply == null) {
            status = 500;
            reply = new JsonObject();
            reply.addProperty("code", 500);
            reply.addProperty("message", "Internal Service Error");
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject tableRows(JsonObject query) {
        for (JsonElement element : tables) {
            JsonObject table = element.getAsJsonObject();
            if (!same(table, query, "code") || !same(table, query, "scope") || !same(table, query, "table")) {
                continue;
            }
            String lowerBound = query.has("lower_bound") ? query.get("lower_bound").getAsString() : "";
            int limit = query.has("limit") ? query.get("limit").getAsInt() : 10;
            String key = table.get("key").getAsString();
            JsonArray rows = new JsonArray();
            boolean more = false;
            for (JsonElement row : table.getAsJsonArray("rows")) {
                // Keys are compared as strings, so numeric keys sort lexicographically (10 before
                // 9), whereas nodeos compares primary keys by their numeric value. The
                // upper_bound, reverse and index_position fields are ignored here, though nodeos
                // honours them.
                if (row.getAsJsonObject().get(key).getAsString().compareTo(lowerBound) < 0) {
                    continue;
                }
                if (rows.size() == limit) {
                    more = true;
                    break;
                }
                rows.add(row.deepCopy());
            }
            JsonObject reply = new JsonObject();
            reply.add("rows", rows);
            reply.addProperty("more", more);
            return reply;
        }
        return null;
    }

    private synchronized JsonObject account(JsonObject query) {
        for (JsonElement account : accounts) {
            if (same(account.getAsJsonObject(), query, "account_name")) {
                return account.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private static boolean same(JsonObject table, JsonObject query, String field) {
        return query.has(field) && table.get(field).getAsString().equals(query.get(field).getAsString());
    }

    public static void main(String[] args) throws IOException {
        EosNodeServer server = new EosNodeServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println(server.baseUrl());
    }
}
