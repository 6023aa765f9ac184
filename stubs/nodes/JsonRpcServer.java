// Base of the JSON-RPC 2.0 node stand-ins (EVM, Solana, Sui, MOAC): answers one request or a batch (a JSON
// array of requests) by calling call() for each; an RpcError becomes the JSON-RPC "error" member.
package nodes;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Parses the body once, then builds one reply per request in answer(), echoing its id or JSON
 * null; param and option give subclasses null or an empty object for absent arguments.
 */
public abstract class JsonRpcServer extends LocalHttpServer {

    public static class RpcError extends RuntimeException {
        public final int code;

        public RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    protected final Gson gson = new Gson();

    /** The result of one call, as anything Gson can write; throws RpcError for an error reply. */
    protected abstract Object call(String method, JsonArray params);

    @Override
    protected Reply handle(String method, String path, String query, String body) {
        JsonElement request;
        try {
            request = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return new Reply(200, error(JsonNull.INSTANCE, -32700, "Parse error").toString());
        }
        if (request.isJsonArray()) {
            JsonArray replies = new JsonArray();
            for (JsonElement one : request.getAsJsonArray()) {
                replies.add(answer(one.getAsJsonObject()));
            }
            return new Reply(200, replies.toString());
        }
        return new Reply(200, answer(request.getAsJsonObject()).toString());
    }

    private JsonObject answer(JsonObject request) {
        // A request without an id is still answered here with a null id, whereas JSON-RPC 2.0
        // sends no reply to such a notification.
        JsonElement id = request.has("id") ? request.get("id") : JsonNull.INSTANCE;
        JsonArray params = request.has("params") && request.get("params").isJsonArray()
                ? request.getAsJsonArray("params") : new JsonArray();
        try {
            Object result = call(request.get("method").getAsString(), params);
            JsonObject reply = new JsonObject();
            reply.addProperty("jsonrpc", "2.0");
            reply.add("result", gson.toJsonTree(result));
            reply.add("id", id);
            return reply;
        } catch (RpcError e) {
            return error(id, e.code, e.getMessage());
        }
    }

    private static JsonObject error(JsonElement id, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("error", error);
        reply.add("id", id);
        return reply;
    }

    protected static String param(JsonArray params, int index) {
        return params.size() > index && !params.get(index).isJsonNull() ? params.get(index).getAsString() : null;
    }

    protected static JsonObject option(JsonArray params, int index) {
        return params.size() > index && params.get(index).isJsonObject() ? params.get(index).getAsJsonObject() : new JsonObject();
    }
}
