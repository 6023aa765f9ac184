// Stand-in for the WalletConnect Kotlin SDK (com.walletconnect:web3wallet 1.35.2): Wallet's params and models,
// with only the members that the app calls. Models are plain values; sessions are stored through Gson.
package com.walletconnect.web3.wallet.client;

import com.walletconnect.android.Core;
import com.walletconnect.android.CoreClient;

import java.util.List;
import java.util.Map;

/**
 * Plain value holders for the wallet client's requests and results, built by the caller and read
 * back by Web3Wallet and the app. None of these classes overrides equals or hashCode, so two
 * models with the same values are still different objects, unlike the SDK's Kotlin data classes.
 */
public class Wallet {

    public static class Params {

        public static class Init {
            private final CoreClient core;

            public Init(CoreClient core) {
                this.core = core;
            }

            public CoreClient getCore() {
                return core;
            }
        }

        public static class ApproveSessionAuthenticate {
            private final long id;
            private final List<Model.Cacao> auths;

            public ApproveSessionAuthenticate(long id, List<Model.Cacao> auths) {
                this.id = id;
                this.auths = auths;
            }

            public long getId() {
                return id;
            }

            public List<Model.Cacao> getAuths() {
                return auths;
            }
        }

        public abstract static class AuthRequestResponse {
            private final long id;

            AuthRequestResponse(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public static class Error extends AuthRequestResponse {
                public final int code;
                public final String message;

                public Error(long id, int code, String message) {
                    super(id);
                    this.code = code;
                    this.message = message;
                }
            }

            public static class Result extends AuthRequestResponse {
                public final Model.Cacao.Signature signature;
                public final String issuer;

                public Result(long id, Model.Cacao.Signature signature, String issuer) {
                    super(id);
                    this.signature = signature;
                    this.issuer = issuer;
                }
            }
        }

        public static class FormatAuthMessage {
            final Model.PayloadAuthRequestParams payloadParams;
            final String iss;

            public FormatAuthMessage(Model.PayloadAuthRequestParams payloadParams, String iss) {
                this.payloadParams = payloadParams;
                this.iss = iss;
            }
        }

        public static class FormatMessage {
            final Model.PayloadAuthRequestParams payloadParams;
            final String issuer;

            public FormatMessage(Model.PayloadAuthRequestParams payloadParams, String issuer) {
                this.payloadParams = payloadParams;
                this.issuer = issuer;
            }
        }

        public static class RejectSessionAuthenticate {
            final long id;
            final String reason;

            public RejectSessionAuthenticate(long id, String reason) {
                this.id = id;
                this.reason = reason;
            }
        }

        public static class SessionApprove {
            final String proposerPublicKey;
            final Map<String, Model.Namespace.Session> namespaces;
            final String relayProtocol;

            public SessionApprove(String proposerPublicKey, Map<String, Model.Namespace.Session> namespaces, String relayProtocol) {
                this.proposerPublicKey = proposerPublicKey;
                this.namespaces = namespaces;
                this.relayProtocol = relayProtocol;
            }
        }

        public static class SessionDisconnect {
            private final String sessionTopic;

            public SessionDisconnect(String sessionTopic) {
                this.sessionTopic = sessionTopic;
            }

            public String getSessionTopic() {
                return sessionTopic;
            }
        }

        public static class SessionReject {
            final String proposerPublicKey;
            final String reason;

            public SessionReject(String proposerPublicKey, String reason) {
                this.proposerPublicKey = proposerPublicKey;
                this.reason = reason;
            }
        }

        public static class SessionRequestResponse {
            final String sessionTopic;
            final Model.JsonRpcResponse jsonRpcResponse;

            public SessionRequestResponse(String sessionTopic, Model.JsonRpcResponse jsonRpcResponse) {
                this.sessionTopic = sessionTopic;
                this.jsonRpcResponse = jsonRpcResponse;
            }
        }

        public static class SessionUpdate {
            final String sessionTopic;
            final Map<String, Model.Namespace.Session> namespaces;

            public SessionUpdate(String sessionTopic, Map<String, Model.Namespace.Session> namespaces) {
                this.sessionTopic = sessionTopic;
                this.namespaces = namespaces;
            }
        }
    }

    public static class Model {

        public static class AuthRequest {
            private final long id;
            private final String pairingTopic;
            private final PayloadAuthRequestParams payloadParams;

            public AuthRequest(long id, String pairingTopic, PayloadAuthRequestParams payloadParams) {
                this.id = id;
                this.pairingTopic = pairingTopic;
                this.payloadParams = payloadParams;
            }

            public long getId() {
                return id;
            }

            public String getPairingTopic() {
                return pairingTopic;
            }

            public PayloadAuthRequestParams getPayloadParams() {
                return payloadParams;
            }
        }

        public static class Cacao {
            private final Payload payload;
            private final Signature signature;

            public Cacao(Payload payload, Signature signature) {
                this.payload = payload;
                this.signature = signature;
            }

            public Payload getPayload() {
                return payload;
            }

            public Signature getSignature() {
                return signature;
            }

