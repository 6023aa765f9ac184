package app.chain.rpc;

import android.content.Context;
import android.text.TextUtils;

import com.fenmenix.mode.Blockchain;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import iost.model.transaction.TxReceipt;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import json.JsonHolder;
import json.PrefUtils;

import app.api.GsonHolder;

import chain.ChainSetting;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.config.AppContext;
import app.config.AppPrefKeys;
import app.config.ChainConstants;

import net.ResponseMapper;

import io.reactivex.Observable;

import rx.RxTransformers;

/**
 * IOST区块链API类
 * 
 * 提供IOST区块链相关的API接口调用功能
 */
public class ChainApi extends ChainSetting {

    /**
     * This service is built lazily by getService or replaced by setBaseUrl. Once it is set, a
     * changed URL preference has no effect until setBaseUrl is called again.
     */
    public IostApiService apiService;

    public ChainApi(Blockchain chainConfig) {
        super(chainConfig);
    }

    /**
     * 发送交易请求
     * 
     * @param req 交易请求数据
     * @return 交易响应数据
     */
    public Observable<JsonHolder> sendTransaction(JsonHolder req) {
        // This call posts to an absolute URL built from the current preference on every call, so
        // it ignores the base URL of the cached service.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), req.toString());
        return getService()
                .postToUrl(getBaseUrl(AppContext.getContext()) + "/sendTx", body)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }

    /**
     * 按给定基础URL创建API服务
     * 
     * @param baseUrl 基础URL
     */
    public void setBaseUrl(String baseUrl) {
        apiService = GsonHolder.getInstance().create(baseUrl, IostApiService.class);
    }

    /**
     * 获取默认URL
     * 
     * @return 默认URL
     */
    @Override
    public String getDefaultUrl() {
        return ChainConstants.DEFAULT_URL;
    }

    /**
     * The URL setting is kept under iostSettingUrl, where getBaseUrl reads it.
     */
    @Override
    public String getCacheKey() {
        return AppPrefKeys.iostSettingUrl;
    }

    /**
     * 获取原始响应数据
     * 
     * @param path API路径
     * @return 响应字符串
     * @throws IOException IO异常
     */
    public final String getRawResponse(String path) throws IOException {
        // This is a blocking call, so it must run off the Android main thread. Any status other
        // than 200 becomes an IOException carrying the body text, and the polling loops treat that
        // as "not ready yet".
        OkHttpClient httpClient = new OkHttpClient();
        Request req = new Request.Builder()
                .url(getBaseUrl(AppContext.getContext()) + "/" + path)
                .build();
        Response resp = httpClient.newCall(req).execute();
        if (resp.code() != 200) {
            throw new IOException(resp.body().string());
        }
        return resp.body().string();
    }

    /**
     * 获取账户信息
     * 
     * @param account 账户名称
     * @return 账户信息
     */
    public Observable<JsonHolder> getAccountInfo(String account) {
        return getService()
            .getAccountByName(account, true)
            .compose(RxTransformers.applySchedulers())
            .map(new ResponseMapper());
    }

    /**
     * 获取账户详细信息
     * 
     * @param account 账户名称
     * @return 账户详细信息
     */
    public Observable<JsonHolder> getAccountDetails(String account) {
        // Uses the fixed node URL instead of the preference, and builds a new service on every
        // call.
        return getNodeService()
            .getAccountDetails(account)
            .compose(RxTransformers.applySchedulers())
            .map(new ResponseMapper());
    }

    /**
     * 获取节点API服务
     * 
     * @return 节点API服务
     */
    public IostApiService getNodeService() {
        // A new service is created on every call; it is not cached like apiService.
        return GsonHolder.getInstance().create(getNodeBaseUrl(), IostApiService.class);
    }

    /**
     * 获取节点基础URL
     * 
     * @return 节点基础URL
     */
    public final String getNodeBaseUrl() {
        return ChainConstants.NODE_URL;
    }

