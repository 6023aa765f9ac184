package app.chain.rpc;

import iost.model.account.Account;
import iost.model.transaction.Transaction;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

/**
 * IOST区块链API服务接口
 * 
 * 定义了与IOST区块链交互的各种API接口
 */
public interface IostApiService {

    /**
     * 交易查询结果类
     */
    class TxByHashResult {
        /** 哈希值 */
        public String hash;
        /** 交易信息 */
        public Transaction transaction;
    }

    /**
     * 发送交易
     * 
     * @param params 交易参数
     * @return 发送结果
     */
    @POST("sendTx")
    Observable<Response<ResponseBody>> sendTx(@Body Map<String, Object> params);

    /**
     * 获取链信息
     * 
     * @return 链信息响应
     */
    @GET("getChainInfo")
    Observable<Response<ResponseBody>> getChainInfo();

    /**
     * 获取账户信息
     * 
     * @param account 账户名称
     * @param byLongestChain 是否按最长链查询
     * @return 账户信息响应
     */
    @GET("/getAccount/{name}/{by_longest_chain}")
    Observable<Response<ResponseBody>> getAccountByName(@Path("name") String account, @Path("by_longest_chain") boolean byLongestChain);

    /**
     * 查询账户
     * 
     * @param params 查询参数
     * @return 账户信息
     */
    @GET("getAccount")
    Observable<Account> queryAccount(@QueryMap Map<String, Object> params);

    /**
     * 获取交易收据
     * 
     * @param params 查询参数
     * @return 交易收据响应
     */
    @GET("getTxReceiptByTxHash")
    Observable<Response<ResponseBody>> getTxReceipt(@QueryMap Map<String, Object> params);

    /**
     * 根据哈希获取交易
     * 
     * @param params 查询参数
     * @return 交易信息
     */
    @GET("getTxByHash")
    Observable<TxByHashResult> getTxByHash(@QueryMap Map<String, Object> params);

    /**
     * 获取合约信息
     * 
     * @param id 合约ID
     * @param byLongestChain 是否按最长链查询
     * @return 合约信息响应
     */
    @GET("getContract/{id}/{by_longest_chain}")
    Observable<Response<ResponseBody>> getContract(@Path("id") String id, @Path("by_longest_chain") boolean byLongestChain);

    /**
     * 获取账户信息
     * 
     * @param id 账户ID
     * @param flag 标识
     * @return 账户信息响应
     */
    @GET("getAccount/{account}/{flag}")
    Observable<Response<ResponseBody>> getAccount(@Path("account") String id, @Path("flag") int flag);

    /**
     * 获取代币余额
     * 
     * @param account 账户名称
     * @param name 代币名称
     * @param byLongestChain 是否按最长链查询
     * @return 代币余额响应
     */
    @GET("getTokenBalance/{account}/{token}/{by_longest_chain}")
    Observable<Response<ResponseBody>> getTokenBalance(@Path("account") String account, @Path("token") String name, @Path("by_longest_chain") boolean byLongestChain);

    /**
     * 获取投票人奖励
     * 
     * @param account 账户名称
     * @param byLongestChain 是否按最长链查询
     * @return 投票人奖励响应
     */
    @GET("getVoterBonus/{name}/{by_longest_chain}")
    Observable<Response<ResponseBody>> getVoterBonus(@Path("name") String account, @Path("by_longest_chain") boolean byLongestChain);

    /**
     * 获取候选人奖励
     * 
     * @param account 账户名称
     * @param byLongestChain 是否按最长链查询
     * @return 候选人奖励响应
     */
    @GET("getCandidateBonus/{name}/{by_longest_chain}")
    Observable<Response<ResponseBody>> getCandidateBonus(@Path("name") String account, @Path("by_longest_chain") boolean byLongestChain);

    /**
     * 发送POST请求到指定URL
     * 
     * @param url 目标URL
     * @param body 请求体
     * @return 响应数据
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST
    Observable<Response<ResponseBody>> postToUrl(@Url String url, @Body RequestBody body);

    /**
     * 获取账户详情
     * 
     * @param account 账户名称
     * @return 账户详情响应
     */
    @GET("accounts/{account}")
    Observable<Response<ResponseBody>> getAccountDetails(@Path("account") String account);

    /**
     * 获取RAM信息
     * 
     * @return RAM信息响应
     */
    @GET("getRAMInfo")
    Observable<Response<ResponseBody>> getRamInfo();
}
