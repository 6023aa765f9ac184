/*
 * Builds Cosmos transaction JSON with CosmosMsgFactory from request fields and a ChainConfig
 * lambda, and checks the chain id, fee, message type and addresses each builder writes.
 */
package app.cosmos.builder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import json.JsonHolder;

@RunWith(RobolectricTestRunner.class)
public class CosmosMsgFactoryTest {

    /**
     * The lambda ignores its context argument, so every build gets cosmoshub-4.
     */
    private final ChainConfig hub = context -> "cosmoshub-4";

    @Test
    public void transferCarriesChainIdFeeAndOneMsgSend() {
        JsonHolder root = new JsonHolder("{\"from\":\"cosmos1a\",\"to\":\"cosmos1b\",\"value\":\"1000\","
                + "\"gasLimit\":\"200000\",\"gasPrice\":\"0.025\",\"memo\":\"m\"}");
        JsonHolder tx = CosmosMsgFactory.buildTransfer(root, hub);
        assertEquals("cosmoshub-4", tx.getString("chain_id"));
        assertEquals("m", tx.getString("memo"));
        JsonHolder fee = tx.getObject("fee");
        assertEquals("200000", fee.getString("gas"));
        // The fee is gasLimit times gasPrice in uatom: 200000 × 0.025 = 5000.
        assertEquals("5000", fee.getArray("amount").getObjectAt(0).getString("amount"));
        assertEquals("uatom", fee.getArray("amount").getObjectAt(0).getString("denom"));
        JsonHolder msg = tx.getArray("MsgSends").getObjectAt(0);
        assertEquals("/cosmos.bank.v1beta1.MsgSend", msg.getString("type"));
        assertEquals("cosmos1b", msg.getObject("MsgSend").getString("to_address"));
        assertEquals("1000", msg.getObject("MsgSend").getArray("amount").getObjectAt(0).getString("amount"));
    }

    @Test
    public void stakingMessagesNameTheValidator() {
        JsonHolder root = new JsonHolder("{\"from\":\"cosmos1a\",\"validator_addr\":\"cosmosvaloper1v\",\"amount\":\"7\"}");
        JsonHolder delegate = CosmosMsgFactory.buildDelegate(root, hub).getArray("MsgSends").getObjectAt(0);
        assertEquals("/cosmos.staking.v1beta1.MsgDelegate", delegate.getString("type"));
        // Unlike MsgSend, the delegate amount is a single object, not an array.
        assertEquals("7", delegate.getObject("MsgSend").getObject("amount").getString("amount"));
        JsonHolder undelegate = CosmosMsgFactory.buildUndelegate(root, hub).getArray("MsgSends").getObjectAt(0);
        assertEquals("/cosmos.staking.v1beta1.MsgUndelegate", undelegate.getString("type"));
        JsonHolder withdraw = CosmosMsgFactory.buildWithdrawReward(root, hub);
        assertEquals("cosmosvaloper1v", withdraw.getArray("MsgSends").getObjectAt(0).getObject("MsgSend").getString("validator_address"));
        // With no gas fields in the request, the withdrawal fee amount is 0.
        assertEquals("0", withdraw.getObject("fee").getArray("amount").getObjectAt(0).getString("amount"));
    }

    @Test
    public void withdrawAllMakesOneMessagePerValidatorAndSkipsEmptyOnes() {
        JsonHolder root = new JsonHolder("{\"from\":\"cosmos1a\",\"validator_addr\":[\"v1\",\"\",\"v2\"]}");
        JsonHolder tx = CosmosMsgFactory.buildWithdrawAllRewards(root, hub);
        // Three validator entries give two messages because the empty one is skipped, which puts
        // v2 at index 1.
        assertEquals(2, tx.getArray("MsgSends").size());
        assertEquals("v2", tx.getArray("MsgSends").getObjectAt(1).getObject("MsgSend").getString("validator_address"));
        // The request has no memo, so this memo is the builder's own.
        assertEquals("withdraw from ExampleWallet", tx.getString("memo"));
    }

    /**
     * A gasPrice that is not a number is not defaulted; parsing it throws NumberFormatException
     * out of buildTransfer.
     */
    @Test(expected = NumberFormatException.class)
    public void aGasPriceThatIsNoNumberIsRefused() {
        CosmosMsgFactory.buildTransfer(new JsonHolder("{\"gasPrice\":\"cheap\",\"gasLimit\":\"1\"}"), hub);
    }
}