    /**
     * 获取候选人奖励
     * 
     * @param account 账户名称
     * @param byLongestChain 是否按最长链查询
     * @return 候选人奖励信息
     */
    public Observable<JsonHolder> getCandidateBonus(String account, boolean byLongestChain) {
        return getService()
            .getCandidateBonus(account, byLongestChain)
            .compose(RxTransformers.applySchedulers())
            .map(new ResponseMapper());
    }

    /**
     * 获取链信息
     * 
     * @return 链信息
     */
    public Observable<JsonHolder> getChainInfo() {
        return getService()
            .getChainInfo()
            .compose(RxTransformers.applySchedulers())
            .map(new ResponseMapper());
    }

    /**
     * 获取基础URL
     * 
     * @param context Android上下文
     * @return 基础URL
     */
    public String getBaseUrl(Context context) {
        // The stored preference is cast to String. getDefaultUrl is used when nothing is stored.
        return (String) PrefUtils.get(context, AppPrefKeys.iostSettingUrl, getDefaultUrl());
    }

    /**
     * 获取合约信息
     * 
     * @param account 合约ID
     * @return 合约信息
     */
    public Observable<JsonHolder> getContract(String account) {
        return getService()
            .getContract(account, true)
            .compose(RxTransformers.applySchedulers())
            .map(new ResponseMapper());
    }

    /**
     * 获取代币余额
     * 
     * @param address 地址
     * @param name 代币名称
     * @param isReal 是否按最长链查询
     * @return 代币余额信息
     */
    public Observable<JsonHolder> getTokenBalance(String address, String name, boolean isReal) {
        // The token name is sent in lower case, so "IOST" is requested as "iost".
        String lowerName = name.toLowerCase(Locale.ROOT);
        return getService()
            .getTokenBalance(address, lowerName, isReal)
            .compose(RxTransformers.applySchedulers())
            .map(new ResponseMapper());
    }

    /**
     * 获取API服务实例
     * 
     * @return API服务实例
     */
    public IostApiService getService() {
        if (apiService == null) {
            synchronized (ChainApi.class) {
                if (apiService == null) {
                    apiService = GsonHolder.getInstance().create(getBaseUrl(AppContext.getContext()), IostApiService.class);
                }
            }
        }

        return apiService;
    }

    /**
     * 获取RAM信息
     * 
     * @return RAM信息
     */
    public Observable<JsonHolder> getRamInfo() {
        return getService()
                .getRamInfo()
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }

    /**
     * 获取交易信息
     * 
     * @param txHash 交易哈希
     * @return 交易信息
     * @throws IOException IO异常
     */
    public final JsonHolder fetchTx(String txHash) throws IOException {
        String rawResponse = getRawResponse("getTxByHash/" + txHash);
        return new JsonHolder(rawResponse);
    }

    /**
     * 获取交易收据
     * 
     * @param txHash 交易哈希
     * @return 交易收据
     * @throws IOException IO异常
     */
    public final TxReceipt fetchTxReceipt(String txHash) throws IOException {
        String rawResponse = getRawResponse("getTxReceiptByTxHash/" + txHash);
        JsonHolder resp = new JsonHolder(rawResponse);
        return resp.toBean(TxReceipt.class);
    }

    /**
     * 获取投票人奖励
     * 
     * @param account 账户名称
     * @param byLongestChain 是否按最长链查询
     * @return 投票人奖励信息
     */
    public Observable<JsonHolder> getVoterBonus(String account, boolean byLongestChain) {
        return getService()
            .getVoterBonus(account, byLongestChain)
            .compose(RxTransformers.applySchedulers())
            .map(new ResponseMapper());
    }

