/*
 * Base of the chain-node stand-ins (a MOAC node, a Sui fullnode): a JSON-RPC 2.0 server over HTTP
 * on 127.0.0.1 and a free port, holding its chain state in memory. A subclass answers each method it
 * knows; an unknown method, or a call it refuses, gets a JSON-RPC error object.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonRpcNode {

    /** A refused call: its message goes back in the JSON-RPC error object. */
    public static class RpcError extends RuntimeException {
        public RpcError(String message) {
            super(message);
        }
    }

    private HttpServer server;

    /** The answer to method: a JSONObject, JSONArray, String, Number or Boolean. */
    protected abstract Object answer(String method, JSONArray params) throws Exception;

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply;
            try (InputStream in = exchange.getRequestBody()) {
                JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                JSONObject response = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
                try {
                    JSONArray params = request.optJSONArray("params");
                    Object result;
                    synchronized (this) {
                        result = answer(request.getString("method"), params == null ? new JSONArray() : params);
                    }
                    response.put("result", result == null ? JSONObject.NULL : result);
                } catch (Exception e) {
                    response.put("error", new JSONObject().put("code", -32000).put("message", String.valueOf(e.getMessage())));
                }
                reply = response.toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                reply = ("{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32700,\"message\":\"parse error\"}}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
