/*
 * Stands in for an EVM chain's JSON-RPC node (Ethereum, BSC and the other EVM chains of the chain list;
 * MOAC's and Klaytn's nodes through their method-name prefixes, see addMethodPrefix). It listens on
 * 127.0.0.1 on a free port and keeps in memory: accounts (balance, nonce), ERC-20, ERC-721 and ERC-1155
 * contracts with their state, blocks, transactions and receipts. Signed raw transactions are decoded and
 * their signer recovered with web3j crypto; each accepted transaction is mined into a block of its own.
 * eth_call answers the token reads by their selectors (ERC-20 with EIP-2612 nonces, and Uniswap's Permit2
 * allowance). As an ERC-4337 (v0.6) bundler it estimates and runs user operations of smart wallets (see
 * addSmartWallet): the owner's signature over the userOpHash is checked, the EntryPoint nonce used, the
 * fee charged to the smart wallet and its execute(dest, value, func) call run from its account.
 * It also holds an ENS registry and resolver (resolver(node), addr(node), name(node) for the names set
 * with setEnsName) and a receiver registry (accountOf(receiver), statusOf(account)). An ERC-1155
 * contract has no balanceOf(address): a call of it reverts, as it does on a real one.
 * Anything else gets a JSON-RPC error.
 * Tests start it with start() and point the chain's node setting at url().
 */
