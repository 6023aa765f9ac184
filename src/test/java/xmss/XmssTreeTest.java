/*
 * Rebuilds by hand what XmssTree computes: a height-2 tree hash over four leaves from index 4, and
 * the l-tree root that folds the 67 nodes of a WOTS public key into one. Both references use
 * Hasher.hashNodes with each level's parameter bytes at a fixed offset into p, so the tests pin
 * down which offset each level uses and how an odd node is carried up.
 */
package xmss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmssTreeTest {

    @Test
    public void treeHashMergesTheLeafRoots() {
        Hasher hasher = new Hasher();
        byte[] secretSeed = WotsTest.filled(32, 5);
        byte[] p = WotsTest.filled(9 * 64, 6);
        XmssTree.Address address = new XmssTree.Address();
        address.index = 4;

        byte[] root = new byte[32];
        XmssTree.treeHash(hasher, root, 0, 2, secretSeed, address, p, 0);

        // Four leaves (indexes 4..7), each a WOTS public key compressed by the l-tree.
        byte[] leaves = new byte[4 * 32];
        // A copy, so advancing leaf.index leaves address alone; the last assertion checks that
        // treeHash also leaves address.index at 4.
        XmssTree.Address leaf = new XmssTree.Address(address);
        for (int i = 0; i < 4; i++, leaf.index++) {
            XmssTree.generatePublicKey(hasher, leaves, i * 32, p, 0, secretSeed, leaf);
        }
        // The first level hashes leaves 0 with 1 and 2 with 3, using p at 7 * 64; the root hash
        // uses 8 * 64.
        hasher.hashNodes(leaves, 0, leaves, 0, p, 7 * 64);
        hasher.hashNodes(leaves, 32, leaves, 64, p, 7 * 64);
        byte[] expected = new byte[32];
        hasher.hashNodes(expected, 0, leaves, 0, p, 8 * 64);

        assertArrayEquals(expected, root);
        assertEquals(4, address.index);
    }

    @Test
    public void lTreeRootOfAKnownPublicKey() {
        Hasher hasher = new Hasher();
        byte[] seed = WotsTest.filled(32, 8);
        byte[] p = WotsTest.filled(15 * 32, 9);
        byte[] publicKey = new byte[Wots.keySize];
        new Wots().computePublicKey(hasher, publicKey, 0, seed, 0, p, 0);
        byte[] copy = publicKey.clone();

        byte[] root = new byte[32];
        XmssTree.computeRoot(hasher, root, 0, publicKey, 0, p, 0);

        // 67 nodes: 33 pairs plus node 66 carried up, and so on down to one node.
        byte[][] level = new byte[67][];
        for (int i = 0; i < 67; i++) {
            level[i] = java.util.Arrays.copyOfRange(copy, i * 32, i * 32 + 32);
        }
        // Level h hashes with p at 2 * h * 32; 67 nodes shrink to 34, 17, 9, 5, 3, 2 and 1, so h
        // runs from 0 to 6.
        for (int h = 0; level.length > 1; h++) {
            byte[][] next = new byte[(level.length + 1) / 2][];
            for (int i = 0; i < level.length / 2; i++) {
                byte[] pair = new byte[64];
                System.arraycopy(level[2 * i], 0, pair, 0, 32);
                System.arraycopy(level[2 * i + 1], 0, pair, 32, 32);
                next[i] = new byte[32];
                hasher.hashNodes(next[i], 0, pair, 0, p, 2 * h * 32);
            }
            // An odd last node moves up unhashed, as node 66 does on the first level.
            if (level.length % 2 == 1) {
                next[next.length - 1] = level[level.length - 1];
            }
            level = next;
        }
        assertArrayEquals(level[0], root);
    }
}
