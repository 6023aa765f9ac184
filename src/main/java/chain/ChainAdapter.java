package chain;

import com.fenmenix.mode.Blockchain;

public abstract class ChainAdapter<T extends ChainSetting> implements ChainHandler {

    public Blockchain chain;
    public T config;

    public ChainAdapter(Blockchain chain, T config) {
        this.chain = chain;
        this.config = config;
    }

    @Override
    public Blockchain getBlockchain() {
        return chain;
    }

    @Override
    public int getChainId() {
        // The chain id is the chain's hid.
        return chain.getHid();
    }
}
