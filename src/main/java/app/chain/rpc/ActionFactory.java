package app.chain.rpc;

import iost.model.transaction.Action;

import java.util.ArrayList;
import java.util.List;

import json.AmountUtils;
import json.JsonHolder;
import json.TokenContracts;

/**
 * 动作工厂类
 * 
 * 用于构建IOST区块链的各种Action对象
 */
public class ActionFactory {

    /**
     * 构建分配权限的Actions
     * 
     * @param account 账户名称
     * @param name 权限名称
     * @param key 公钥
     * @param weight 权重
     * @return Action列表
     */
    public static List<Action> buildAssignPermission(String account, String name, String key, int weight) {
        // Each builder returns a new mutable list that the caller owns and may extend.
        List<Action> actions = new ArrayList<Action>();
        actions.add(new Action("auth.iost", "assignPermission", encodeArgs(account, name, key, weight)));
        return actions;
    }

    /**
     * 构建提取Actions
     * 
     * @param account 账户名称
     * @return Action列表
     */
    public static List<Action> buildWithdrawActions(String account) {
        List<Action> actions = new ArrayList<Action>();
        // One list withdraws the same account both as voter and as candidate, in that order.
        actions.add(new Action("vote_producer.iost", "voterWithdraw", encodeArgs(account)));
        actions.add(new Action("vote_producer.iost", "candidateWithdraw", encodeArgs(account)));
        return actions;
    }

    /**
     * 构建购买RAM的Actions
     * 
     * @param account 账户名称
     * @param toAccount 目标账户
     * @param amount 数量
     * @return Action列表
     */
    public static List<Action> buildBuyRamActions(String account, String toAccount, long amount) {
        List<Action> actions = new ArrayList<Action>();
        actions.add(new Action("ram.iost", "buy", encodeArgs(account, toAccount, amount)));
        return actions;
    }

    /**
     * 构建候选人提取Actions
     * 
     * @param name 候选人名称
     * @return Action列表
     */
    public static List<Action> buildCandidateWithdraw(String name) {
        List<Action> actions = new ArrayList<>();
        actions.add(new Action("vote_producer.iost", "candidateWithdraw", encodeArgs(name)));
        return actions;
    }

    /**
     * 构建注册Actions
     * 
     * @param fromAccount 发送方账户
     * @param toAccount 目标账户
     * @param pubActive 公钥active
     * @param pubOwner 公钥owner
     * @param initRam 初始ram
     * @param gasPledge gas质押量
     * @return Action列表
     */
    public static List<Action> buildSignUpActions(String fromAccount, String toAccount,
                                                  String pubActive, String pubOwner,
                                                  long initRam, int gasPledge) {
        List<Action> actions = new ArrayList<Action>();
        // The list order is signUp, then ram buy, then gas pledge; callers send it as one request.
        actions.add(new Action("auth.iost", "signUp", encodeArgs(fromAccount, pubActive, pubOwner)));
        actions.add(new Action("ram.iost", "buy", encodeArgs(toAccount, fromAccount, initRam)));
        // gasPledge is sent as a string (10 becomes "10"), while initRam stays numeric.
        actions.add(new Action("gas.iost", "pledge", encodeArgs(toAccount, fromAccount, "" + gasPledge)));

        return actions;
    }

    /**
     * 编码参数为JSON字符串
     * 
     * @param args 参数列表
     * @return JSON字符串
     */
    public static String encodeArgs(Object... args) {
        // Argument order matters: every builder passes contract arguments positionally, so
        // reordering parameters changes the call.
        JsonHolder holder = new JsonHolder(args);
        return holder.toString();
    }

    /**
     * 构建质押Actions
     * 
     * @param fromAccount 发送方账户
     * @param toAccount 目标账户
     * @param amount 数量
     * @return Action列表
     */
    public static List<Action> buildPledgeActions(String fromAccount, String toAccount, double amount) {
        List<Action> actions = new ArrayList<Action>();
        // The amount goes through AmountUtils.toPlainString, unlike vote and unvote, which cut it
        // to a whole number.
        actions.add(new Action("gas.iost", "pledge", encodeArgs(fromAccount, toAccount, AmountUtils.toPlainString(amount))));
        return actions;
    }