            /**
             * The payload here holds only the issuer, while the SDK's Cacao payload also carries
             * the domain, audience, version, nonce, issued-at time and other sign-in fields.
             */
            public static class Payload {
                private final String iss;

                public Payload(String iss) {
                    this.iss = iss;
                }

                public String getIss() {
                    return iss;
                }
            }

            /**
             * The m value is stored but has no getter here, unlike the SDK, which exposes getM.
             */
            public static class Signature {
                private final String t;
                private final String s;
                private final String m;

                public Signature(String t, String s, String m) {
                    this.t = t;
                    this.s = s;
                    this.m = m;
                }

                public String getT() {
                    return t;
                }

                public String getS() {
                    return s;
                }
            }
        }

        public static class ConnectionState {
            private final boolean isAvailable;

            public ConnectionState(boolean isAvailable) {
                this.isAvailable = isAvailable;
            }

            public boolean isAvailable() {
                return isAvailable;
            }
        }

        public static class Error {
            private final Throwable throwable;

            public Error(Throwable throwable) {
                this.throwable = throwable;
            }

            public Throwable getThrowable() {
                return throwable;
            }
        }

        /**
         * Empty in this stub, while the SDK's expired proposal carries its pairing topic and
         * proposer public key.
         */
        public static class ExpiredProposal {
        }

        /**
         * Empty in this stub, while the SDK's expired request carries its topic and request id.
         */
        public static class ExpiredRequest {
        }

        public abstract static class JsonRpcResponse {
            private final long id;

            JsonRpcResponse(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public static class JsonRpcError extends JsonRpcResponse {
                private final int code;
                private final String message;

                public JsonRpcError(long id, int code, String message) {
                    super(id);
                    this.code = code;
                    this.message = message;
                }

                public int getCode() {
                    return code;
                }

                public String getMessage() {
                    return message;
                }
            }

            public static class JsonRpcResult extends JsonRpcResponse {
                private final String result;

                public JsonRpcResult(long id, String result) {
                    super(id);
                    this.result = result;
                }

                public String getResult() {
                    return result;
                }
            }
        }

        public static class Namespace {

            public static class Proposal {
                private final List<String> chains;
                private final List<String> methods;
                private final List<String> events;

                public Proposal(List<String> chains, List<String> methods, List<String> events) {
                    this.chains = chains;
                    this.methods = methods;
                    this.events = events;
                }

                public List<String> getChains() {
                    return chains;
                }

                public List<String> getMethods() {
                    return methods;
                }

                public List<String> getEvents() {
                    return events;
                }
            }

            public static class Session {
                private final List<String> chains;
                private final List<String> accounts;
                private final List<String> methods;
                private final List<String> events;

                public Session(List<String> chains, List<String> accounts, List<String> methods, List<String> events) {
                    this.chains = chains;
                    this.accounts = accounts;
                    this.methods = methods;
                    this.events = events;
                }

                public List<String> getChains() {
                    return chains;
                }

                public List<String> getAccounts() {
                    return accounts;
                }

                public List<String> getMethods() {
                    return methods;
                }

                public List<String> getEvents() {
                    return events;
                }
            }
        }

        /**
         * The SDK's payload also holds the type, expiry, not-before time, request id and
         * resources, which this stub neither stores nor prints.
         */
        public static class PayloadAuthRequestParams {
            private final List<String> chains;
            private final String domain;
            private final String nonce;
            private final String aud;
            private final String iat;
            private final String statement;

            public PayloadAuthRequestParams(List<String> chains, String domain, String nonce, String aud, String iat, String statement) {
                this.chains = chains;
                this.domain = domain;
                this.nonce = nonce;
                this.aud = aud;
                this.iat = iat;
                this.statement = statement;
            }

            public List<String> getChains() {
                return chains;
            }

            public String getDomain() {
                return domain;
            }

            /**
             * Package-private here, so only this package can read the nonce, audience, issued-at
             * time and statement, while the SDK exposes them as public getters such as getNonce.
             */
            String nonce() {
                return nonce;
            }

            String aud() {
                return aud;
            }

            String iat() {
                return iat;
            }

            String statement() {
                return statement;
            }
        }

        /**
         * The expiry has no getter here, unlike the SDK, whose session also exposes its expiry and
         * its required and optional namespaces.
         */
        public static class Session {
            private final String pairingTopic;
            private final String topic;
            private final long expiry;
            private final Map<String, Namespace.Session> namespaces;
            private final Core.Model.AppMetaData metaData;

            public Session(String pairingTopic, String topic, long expiry, Map<String, Namespace.Session> namespaces, Core.Model.AppMetaData metaData) {
                this.pairingTopic = pairingTopic;
                this.topic = topic;
                this.expiry = expiry;
                this.namespaces = namespaces;
                this.metaData = metaData;
            }

            public String getPairingTopic() {
                return pairingTopic;
            }

            public String getTopic() {
                return topic;
            }

            public Map<String, Namespace.Session> getNamespaces() {
                return namespaces;
            }

            public Core.Model.AppMetaData getMetaData() {
                return metaData;
            }
        }

