package xmss;

/**
 * Builds XMSS tree roots: each leaf is a WOTS public key compressed by an l-tree, and leaves are
 * merged pairwise into the root.
 */
public class XmssTree {

    public static class Address {
        public int layer;
        public long tree;
        public long index;

        public Address() {

        }

        /**
         * Copies all three fields, so the copy's index can be advanced without moving the caller's
         * address.
         */
        public Address(Address other) {
            layer = other.layer;
            tree = other.tree;
            index = other.index;
        }
    }

    public static void generatePublicKey(
            Hasher hasher,
            byte[] publicKey, int offset,
            byte[] p, int pOffset,
            byte[] secretSeed,
            Address address
    ) {
        byte[] seed = new byte[32];

        // derive the WOTS key seed from the secret seed and the address
        Prf.deriveKeySeed(hasher, seed, 0, secretSeed, address);

        // 67 chains of 32 bytes each, 67 * 32 = 2144.
        byte[] pk = new byte[Wots.keySize];

        // compute public wots key
        Wots wots = new Wots();
        wots.computePublicKey(hasher, pk, 0, seed, 0, p, pOffset);

        // compute the root of the public l-tree
        computeRoot(hasher, publicKey, offset, pk, 0, p, pOffset);
    }

    /**
     * Compresses Wots.len 32-byte nodes in src into one root at dst. src is overwritten. Level h
     * hashes with the 64-byte pair at p + 2 * h * 32.
     */
    public static void computeRoot(
            Hasher hasher,
            byte[] dst, int dstOffset,
            byte[] src, int srcOffset,
            byte[] p, int pOffset
    ) {
        int n = Wots.len;

        for (int h = 0; h < Wots.logLen; h++) {

            // Pair i is written to slot i while slots 2i and later are read, so later pairs are
            // never overwritten before they are used.
            for (int i = 0; i < (n >>> 1); i++) {
                hasher.hashNodes(src, srcOffset + i * 32,
                        src, srcOffset + (i * 2) * 32,
                        p, pOffset + (2 * h * 32));
            }

            // last vertex with odd index only gets promoted to the next level of the l-tree
            if ((n & 1) != 0) {
                // With 67 nodes, 33 pairs fill slots 0..32 and node 66 moves to slot 33, giving
                // 34. The counts run 67, 34, 17, 9, 5, 3, 2, 1, which is exactly logLen = 7
                // levels.
                System.arraycopy(src, srcOffset + (n - 1) * 32,
                        src, srcOffset + (n >>> 1) * 32
                        , 32);
                n = (n >>> 1) + 1;

            } else {
                n = n >>> 1;
            }
        }
        // After the last level the root sits in slot 0.
        System.arraycopy(src, srcOffset, dst, dstOffset, 32);
    }


    // The seed is a secret value used to generate all the key pairs.
    // Each WOTS key seed is derived from it together with the address of the leaf.
    //
    // ots_index is the start index of the computation
    // ots_count is the number of leaves that will be computed
    public static void treeHash(
            Hasher hasher,
            byte[] publicKey, int pOffset,
            int h,
            byte[] seed,
            Address address,
            byte[] p, int p_offset
    ) {

        // Works on a copy so the caller's address index is left as it was.
        Address adrs = new Address(address);
        // A stack of at most h + 1 nodes is enough, because equal-height neighbours are merged as
        // soon as both exist.
        byte[] treeStack = new byte[(h + 1) * 32];
        int[] levels = new int[h + 1];
        int stackOffset = 0;
        int levels_offset = 0;

        // start index
        int ots_index = 0;
        // 2^h leaves starting at address.index. h must stay below 31 for the shift to hold.
        int ots_count = 1 << h;
        long ots_addr_index = adrs.index + ots_index;
        int ots_addr_end = (int) (ots_addr_index + ots_count);

        while (adrs.index < ots_addr_end) {

            // Derive key pair
            generatePublicKey(hasher, treeStack, stackOffset * 32, p, p_offset, seed, adrs);

            // maintain stack height counter
            levels[stackOffset + levels_offset] = 0;
            stackOffset++;

            // while the two top-most nodes are of equal height
            while (stackOffset > 1 && levels[stackOffset - 1 + levels_offset] == levels[stackOffset - 2 + levels_offset]) {

                // Tree levels use the key pairs in p that follow the logLen l-tree pairs, so
                // height 0 uses pair 7.
                int layer = Wots.logLen + levels[stackOffset - 1 + levels_offset];
                hasher.hashNodes(
                        treeStack, 32 * (stackOffset - 2),
                        treeStack, 32 * (stackOffset - 2),
                        p, p_offset + layer * 2 * 32);

                // increase height counter
                levels[stackOffset - 2 + levels_offset]++;

                // Two equal-height nodes become one node that is one level higher.
                stackOffset--;
            }

            adrs.index++;
        }

        // After all 2^h leaves the stack holds a single node, the root.
        System.arraycopy(treeStack, 0, publicKey, pOffset, 32);
    }
};
