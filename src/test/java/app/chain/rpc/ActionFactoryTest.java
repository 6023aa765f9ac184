/*
 * Checks that ActionFactory turns transfer, sign-up, vote, pledge, permission and withdraw
 * requests into lists of Action objects. Each test calls a static builder and compares the
 * contract, action name or serialized JSON-array data exactly, so any change to argument order,
 * quoting or number formatting fails here.
 */
package app.chain.rpc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import iost.model.transaction.Action;
import json.JsonHolder;

@RunWith(RobolectricTestRunner.class)
public class ActionFactoryTest {

    @Test
    public void transferCallsTheTokenContractWithPositionalArguments() {
        JsonHolder holder = new JsonHolder("{\"from\":\"alice\",\"to\":\"bob\",\"value\":\"1.5\","
                + "\"tokenName\":\"IOST\",\"remark\":\"hi\",\"contractAccount\":\"token.iost\"}");
        List<Action> actions = ActionFactory.buildTransferActions(holder);
        assertEquals(1, actions.size());
        assertEquals("token.iost", actions.get(0).contract);
        assertEquals("transfer", actions.get(0).action_name);
        // The token name is lower-cased from IOST to iost and comes first, followed by from, to,
        // the value string as given and the remark; the holder's contractAccount becomes the
        // action's contract.
        assertEquals("[\"iost\",\"alice\",\"bob\",\"1.5\",\"hi\"]", actions.get(0).data);
    }

    @Test
    public void signUpBuysRamAndPledgesGasInOrder() {
        List<Action> actions = ActionFactory.buildSignUpActions("alice", "bob", "PUB_A", "PUB_O", 1024, 10);
        assertEquals(3, actions.size());
        assertEquals("[\"alice\",\"PUB_A\",\"PUB_O\"]", actions.get(0).data);
        assertEquals("ram.iost", actions.get(1).contract);
        // Three actions in order: account creation with both keys, then the RAM purchase with 1024
        // as an unquoted number, then the gas pledge with 10 as a quoted string; the payer bob
        // comes before the new account alice in both.
        assertEquals("[\"bob\",\"alice\",1024]", actions.get(1).data);
        assertEquals("[\"bob\",\"alice\",\"10\"]", actions.get(2).data);
    }

    @Test
    public void votePledgeAndPermissionsFormatTheirArguments() {
        // A vote of 100.7 is written as "100", so the fraction is dropped rather than rounded up,
        // while a pledge keeps 2.5 unchanged.
        assertEquals("[\"alice\",\"node1\",\"100\"]", ActionFactory.buildVoteActions("alice", "node1", 100.7).get(0).data);
        assertEquals("[\"alice\",\"bob\",\"2.5\"]", ActionFactory.buildPledgeActions("alice", "bob", 2.5).get(0).data);
        List<Action> update = ActionFactory.buildPermissionUpdate("alice", "active", "OLD", "NEW", 100);
        assertEquals("revokePermission", update.get(0).action_name);
        // A permission update is two actions, the revoke of the old key first and then the
        // assignment of the new key with the weight 100 left unquoted.
        assertEquals("[\"alice\",\"active\",\"NEW\",100]", update.get(1).data);
        List<Action> withdraw = ActionFactory.buildWithdrawActions("alice");
        assertEquals("voterWithdraw", withdraw.get(0).action_name);
        assertEquals("candidateWithdraw", withdraw.get(1).action_name);
    }

    @Test(expected = NumberFormatException.class)
    public void pledgeOfNotANumberIsRefused() {
        // NaN cannot be written as an amount, so the builder throws instead of returning an
        // action.
        ActionFactory.buildPledgeActions("alice", "bob", Double.NaN);
    }
}