        public static class SessionAuthenticate {
            private final long id;
            private final String pairingTopic;
            private final PayloadAuthRequestParams payloadParams;

            public SessionAuthenticate(long id, String pairingTopic, PayloadAuthRequestParams payloadParams) {
                this.id = id;
                this.pairingTopic = pairingTopic;
                this.payloadParams = payloadParams;
            }

            public long getId() {
                return id;
            }

            public String getPairingTopic() {
                return pairingTopic;
            }

            public PayloadAuthRequestParams getPayloadParams() {
                return payloadParams;
            }
        }

        public abstract static class SessionDelete {

            public static class Success extends SessionDelete {
                private final String topic;
                private final String reason;

                /**
                 * The reason is kept but has no getter here, unlike the SDK.
                 */
                public Success(String topic, String reason) {
                    this.topic = topic;
                    this.reason = reason;
                }

                public String getTopic() {
                    return topic;
                }
            }

            public static class Error extends SessionDelete {
                private final Throwable error;

                public Error(Throwable error) {
                    this.error = error;
                }

                public Throwable getError() {
                    return error;
                }
            }
        }

        /**
         * The SDK's proposal also carries a description, icons, properties and relay data, which
         * this stub leaves out.
         */
        public static class SessionProposal {
            private final String pairingTopic;
            private final String name;
            private final String url;
            private final String redirect;
            private final Map<String, Namespace.Proposal> requiredNamespaces;
            private final Map<String, Namespace.Proposal> optionalNamespaces;
            private final String proposerPublicKey;
            private final String relayProtocol;

            public SessionProposal(String pairingTopic, String name, String url, String redirect,
                                   Map<String, Namespace.Proposal> requiredNamespaces, Map<String, Namespace.Proposal> optionalNamespaces,
                                   String proposerPublicKey, String relayProtocol) {
                this.pairingTopic = pairingTopic;
                this.name = name;
                this.url = url;
                this.redirect = redirect;
                this.requiredNamespaces = requiredNamespaces;
                this.optionalNamespaces = optionalNamespaces;
                this.proposerPublicKey = proposerPublicKey;
                this.relayProtocol = relayProtocol;
            }

            public String getPairingTopic() {
                return pairingTopic;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getRedirect() {
                return redirect;
            }

            public Map<String, Namespace.Proposal> getRequiredNamespaces() {
                return requiredNamespaces;
            }

            public Map<String, Namespace.Proposal> getOptionalNamespaces() {
                return optionalNamespaces;
            }

            public String getProposerPublicKey() {
                return proposerPublicKey;
            }

            public String getRelayProtocol() {
                return relayProtocol;
            }
        }

        public static class SessionRequest {
            private final String topic;
            private final String chainId;
            private final Core.Model.AppMetaData peerMetaData;
            private final JSONRPCRequest request;

            public SessionRequest(String topic, String chainId, Core.Model.AppMetaData peerMetaData, JSONRPCRequest request) {
                this.topic = topic;
                this.chainId = chainId;
                this.peerMetaData = peerMetaData;
                this.request = request;
            }

            public String getTopic() {
                return topic;
            }

            public String getChainId() {
                return chainId;
            }

            public Core.Model.AppMetaData getPeerMetaData() {
                return peerMetaData;
            }

            public JSONRPCRequest getRequest() {
                return request;
            }

            public static class JSONRPCRequest {
                private final long id;
                private final String method;
                private final String params;

                public JSONRPCRequest(long id, String method, String params) {
                    this.id = id;
                    this.method = method;
                    this.params = params;
                }

                public long getId() {
                    return id;
                }

                public String getMethod() {
                    return method;
                }

                public String getParams() {
                    return params;
                }
            }
        }

        public abstract static class SessionUpdateResponse {

            public static class Result extends SessionUpdateResponse {
                private final String topic;
                private final Map<String, Namespace.Session> namespaces;

                /**
                 * The namespaces are kept but have no getter here, unlike the SDK.
                 */
                public Result(String topic, Map<String, Namespace.Session> namespaces) {
                    this.topic = topic;
                    this.namespaces = namespaces;
                }

                public String getTopic() {
                    return topic;
                }
            }

            public static class Error extends SessionUpdateResponse {
                private final String errorMessage;

                public Error(String errorMessage) {
                    this.errorMessage = errorMessage;
                }

                public String getErrorMessage() {
                    return errorMessage;
                }
            }
        }

        public abstract static class SettledSessionResponse {

            public static class Result extends SettledSessionResponse {
                private final Session session;

                public Result(Session session) {
                    this.session = session;
                }

                public Session getSession() {
                    return session;
                }
            }

            public static class Error extends SettledSessionResponse {
                private final String errorMessage;

                public Error(String errorMessage) {
                    this.errorMessage = errorMessage;
                }

                public String getErrorMessage() {
                    return errorMessage;
                }
            }
        }

        /**
         * The SDK's verify context also carries an id, a validation result, a verify URL and a
         * scam flag, while here only the origin is kept, with no getter.
         */
        public static class VerifyContext {
            private final String origin;

            public VerifyContext(String origin) {
                this.origin = origin;
            }
        }
    }
}