package nodes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Bytes32;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Sign;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.crypto.transaction.type.Transaction1559;
import org.web3j.crypto.transaction.type.Transaction2930;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EvmNode extends JsonRpcServer {

    static final String ZERO_ADDRESS = "0x0000000000000000000000000000000000000000";
    static final BigInteger BLOCK_GAS_LIMIT = BigInteger.valueOf(30_000_000L);
    static final long CONTRACT_CALL_GAS = 30_000L;
    static final long VERIFICATION_GAS = 70_000L;

    enum Standard { ERC20, ERC721, ERC1155, ENTRY_POINT, PERMIT2, ENS_REGISTRY, ENS_RESOLVER, RECEIVER_REGISTRY }

    static class Contract {
        final Standard standard;
        String name = "";
        String symbol = "";
        int decimals;
        String uri = "";
        final Map<String, BigInteger> balances = new HashMap<>();
        final Map<String, BigInteger> allowances = new HashMap<>();   // owner|spender
        final Map<BigInteger, String> owners = new HashMap<>();        // ERC-721 id -> owner
        final Map<BigInteger, String> tokenUris = new HashMap<>();
        final Map<String, Boolean> operators = new HashMap<>();        // owner|operator
        /**
         * permit() is not among the calls execute runs, so this nonce changes only through
         * setPermitNonce, while a real EIP-2612 token raises it with each permit.
         */
        final Map<String, BigInteger> nonces = new HashMap<>();        // EIP-2612 owner -> permit nonce
        final Map<String, BigInteger[]> permits = new HashMap<>();     // Permit2 owner|token|spender -> amount, expiration, nonce
        final Map<String, String> records = new HashMap<>();           // ENS node -> resolver, "addr|"/"name|" node -> address/name;
                                                                       // receiver registry receiver -> account

        Contract(Standard standard) {
            this.standard = standard;
        }

        BigInteger balance(String key) {
            return balances.getOrDefault(key, BigInteger.ZERO);
        }
    }

    static class Block {
        long number;
        String hash;
        String parentHash;
        long timestamp;
        BigInteger baseFee;
        BigInteger gasUsed = BigInteger.ZERO;
        final List<String> transactions = new ArrayList<>();
        final List<BigInteger> tips = new ArrayList<>();
    }

    final long chainId;
    final Map<String, BigInteger> balances = new HashMap<>();
    final Map<String, BigInteger> nonces = new HashMap<>();
    final Map<String, Contract> contracts = new HashMap<>();
    final List<Block> blocks = new ArrayList<>();
    final Map<String, JsonObject> transactions = new LinkedHashMap<>();
    final Map<String, JsonObject> receipts = new HashMap<>();
    final Map<String, String> prefixes = new HashMap<>();
    final Map<String, String> smartWalletOwners = new HashMap<>();
    /**
     * Every block gets this same base fee unless a test changes it; a real EIP-1559 chain moves
     * the base fee each block according to the gas used.
     */
    BigInteger baseFee = BigInteger.valueOf(1_000_000_000L);
    BigInteger defaultTip = BigInteger.valueOf(100_000_000L);

    public EvmNode(long chainId) {
        this.chainId = chainId;
        prefixes.put("eth_", "eth_");
        mine(new Block());
    }

    /**
     * Lets the node answer another chain's method names: addMethodPrefix("mc_") answers mc_getBalance
     * as eth_getBalance.
     */
    public EvmNode addMethodPrefix(String prefix) {
        prefixes.put(prefix, "eth_");
        return this;
    }

    // ---- state set-up ----

    public void fund(String address, BigInteger wei) {
        balances.merge(key(address), wei, BigInteger::add);
    }

    public void addErc20(String contract, String name, String symbol, int decimals) {
        Contract c = new Contract(Standard.ERC20);
        c.name = name;
        c.symbol = symbol;
        c.decimals = decimals;
        contracts.put(key(contract), c);
    }

    public void mintErc20(String contract, String holder, BigInteger amount) {
        contracts.get(key(contract)).balances.merge(key(holder), amount, BigInteger::add);
    }

    public void addErc721(String contract, String name, String symbol) {
        Contract c = new Contract(Standard.ERC721);
        c.name = name;
        c.symbol = symbol;
        contracts.put(key(contract), c);
    }

    public void mintErc721(String contract, String owner, BigInteger tokenId, String tokenUri) {
        Contract c = contracts.get(key(contract));
        c.owners.put(tokenId, key(owner));
        c.tokenUris.put(tokenId, tokenUri);
        c.balances.merge(key(owner), BigInteger.ONE, BigInteger::add);
    }

    public void addErc1155(String contract, String uri) {
        Contract c = new Contract(Standard.ERC1155);
        c.uri = uri;
        contracts.put(key(contract), c);
    }

    public void mintErc1155(String contract, String owner, BigInteger id, BigInteger amount) {
        contracts.get(key(contract)).balances.merge(id + "|" + key(owner), amount, BigInteger::add);
    }

    /** An ERC-4337 EntryPoint: getNonce(sender, key) answers the sender's nonce count for that key. */
    public void addEntryPoint(String contract) {
        contracts.put(key(contract), new Contract(Standard.ENTRY_POINT));
    }

    /** A smart (ERC-4337) wallet whose user operations the owner's key signs. */
    public void addSmartWallet(String account, String owner) {
        smartWalletOwners.put(key(account), key(owner));
    }

    /** An ERC-20's EIP-2612 permit nonce of the owner, which nonces(owner) answers. */
    public void setPermitNonce(String contract, String owner, BigInteger nonce) {
        contracts.get(key(contract)).nonces.put(key(owner), nonce);
    }

    /** Uniswap's Permit2: allowance(owner, token, spender) answers amount, expiration and nonce. */
    public void addPermit2(String contract) {
        contracts.put(key(contract), new Contract(Standard.PERMIT2));
    }

    public void setPermit2Allowance(String permit2, String owner, String token, String spender,
                                    BigInteger amount, long expiration, long nonce) {
        contracts.get(key(permit2)).permits.put(key(owner) + "|" + key(token) + "|" + key(spender),
                new BigInteger[]{amount, BigInteger.valueOf(expiration), BigInteger.valueOf(nonce)});
    }

    /**
     * ENS: the registry at registry names resolver as the resolver of name and of address's reverse
     * node ("<address>.addr.reverse"); the resolver answers addr(name) with address and name(reverse
     * node) with name.
     */
    public void setEnsName(String registry, String resolver, String name, String address) {
        Contract names = contracts.computeIfAbsent(key(registry), r -> new Contract(Standard.ENS_REGISTRY));
        Contract records = contracts.computeIfAbsent(key(resolver), r -> new Contract(Standard.ENS_RESOLVER));
        String node = namehash(name);
        String reverse = namehash(Numeric.cleanHexPrefix(key(address)) + ".addr.reverse");
        names.records.put(node, key(resolver));
        names.records.put(reverse, key(resolver));
        records.records.put("addr|" + node, key(address));
        records.records.put("name|" + reverse, name);
    }

    /** The receiver registry at registry: accountOf(receiver) answers account. */
    public void bindReceiver(String registry, String receiver, String account) {
        contracts.computeIfAbsent(key(registry), r -> new Contract(Standard.RECEIVER_REGISTRY)).records.put(key(receiver), key(account));
    }

    /** The receiver registry at registry: statusOf(account) answers status. */
    public void setAccountStatus(String registry, String account, int status) {
        contracts.computeIfAbsent(key(registry), r -> new Contract(Standard.RECEIVER_REGISTRY))
                .balances.put(key(account), BigInteger.valueOf(status));
    }

    /** EIP-137 namehash of a name, as 64 hex digits. */
    static String namehash(String name) {
        byte[] node = new byte[32];
        String[] labels = name.isEmpty() ? new String[0] : name.toLowerCase(Locale.ROOT).split("\\.");
        for (int i = labels.length - 1; i >= 0; i--) {
            byte[] joined = Arrays.copyOf(node, 64);
            System.arraycopy(Hash.sha3(labels[i].getBytes(StandardCharsets.UTF_8)), 0, joined, 32, 32);
            node = Hash.sha3(joined);
        }
        return Numeric.toHexStringNoPrefix(node);
    }

    // ---- JSON-RPC ----

    @Override
    protected Object call(String method, JsonArray params) {
        try {
            return answer(method, params);
        } catch (RpcError e) {
            throw e;
        } catch (Exception e) {
            throw new RpcError(-32602, String.valueOf(e.getMessage()));
        }
    }

    JsonElement answer(String method, JsonArray params) throws Exception {
        for (Map.Entry<String, String> prefix : prefixes.entrySet()) {
            if (method.startsWith(prefix.getKey())) {
                method = prefix.getValue() + method.substring(prefix.getKey().length());
                break;
            }
        }
        switch (method) {
            case "net_version":
                return new JsonPrimitive(String.valueOf(chainId));
            case "eth_chainId":
                return hex(BigInteger.valueOf(chainId));
            case "eth_blockNumber":
                return hex(BigInteger.valueOf(latest().number));
            case "eth_gasPrice":
                return hex(latest().baseFee.add(defaultTip));
            case "eth_maxPriorityFeePerGas":
                return hex(defaultTip);
            case "eth_getBalance":
                // The block argument is ignored and the current balance is always answered, where
                // a real node answers for the block asked.
                return hex(balances.getOrDefault(key(params.get(0).getAsString()), BigInteger.ZERO));
            case "eth_getTransactionCount":
                return hex(nonces.getOrDefault(key(params.get(0).getAsString()), BigInteger.ZERO));
            case "eth_getCode":
                return new JsonPrimitive(code(params.get(0).getAsString()));
            case "eth_estimateGas":
                return hex(BigInteger.valueOf(estimate(params.get(0).getAsJsonObject())));
            case "eth_feeHistory":
                return feeHistory(params);
            case "eth_getBlockByNumber":
            case "eth_getHeaderByNumber":
                return blockJson(block(params.get(0).getAsString()));
            case "eth_getTransactionByHash":
                return orNull(transactions.get(params.get(0).getAsString().toLowerCase(Locale.ROOT)));
            case "eth_getTransactionReceipt":
                return orNull(receipts.get(params.get(0).getAsString().toLowerCase(Locale.ROOT)));
            case "eth_call":
                return new JsonPrimitive(call(params.get(0).getAsJsonObject()));
            case "eth_sendRawTransaction":
                return new JsonPrimitive(sendRaw(params.get(0).getAsString()));
            case "eth_estimateUserOperationGas":
                return estimateUserOperation(params.get(0).getAsJsonObject(), params.get(1).getAsString());
            case "eth_sendUserOperation":
                return new JsonPrimitive(sendUserOperation(params.get(0).getAsJsonObject(), params.get(1).getAsString()));
            default:
                throw new RpcError(-32601, "the method " + method + " does not exist/is not available");
        }
    }

    // ---- reads ----

    String code(String address) {
        Contract c = contracts.get(key(address));
        if (c == null) {
            return "0x";
        }
        // Not runnable bytecode: a marker naming the contract's standard, enough for "is a contract".
        return "0x" + Numeric.toHexStringNoPrefix(c.standard.name().getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * eth_call ignores from, value and the block argument, and answers only the selectors listed
     * below; no bytecode is run.
     */
    String call(JsonObject tx) {
        Contract c = contracts.get(key(str(tx, "to")));
        String data = Numeric.cleanHexPrefix(str(tx, "data") == null ? str(tx, "input") : str(tx, "data"));
        if (c == null || data.length() < 8) {
            return "0x";
        }
        String selector = data.substring(0, 8);
        List<String> words = words(data);
        switch (selector) {
            case "06fdde03": // name()
                return encodeString(c.name);
            case "95d89b41": // symbol()
                return encodeString(c.symbol);
            case "313ce567": // decimals()
                require(c, Standard.ERC20);
                return word(BigInteger.valueOf(c.decimals));
            case "18160ddd": { // totalSupply()
                BigInteger total = BigInteger.ZERO;
                for (BigInteger b : c.balances.values()) {
                    total = total.add(b);
                }
                return word(total);
            }
            case "70a08231": // balanceOf(address)
                if (c.standard == Standard.ERC1155) {
                    throw new RpcError(-32000, "execution reverted");
                }
                return word(c.balance(address(words.get(0))));
            case "dd62ed3e": // allowance(owner, spender)
                return word(c.allowances.getOrDefault(address(words.get(0)) + "|" + address(words.get(1)), BigInteger.ZERO));
            case "6352211e": { // ownerOf(uint256)
                require(c, Standard.ERC721);
                String owner = c.owners.get(uint(words.get(0)));
                if (owner == null) {
                    throw new RpcError(-32000, "execution reverted: ERC721: invalid token ID");
                }
                return word(Numeric.toBigInt(owner));
            }
            case "c87b56dd": { // tokenURI(uint256)
                require(c, Standard.ERC721);
                String uri = c.tokenUris.get(uint(words.get(0)));
                if (uri == null) {
                    throw new RpcError(-32000, "execution reverted: ERC721: invalid token ID");
                }
                return encodeString(uri);
            }
            case "0e89341c": // uri(uint256)
                require(c, Standard.ERC1155);
                return encodeString(c.uri);
            case "00fdd58e": // balanceOf(address, uint256)
                require(c, Standard.ERC1155);
                return word(c.balance(uint(words.get(1)) + "|" + address(words.get(0))));
            case "01ffc9a7": { // supportsInterface(bytes4)
                String id = words.get(0).substring(0, 8);
                boolean yes = id.equals("01ffc9a7")
                        || (id.equals("80ac58cd") && c.standard == Standard.ERC721)
                        || (id.equals("d9b67a26") && c.standard == Standard.ERC1155);
                return word(yes ? BigInteger.ONE : BigInteger.ZERO);
            }
            case "7ecebe00": // nonces(address)
                require(c, Standard.ERC20);
                return word(c.nonces.getOrDefault(address(words.get(0)), BigInteger.ZERO));
            case "927da105": { // Permit2 allowance(address owner, address token, address spender)
                require(c, Standard.PERMIT2);
                BigInteger[] permit = c.permits.getOrDefault(address(words.get(0)) + "|" + address(words.get(1)) + "|"
                        + address(words.get(2)), new BigInteger[]{BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO});
                return word(permit[0]) + word(permit[1]).substring(2) + word(permit[2]).substring(2);
            }
            case "0178b8bf": // ENS registry resolver(bytes32 node)
                require(c, Standard.ENS_REGISTRY);
                return word(Numeric.toBigInt(c.records.getOrDefault(words.get(0).toLowerCase(Locale.ROOT), ZERO_ADDRESS)));
            case "3b3b57de": // ENS resolver addr(bytes32 node)
                require(c, Standard.ENS_RESOLVER);
                return word(Numeric.toBigInt(c.records.getOrDefault("addr|" + words.get(0).toLowerCase(Locale.ROOT), ZERO_ADDRESS)));
            case "691f3431": // ENS resolver name(bytes32 node)
                require(c, Standard.ENS_RESOLVER);
                return encodeString(c.records.getOrDefault("name|" + words.get(0).toLowerCase(Locale.ROOT), ""));
            case "8086b8ba": // receiver registry accountOf(address receiver)
                require(c, Standard.RECEIVER_REGISTRY);
                return word(Numeric.toBigInt(c.records.getOrDefault(address(words.get(0)), ZERO_ADDRESS)));
            case "97a5d5b5": // receiver registry statusOf(address account)
                require(c, Standard.RECEIVER_REGISTRY);
                return word(c.balance(address(words.get(0))));
            case "35567e1a": // EntryPoint getNonce(address sender, uint192 key)
                require(c, Standard.ENTRY_POINT);
                BigInteger nonceKey = uint(words.get(1));
                BigInteger seq = c.balance(nonceKey + "|" + address(words.get(0)));
                return word(nonceKey.shiftLeft(64).or(seq));
            default:
                throw new RpcError(-32000, "execution reverted");
        }
    }

    long estimate(JsonObject tx) {
        String data = str(tx, "data") == null ? str(tx, "input") : str(tx, "data");
        long gas = intrinsicGas(data);
        // The call is never run: any call to a known contract adds CONTRACT_CALL_GAS, and a
        // creation (no to) gets no creation charge, unlike the extra 32000 a real node adds.
        if (contracts.containsKey(key(str(tx, "to")))) {
            gas += CONTRACT_CALL_GAS;
        }
        return gas;
    }

    static long intrinsicGas(String data) {
        long gas = 21_000L;
        byte[] bytes = data == null ? new byte[0] : Numeric.hexStringToByteArray(data);
        for (byte b : bytes) {
            gas += b == 0 ? 4 : 16;
        }
        return gas;
    }

    JsonObject feeHistory(JsonArray params) {
        JsonElement countParam = params.get(0);
        long count = countParam.getAsJsonPrimitive().isNumber() ? countParam.getAsLong()
                : Numeric.toBigInt(countParam.getAsString()).longValue();
        Block newest = block(params.get(1).getAsString());
        JsonArray percentiles = params.size() > 2 ? params.get(2).getAsJsonArray() : new JsonArray();
        long oldest = Math.max(0, newest.number - count + 1);
        JsonArray baseFees = new JsonArray();
        JsonArray ratios = new JsonArray();
        JsonArray rewards = new JsonArray();
        for (long n = oldest; n <= newest.number; n++) {
            Block b = blocks.get((int) n);
            baseFees.add(hex(b.baseFee));
            ratios.add(b.gasUsed.doubleValue() / BLOCK_GAS_LIMIT.doubleValue());
            List<BigInteger> tips = new ArrayList<>(b.tips);
            Collections.sort(tips);
            JsonArray reward = new JsonArray();
            for (JsonElement p : percentiles) {
                // Tips are picked by position without weighting, where a real node weights each
                // tip by its transaction's gas; with one transaction per block both give that
                // single tip, e.g. p=50 over one tip gives index min(0, floor(0.5)) = 0.
                reward.add(hex(tips.isEmpty() ? BigInteger.ZERO
                        : tips.get((int) Math.min(tips.size() - 1, Math.floor(p.getAsDouble() / 100 * tips.size())))));
            }
            rewards.add(reward);
        }
        baseFees.add(hex(baseFee));
        JsonObject result = new JsonObject();
        result.add("oldestBlock", hex(BigInteger.valueOf(oldest)));
        result.add("baseFeePerGas", baseFees);
        result.add("gasUsedRatio", ratios);
        result.add("reward", rewards);
        return result;
    }

    // ---- transactions ----

    String sendRaw(String raw) throws Exception {
        RawTransaction decoded = TransactionDecoder.decode(raw);
        if (!(decoded instanceof SignedRawTransaction)) {
            throw new RpcError(-32000, "transaction is not signed");
        }
        SignedRawTransaction tx = (SignedRawTransaction) decoded;
        Long txChainId = decoded.getTransaction() instanceof Transaction2930
                ? ((Transaction2930) decoded.getTransaction()).getChainId() : tx.getChainId();
        if (txChainId == null || txChainId != chainId) {
            throw new RpcError(-32000, "invalid chain id");
        }
        String from = key(tx.getFrom());
        String hash = Numeric.toHexString(Hash.sha3(Numeric.hexStringToByteArray(raw)));
        if (transactions.containsKey(hash)) {
            throw new RpcError(-32000, "already known");
        }
        BigInteger nonce = nonces.getOrDefault(from, BigInteger.ZERO);
        if (tx.getNonce().compareTo(nonce) < 0) {
            throw new RpcError(-32000, "nonce too low");
        }
        // A nonce above the next one is refused outright; a real node would hold it in its pool
        // until the gap is filled.
        if (tx.getNonce().compareTo(nonce) > 0) {
            throw new RpcError(-32000, "nonce too high");
        }
        BigInteger maxFee;
        BigInteger tip;
        if (decoded.getTransaction() instanceof Transaction1559) {
            Transaction1559 t = (Transaction1559) decoded.getTransaction();
            maxFee = t.getMaxFeePerGas();
            tip = t.getMaxPriorityFeePerGas().min(maxFee.subtract(baseFee).max(BigInteger.ZERO));
        } else {
            maxFee = tx.getGasPrice();
            tip = maxFee.subtract(baseFee);
        }
        if (maxFee.compareTo(baseFee) < 0) {
            throw new RpcError(-32000, "transaction underpriced");
        }
        // A creation (empty to) deploys nothing, so no contract appears at a new address as it
        // would on a real chain.
        String to = tx.getTo() == null || tx.getTo().isEmpty() ? null : key(tx.getTo());
        JsonObject request = new JsonObject();
        request.addProperty("to", to);
        request.addProperty("data", tx.getData());
        long gasUsed = estimate(request);
        if (tx.getGasLimit().compareTo(BigInteger.valueOf(gasUsed)) < 0) {
            throw new RpcError(-32000, "intrinsic gas too low");
        }
        BigInteger price = baseFee.add(tip);
        BigInteger balance = balances.getOrDefault(from, BigInteger.ZERO);
        if (balance.compareTo(tx.getValue().add(tx.getGasLimit().multiply(maxFee))) < 0) {
            throw new RpcError(-32000, "insufficient funds for gas * price + value");
        }

        nonces.put(from, nonce.add(BigInteger.ONE));
        balances.put(from, balance.subtract(price.multiply(BigInteger.valueOf(gasUsed))));
        boolean success = true;
        if (to != null && contracts.containsKey(to)) {
            success = execute(contracts.get(to), from, Numeric.cleanHexPrefix(tx.getData() == null ? "" : tx.getData()));
        }
        if (success && tx.getValue().signum() > 0) {
            balances.put(from, balances.get(from).subtract(tx.getValue()));
            if (to != null) {
                fund(to, tx.getValue());
            }
        }

        Block block = new Block();
        block.transactions.add(hash);
        block.tips.add(tip);
        block.gasUsed = BigInteger.valueOf(gasUsed);
        mine(block);

        JsonObject json = new JsonObject();
        json.addProperty("hash", hash);
        json.add("nonce", hex(tx.getNonce()));
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.add("value", hex(tx.getValue()));
        json.add("gas", hex(tx.getGasLimit()));
        json.add("gasPrice", hex(price));
        json.addProperty("input", tx.getData() == null || tx.getData().isEmpty() ? "0x" : Numeric.prependHexPrefix(tx.getData()));
        json.add("type", hex(BigInteger.valueOf(decoded.getType().getRlpType() == null ? 0 : decoded.getType().getRlpType())));
        json.add("chainId", hex(BigInteger.valueOf(chainId)));
        json.add("blockNumber", hex(BigInteger.valueOf(block.number)));
        json.addProperty("blockHash", block.hash);
        json.add("transactionIndex", hex(BigInteger.ZERO));
        transactions.put(hash, json);

        JsonObject receipt = new JsonObject();
        receipt.addProperty("transactionHash", hash);
        receipt.add("transactionIndex", hex(BigInteger.ZERO));
        receipt.add("blockNumber", hex(BigInteger.valueOf(block.number)));
        receipt.addProperty("blockHash", block.hash);
        receipt.addProperty("from", from);
        receipt.addProperty("to", to);
        receipt.add("gasUsed", hex(BigInteger.valueOf(gasUsed)));
        receipt.add("cumulativeGasUsed", hex(BigInteger.valueOf(gasUsed)));
        receipt.add("effectiveGasPrice", hex(price));
        receipt.add("status", hex(success ? BigInteger.ONE : BigInteger.ZERO));
        // Logs always stay empty, so even a token transfer leaves no Transfer event in its
        // receipt, unlike a real chain.
        receipt.add("logs", new JsonArray());
        receipts.put(hash, receipt);
        return hash;
    }

    // ---- user operations (ERC-4337 v0.6) ----

    /** The gas of a user op: its inner call's, the smart wallet's signature check, its own calldata. */
    JsonObject estimateUserOperation(JsonObject op, String entryPoint) {
        entryPoint(entryPoint);
        String[] call = executeCall(str(op, "callData"));
        JsonObject inner = new JsonObject();
        inner.addProperty("to", call[0]);
        inner.addProperty("data", call[2]);
        JsonObject gas = new JsonObject();
        gas.add("callGasLimit", hex(BigInteger.valueOf(estimate(inner))));
        // This fixed amount is given for every wallet, where a real bundler simulates the
        // validation to find it.
        gas.add("verificationGasLimit", hex(BigInteger.valueOf(VERIFICATION_GAS)));
        gas.add("preVerificationGas", hex(BigInteger.valueOf(intrinsicGas(str(op, "callData")))));
        return gas;
    }

    /**
     * Checks the nonce and the owner's signature, charges the smart wallet its gas limits at the
     * price paid, then runs its call (a reverted call keeps the fee). Answers the userOpHash.
     */
    String sendUserOperation(JsonObject op, String entryPoint) throws Exception {
        // The operation is applied at once: no handleOps transaction is sent or mined, so no
        // block, transaction or receipt records it; initCode and paymasterAndData only enter the
        // hash, so the wallet must come from addSmartWallet and the sender always pays.
        Contract ep = entryPoint(entryPoint);
        String sender = key(str(op, "sender"));
        String owner = smartWalletOwners.get(sender);
        if (owner == null) {
            throw new RpcError(-32500, "AA20 account not deployed");
        }
        BigInteger nonce = Numeric.toBigInt(str(op, "nonce"));
        String nonceKey = nonce.shiftRight(64) + "|" + sender;
        BigInteger seq = ep.balance(nonceKey);
        if (!nonce.equals(nonce.shiftRight(64).shiftLeft(64).or(seq))) {
            throw new RpcError(-32500, "AA25 invalid account nonce");
        }
        byte[] hash = userOpHash(op, entryPoint);
        byte[] signature = Numeric.hexStringToByteArray(str(op, "signature"));
        if (signature.length != 65 || !owner.equals(signer(hash, signature))) {
            throw new RpcError(-32507, "AA24 signature error");
        }
        BigInteger gas = uint256(op, "callGasLimit").add(uint256(op, "verificationGasLimit")).add(uint256(op, "preVerificationGas"));
        BigInteger price = baseFee.add(uint256(op, "maxPriorityFeePerGas")).min(uint256(op, "maxFeePerGas"));
        BigInteger balance = balances.getOrDefault(sender, BigInteger.ZERO);
        BigInteger fee = gas.multiply(price);
        if (balance.compareTo(fee) < 0) {
            throw new RpcError(-32500, "AA21 didn't pay prefund");
        }
        ep.balances.put(nonceKey, seq.add(BigInteger.ONE));
        balances.put(sender, balance.subtract(fee));
        String[] call = executeCall(str(op, "callData"));
        BigInteger value = uint(call[1]);
        Contract target = contracts.get(call[0]);
        if (balances.get(sender).compareTo(value) >= 0
                && (target == null || execute(target, sender, Numeric.cleanHexPrefix(call[2])))) {
            balances.put(sender, balances.get(sender).subtract(value));
            fund(call[0], value);
        }
        return Numeric.toHexString(hash);
    }

    Contract entryPoint(String address) {
        Contract c = contracts.get(key(address));
        if (c == null || c.standard != Standard.ENTRY_POINT) {
            throw new RpcError(-32602, "unsupported entry point " + address);
        }
        return c;
    }

    /** keccak256(abi.encode(keccak256(pack(op)), entryPoint, chainId)), as the v0.6 EntryPoint hashes. */
    byte[] userOpHash(JsonObject op, String entryPoint) {
        @SuppressWarnings("rawtypes")
        List<Type> pack = Arrays.asList(new Address(str(op, "sender")), new Uint256(uint256(op, "nonce")),
                new Bytes32(Hash.sha3(Numeric.hexStringToByteArray(str(op, "initCode")))),
                new Bytes32(Hash.sha3(Numeric.hexStringToByteArray(str(op, "callData")))),
                new Uint256(uint256(op, "callGasLimit")), new Uint256(uint256(op, "verificationGasLimit")),
                new Uint256(uint256(op, "preVerificationGas")), new Uint256(uint256(op, "maxFeePerGas")),
                new Uint256(uint256(op, "maxPriorityFeePerGas")),
                new Bytes32(Hash.sha3(Numeric.hexStringToByteArray(str(op, "paymasterAndData")))));
        @SuppressWarnings("rawtypes")
        List<Type> outer = Arrays.asList(new Bytes32(Hash.sha3(Numeric.hexStringToByteArray(FunctionEncoder.encodeConstructor(pack)))),
                new Address(entryPoint), new Uint256(chainId));
        return Hash.sha3(Numeric.hexStringToByteArray(FunctionEncoder.encodeConstructor(outer)));
    }

    /** The address whose key signed the hash as an EIP-191 message (r, s, v). */
    static String signer(byte[] hash, byte[] signature) throws Exception {
        Sign.SignatureData data = new Sign.SignatureData(signature[64], Arrays.copyOfRange(signature, 0, 32),
                Arrays.copyOfRange(signature, 32, 64));
        return "0x" + Keys.getAddress(Sign.signedPrefixedMessageToKey(hash, data));
    }

    /** A smart wallet's execute(address dest, uint256 value, bytes func) call: dest, value word, func. */
    static String[] executeCall(String callData) {
        String data = Numeric.cleanHexPrefix(callData);
        if (!data.startsWith("b61d27f6")) {
            throw new RpcError(-32602, "callData is not execute(address,uint256,bytes)");
        }
        List<String> w = words(data);
        int at = uint(w.get(2)).intValue() / 32;
        int start = 8 + 64 * (at + 1);
        return new String[]{address(w.get(0)), w.get(1), "0x" + data.substring(start, start + 2 * uint(w.get(at)).intValue())};
    }

    static BigInteger uint256(JsonObject op, String name) {
        return Numeric.toBigInt(str(op, name));
    }

    /** Runs a token call; false means the call reverted (state unchanged). */
    boolean execute(Contract c, String from, String data) {
        if (data.length() < 8) {
            return false;
        }
        List<String> w = words(data);
        switch (data.substring(0, 8)) {
            case "a9059cbb": // transfer(to, amount)
                return c.standard == Standard.ERC20 && move(c, from, from, address(w.get(0)), uint(w.get(1)));
            // Only an ERC-20 takes approve here; a real ERC-721 uses this same selector to approve
            // a single token, so here only the owner or a setApprovalForAll operator can move an
            // ERC-721 token.
            case "095ea7b3": // approve(spender, amount)
                if (c.standard != Standard.ERC20) {
                    return false;
                }
                c.allowances.put(from + "|" + address(w.get(0)), uint(w.get(1)));
                return true;
            case "23b872dd": // transferFrom(from, to, amountOrId)
            // Safe transfers here never call onERC721Received or onERC1155Received on a receiving
            // contract, which real tokens do and which can refuse the transfer.
            case "42842e0e": // safeTransferFrom(from, to, id)
            case "b88d4fde": // safeTransferFrom(from, to, id, data)
                return move(c, from, address(w.get(0)), address(w.get(1)), uint(w.get(2)));
            case "f242432a": // ERC-1155 safeTransferFrom(from, to, id, amount, data)
                return c.standard == Standard.ERC1155 && approved(c, from, address(w.get(0)))
                        && move1155(c, address(w.get(0)), address(w.get(1)), Collections.singletonList(uint(w.get(2))),
                        Collections.singletonList(uint(w.get(3))));
            case "2eb2c2d6": { // safeBatchTransferFrom(from, to, ids, amounts, data)
                if (c.standard != Standard.ERC1155 || !approved(c, from, address(w.get(0)))) {
                    return false;
                }
                return move1155(c, address(w.get(0)), address(w.get(1)), array(w, w.get(2)), array(w, w.get(3)));
            }
            case "a22cb465": // setApprovalForAll(operator, approved)
                c.operators.put(from + "|" + address(w.get(0)), uint(w.get(1)).signum() != 0);
                return true;
            default:
                return false;
        }
    }

    boolean approved(Contract c, String sender, String owner) {
        return sender.equals(owner) || c.operators.getOrDefault(owner + "|" + sender, false);
    }

    boolean move(Contract c, String sender, String owner, String to, BigInteger amountOrId) {
        if (c.standard == Standard.ERC721) {
            if (!owner.equals(c.owners.get(amountOrId)) || !approved(c, sender, owner)) {
                return false;
            }
            c.owners.put(amountOrId, to);
            c.balances.put(owner, c.balance(owner).subtract(BigInteger.ONE));
            c.balances.merge(to, BigInteger.ONE, BigInteger::add);
            return true;
        }
        if (c.standard != Standard.ERC20 || c.balance(owner).compareTo(amountOrId) < 0) {
            return false;
        }
        if (!sender.equals(owner)) {
            BigInteger allowance = c.allowances.getOrDefault(owner + "|" + sender, BigInteger.ZERO);
            if (allowance.compareTo(amountOrId) < 0) {
                return false;
            }
            c.allowances.put(owner + "|" + sender, allowance.subtract(amountOrId));
        }
        c.balances.put(owner, c.balance(owner).subtract(amountOrId));
        c.balances.merge(to, amountOrId, BigInteger::add);
        return true;
    }

    boolean move1155(Contract c, String owner, String to, List<BigInteger> ids, List<BigInteger> amounts) {
        if (ids.size() != amounts.size()) {
            return false;
        }
        Map<String, BigInteger> next = new HashMap<>(c.balances);
        for (int i = 0; i < ids.size(); i++) {
            String fromKey = ids.get(i) + "|" + owner;
            BigInteger have = next.getOrDefault(fromKey, BigInteger.ZERO);
            if (have.compareTo(amounts.get(i)) < 0) {
                return false;
            }
            next.put(fromKey, have.subtract(amounts.get(i)));
            next.merge(ids.get(i) + "|" + to, amounts.get(i), BigInteger::add);
        }
        c.balances.clear();
        c.balances.putAll(next);
        return true;
    }

    // ---- blocks ----

    void mine(Block block) {
        Block parent = blocks.isEmpty() ? null : latest();
        block.number = blocks.size();
        block.parentHash = parent == null ? "0x" + "0".repeat(64) : parent.hash;
        block.timestamp = parent == null ? System.currentTimeMillis() / 1000 : Math.max(parent.timestamp + 1, System.currentTimeMillis() / 1000);
        block.baseFee = baseFee;
        // The hash covers only number, parent hash, timestamp and transaction hashes as text, not
        // the RLP header a real node hashes, so it serves only to link this node's blocks.
        block.hash = Hash.sha3String(block.number + block.parentHash + block.timestamp + block.transactions);
        blocks.add(block);
    }

    Block latest() {
        return blocks.get(blocks.size() - 1);
    }

    Block block(String tag) {
        switch (tag) {
            case "latest":
            case "pending":
            // safe and finalized give the newest block too, where a real proof-of-stake node
            // answers older checkpointed blocks.
            case "safe":
            case "finalized":
                return latest();
            case "earliest":
                return blocks.get(0);
            default:
                long n = Numeric.toBigInt(tag).longValue();
                if (n < 0 || n >= blocks.size()) {
                    throw new RpcError(-32000, "header not found");
                }
                return blocks.get((int) n);
        }
    }

    JsonObject blockJson(Block b) {
        JsonObject json = new JsonObject();
        json.add("number", hex(BigInteger.valueOf(b.number)));
        json.addProperty("hash", b.hash);
        json.addProperty("parentHash", b.parentHash);
        json.add("timestamp", hex(BigInteger.valueOf(b.timestamp)));
        json.add("baseFeePerGas", hex(b.baseFee));
        json.add("gasUsed", hex(b.gasUsed));
        json.add("gasLimit", hex(BLOCK_GAS_LIMIT));
        JsonArray txs = new JsonArray();
        // Transactions are always listed as hashes, even when full objects are asked for, which a
        // real node would give.
        b.transactions.forEach(txs::add);
        json.add("transactions", txs);
        return json;
    }

    // ---- encoding ----

    static String key(String address) {
        return address == null ? null : Numeric.prependHexPrefix(address).toLowerCase(Locale.ROOT);
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    static JsonElement hex(BigInteger v) {
        return new JsonPrimitive(Numeric.toHexStringWithPrefix(v));
    }

    static JsonElement orNull(JsonObject o) {
        return o == null ? JsonNull.INSTANCE : o;
    }

    static String word(BigInteger v) {
        return Numeric.toHexStringWithPrefixZeroPadded(v, 64);
    }

    @SuppressWarnings("rawtypes")
    static String encodeString(String s) {
        List<Type> values = Collections.singletonList(new Utf8String(s));
        return "0x" + FunctionEncoder.encodeConstructor(values);
    }

    static void require(Contract c, Standard standard) {
        if (c.standard != standard) {
            throw new RpcError(-32000, "execution reverted");
        }
    }

    /** The 64-digit argument words after the selector; a short last word is an error. */
    static List<String> words(String data) {
        List<String> words = new ArrayList<>();
        for (int i = 8; i < data.length(); i += 64) {
            if (i + 64 > data.length()) {
                throw new RpcError(-32000, "execution reverted: malformed call data");
            }
            words.add(data.substring(i, i + 64));
        }
        return words;
    }

    static String address(String word) {
        return "0x" + word.substring(24).toLowerCase(Locale.ROOT);
    }

    static BigInteger uint(String word) {
        return new BigInteger(word, 16);
    }

    /** A dynamic uint256[] argument: offsetWord is its byte offset from the start of the arguments. */
    static List<BigInteger> array(List<String> words, String offsetWord) {
        int at = uint(offsetWord).intValue() / 32;
        int length = uint(words.get(at)).intValue();
        List<BigInteger> values = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            values.add(uint(words.get(at + 1 + i)));
        }
        return values;
    }
}