    /**
     * 轮询获取交易收据
     * 
     * @param txHash 交易哈希
     * @param interval 轮询间隔(毫秒)
     * @param maxRetry 最大重试次数
     * @return 交易收据
     * @throws TimeoutException 超时异常
     */
    public final TxReceipt pollReceipt(String txHash, long interval, int maxRetry) throws TimeoutException {
        // Each failed try sleeps interval ms, even after the last try. With maxRetry <= 0 no
        // request is made and the timeout is thrown at once.
        for (int i = 0; i < maxRetry; ++i) {
            try {
                return fetchTxReceipt(txHash);
            } catch (IOException e) {
                try {
                    // An interrupt (a disposed subscription) keeps the thread's interrupt status
                    // and ends polling with the timeout below.
                    Thread.sleep(interval);
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // Reached after maxRetry tries have all failed with IOException, or on an interrupt.
        // Other exceptions propagate at once.
        throw new TimeoutException("polling result timeout");
    }

    /**
     * 异步获取交易收据
     * 
     * @param txHash 交易哈希
     * @return 交易收据的Observable
     */
    public Observable<TxReceipt> getTxReceiptAsync(final String txHash) {
        // The "" is only a seed value. The blocking poll runs inside map, so it executes on the
        // subscribeOn scheduler and not on the subscriber's thread.
        return Observable.just("")
                .map(new Function<String, TxReceipt>() {
                    @Override
                    public TxReceipt apply(String s) throws Exception {
                        // 30 tries at 1500 ms allow about 45 s of sleeping, plus request time,
                        // before the TimeoutException.
                        return pollReceiptStatic(ChainApi.this, txHash, 1500, 30);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 轮询提交状态
     * 
     * @param txHash 交易哈希
     * @param interval 轮询间隔(毫秒)
     * @param maxRetry 最大重试次数
     * @return 提交状态信息
     * @throws TimeoutException 超时异常
     */
    public final JsonHolder pollSubmit(String txHash, long interval, int maxRetry) throws TimeoutException {
        for (int i = 0; i < maxRetry; ++i) {
            try {
                // A missing "transaction" falls back to "{}", which makes tx_receipt null and
                // triggers a retry instead of an NPE.
                JsonHolder receipt = fetchTx(txHash).getObjectOrDefault("transaction", "{}").getObject("tx_receipt");
                // 收据尚未生成时继续轮询
                if (receipt == null || TextUtils.equals(receipt.toString(), "{}")) {
                    // Raising IOException sends the "not yet" case through the same
                    // sleep-and-retry path as network errors.
                    throw new IOException();
                }
                return receipt;
            } catch (IOException e) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw new TimeoutException("polling submit timeout");
    }

    /**
     * 异步轮询提交状态
     * 
     * @param txHash 交易哈希
     * @return 提交状态信息的Observable
     */
    public Observable<JsonHolder> pollSubmitAsync(final String txHash) {
        return Observable.just("")
                .map(new Function<String, JsonHolder>() {
                    @Override
                    public JsonHolder apply(String s) throws Exception {
                        // Only 4 tries at 1500 ms, so this gives up after about 6 s of sleeping.
                        return pollSubmitStatic(ChainApi.this, txHash, 1500, 4);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 静态方法：轮询提交状态
     * 
     * @param api API实例
     * @param txHash 交易哈希
     * @param interval 轮询间隔
     * @param maxRetry 最大重试次数
     * @return 提交状态信息
     * @throws TimeoutException 超时异常
     */
    public static JsonHolder pollSubmitStatic(ChainApi api, String txHash, long interval, int maxRetry) throws TimeoutException {
        return api.pollSubmit(txHash, interval, maxRetry);
    }

    /**
     * 静态方法：轮询交易收据
     * 
     * @param api API实例
     * @param txHash 交易哈希
     * @param interval 轮询间隔
     * @param maxRetry 最大重试次数
     * @return 交易收据
     * @throws TimeoutException 超时异常
     */
    public static TxReceipt pollReceiptStatic(ChainApi api, String txHash, long interval, int maxRetry) throws TimeoutException {
        return api.pollReceipt(txHash, interval, maxRetry);
    }
}
