// Stand-in for the TRON energy-rental service behind app.api.ResourceApi (an outside server): it quotes
// the price of energy and bandwidth, takes orders by building the payment at the TRON node stand-in (a
// USDT transfer or a TRX transfer to the service's address, unsigned, for the wallet to sign and send)
// and, once the payment it is told of is in a block with SUCCESS, lends the energy to the receiving
// address at the node and answers the id of that delegation. Prices: ENERGY_PRICE sun per energy and
// NET_PRICE sun per bandwidth byte, USDT at USDT_PER_TRX. Answers are {"result", "message", "data":
// {"resCode" (100 success, 101 refused), "resMsg", "data"}}. Orders are held in memory.
package nodes;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.web3j.utils.Numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnergyRentalServer extends LocalHttpServer {

    public static final String USDT = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t";
    public static final long ENERGY_PRICE = 60;
    public static final long NET_PRICE = 1000;
    public static final BigDecimal USDT_PER_TRX = new BigDecimal("0.12");

    /** The limits (whole TRX / USDT) the service tells the wallet. */
    public String maxTrxAmount = "120", maxUsdtAmount = "30", batchMaxTrxAmount = "240", batchMaxUsdtAmount = "60";
    /** Whether orders are paid in USDT (else in TRX). */
    public boolean payWithUsdt = true;

    private final TronNode node;
    private final String serviceAddress;
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int nextId = 1;

    public EnergyRentalServer(TronNode node, String serviceAddress) {
        this.node = node;
        this.serviceAddress = serviceAddress;
    }

    @Override
    protected Reply handle(String method, String path, String query, String body) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        switch (path) {
            case "v1/energy/account_resource": {
                JsonObject data = new JsonObject();
                data.addProperty("source", "rental-" + params.get("address"));
                data.addProperty("maxTrxAmount", maxTrxAmount);
                data.addProperty("maxUsdtAmount", maxUsdtAmount);
                data.addProperty("batchMaxTrxAmount", batchMaxTrxAmount);
                data.addProperty("batchMaxUsdtAmount", batchMaxUsdtAmount);
                return answer(100, "success", data);
            }
            case "v1/energy/quote":
                return answer(100, "success", quote(Long.parseLong(params.get("energy_amount")), Long.parseLong(params.get("net_amount"))));
            case "v1/energy/order":
                return order(request);
            case "v1/energy/submit":
                return submit(request);
            default:
                return new Reply(404, "{\"message\":\"no such endpoint: " + path + "\"}");
        }
    }

    private static long priceSun(long energy, long net) {
        return energy * ENERGY_PRICE + net * NET_PRICE;
    }

    private static long usdtUnits(long sun) {
        return new BigDecimal(sun).multiply(USDT_PER_TRX).longValue();
    }

    private static String display(long units) {
        BigDecimal value = new BigDecimal(units).movePointLeft(6);
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static JsonObject quote(long energy, long net) {
        long sun = priceSun(energy, net);
        JsonObject data = new JsonObject();
        data.addProperty("energy_amount", energy);
        data.addProperty("net_amount", net);
        data.addProperty("pledgeTrxNum", display(sun));
        data.addProperty("payCoinAmt", display(usdtUnits(sun)));
        return data;
    }

    private Reply order(JsonObject request) {
        long energy = request.get("energy_amount").getAsLong();
        long sun = priceSun(energy, request.get("net_amount").getAsLong());
        JsonObject build = new JsonObject();
        build.addProperty("owner_address", TronNode.hex(request.get("address").getAsString()));
        String path;
        if (payWithUsdt) {
            path = "wallet/triggersmartcontract";
            build.addProperty("contract_address", TronNode.hex(USDT));
            build.addProperty("function_selector", "transfer(address,uint256)");
            build.addProperty("parameter", String.format("%64s", TronNode.hex(serviceAddress).substring(2)).replace(' ', '0')
                    + String.format("%64s", BigInteger.valueOf(usdtUnits(sun)).toString(16)).replace(' ', '0'));
            build.addProperty("fee_limit", 100_000_000L);
        } else {
            path = "wallet/createtransaction";
            build.addProperty("to_address", TronNode.hex(serviceAddress));
            build.addProperty("amount", sun);
        }
        JsonObject built;
        synchronized (node) {
            built = JsonParser.parseString(node.handle("POST", path, null, build.toString()).body).getAsJsonObject();
        }
        JsonObject transaction = built.has("transaction") ? built.getAsJsonObject("transaction") : built;
        if (!transaction.has("txID")) {
            return answer(101, "payment not built: " + built, new JsonObject());
        }
        String orderId = "order-" + nextId++;
        JsonObject order = new JsonObject();
        order.addProperty("txID", transaction.get("txID").getAsString());
        order.addProperty("receive_address", request.get("receive_address").getAsString());
        order.addProperty("energy", energy);
        orders.put(orderId, order);
        JsonObject data = quote(energy, request.get("net_amount").getAsLong());
        data.addProperty("orderId", orderId);
        data.add("transaction", transaction);
        if (payWithUsdt) {
            data.remove("pledgeTrxNum");
        } else {
            data.remove("payCoinAmt");
        }
        return answer(100, "success", data);
    }

    private Reply submit(JsonObject request) {
        JsonObject order = orders.get(request.get("order_id").getAsString());
        String txId = request.get("tx_id").getAsString();
        if (order == null || !order.get("txID").getAsString().equals(txId) || order.has("delegation")) {
            return answer(101, "no such open order for this payment", new JsonObject());
        }
        JsonObject payment = node.transaction(txId);
        if (payment == null || !"SUCCESS".equals(payment.getAsJsonArray("ret").get(0).getAsJsonObject().get("contractRet").getAsString())) {
            return answer(101, "payment not confirmed", new JsonObject());
        }
        node.delegateEnergy(order.get("receive_address").getAsString(), order.get("energy").getAsLong());
        // The id answered is a hash of the order id and the payment id, not the id of a
        // transaction at the node, while a real delegation is a TRON transaction with its own id.
        String delegation = sha256Hex(request.get("order_id").getAsString() + txId);
        order.addProperty("delegation", delegation);
        JsonObject data = new JsonObject();
        data.add("tx_ids", new Gson().toJsonTree(List.of(delegation)));
        return answer(100, "success", data);
    }

    private static String sha256Hex(String text) {
        try {
            return Numeric.toHexStringNoPrefix(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply answer(int resCode, String resMsg, JsonObject data) {
        JsonObject inner = new JsonObject();
        inner.addProperty("resCode", resCode);
        inner.addProperty("resMsg", resMsg);
        inner.add("data", data);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("message", "success");
        reply.add("data", inner);
        return new Reply(200, reply.toString());
    }
}