    /**
     * 构建撤销权限的Actions
     * 
     * @param fromAccount 发送方账户
     * @param permissionName 权限名称
     * @param publicKey 公钥
     * @return Action列表
     */
    public static List<Action> buildRevokePermission(String fromAccount, String permissionName, String publicKey) {
        List<Action> actions = new ArrayList<Action>();
        actions.add(new Action("auth.iost", "revokePermission", encodeArgs(fromAccount, permissionName, publicKey)));
        return actions;
    }

    /**
     * 构建卖出RAM的Actions
     * 
     * @param fromAccount 发送方账户
     * @param toAccount 目标账户
     * @param amount 数量
     * @return Action列表
     */
    public static List<Action> buildSellRamActions(String fromAccount, String toAccount, long amount) {
        List<Action> actions = new ArrayList<Action>();
        actions.add(new Action("ram.iost", "sell", encodeArgs(fromAccount, toAccount, amount)));
        return actions;
    }

    /**
     * 构建转账Actions
     * 
     * @param holder 转账信息
     * @return Action列表
     */
    public static List<Action> buildTransferActions(JsonHolder holder) {
        List<Action> actions = new ArrayList<Action>();
        String from = holder.getString("from");
        String to = holder.getString("to");
        String amount = holder.getString("value");
        String tokenName = holder.getString("tokenName");
        String memo = holder.getString("remark");
        String tokenAddress = holder.getString("contractAccount");
        // The target contract comes from "contractAccount", while the first argument comes from
        // tokenName; the amount is read from "value" and the memo from "remark".
        actions.add(new Action(tokenAddress,
                "transfer", encodeArgs(TokenContracts.contractOf(tokenName), from, to, amount, memo)));
        return actions;
    }

    /**
     * 构建取消投票的Actions
     * 
     * @param voter 投票人
     * @param destination 目标账户
     * @param amount 数量
     * @return Action列表
     */
    public static List<Action> buildUnvoteActions(String voter, String destination, double amount) {
        List<Action> actions = new ArrayList<>();
        // The cast drops the fraction toward zero: 12.9 becomes "12" and -1.5 becomes "-1".
        actions.add(new Action("vote_producer.iost", "unvote", encodeArgs(voter, destination, String.valueOf((long) amount))));
        return actions;
    }

    /**
     * 构建解除质押Actions
     * 
     * @param fromAccount 发送方账户
     * @param toAccount 目标账户
     * @param amount 数量
     * @return Action列表
     */
    public static List<Action> buildUnpledgeActions(String fromAccount, String toAccount, double amount) {
        List<Action> actions = new ArrayList<Action>();
        actions.add(new Action("gas.iost", "unpledge", encodeArgs(fromAccount, toAccount, AmountUtils.toPlainString(amount))));
        return actions;
    }

    /**
     * 构建更新权限的Actions
     * 
     * @param account 账户名称
     * @param targetPermission 目标权限
     * @param comparePermission 要撤销的公钥
     * @param publicKey 公钥
     * @param weight 权重
     * @return Action列表
     */
    public static List<Action> buildPermissionUpdate(String account, String targetPermission, String comparePermission, String publicKey, int weight) {
        List<Action> actions = new ArrayList<Action>();
        // The revoke is always placed before the assign. Here comparePermission is the key being
        // revoked, and only the assign carries a weight.
        actions.add(new Action("auth.iost", "revokePermission", encodeArgs(account, targetPermission, comparePermission)));
        actions.add(new Action("auth.iost", "assignPermission", encodeArgs(account, targetPermission, publicKey, weight)));
        return actions;
    }

    /**
     * 构建投票的Actions
     * 
     * @param voter 投票人
     * @param destination 目标账户
     * @param amount 数量
     * @return Action列表
     */
    public static List<Action> buildVoteActions(String voter, String destination, double amount) {
        List<Action> actions = new ArrayList<>();
        // As in unvote, the amount is cut to a whole number: 100.7 becomes "100".
        actions.add(new Action("vote_producer.iost", "vote", encodeArgs(voter, destination, String.valueOf((long)amount))));
        return actions;
    }

    /**
     * 构建投票人提取Actions
     * 
     * @param name 名称
     * @return Action列表
     */
    public static List<Action> buildVoterWithdraw(String name) {
        List<Action> actions = new ArrayList<>();
        actions.add(new Action("vote_producer.iost", "voterWithdraw", encodeArgs(name)));
        return actions;
    }
}
