/*
 * Self-typed builder base: the setters store a DappInfo or a type code and return this, cast to T,
 * so calls can be chained.
 */
package dapp;

public class Builder<T extends Builder> {
    public DappInfo info;
    public int type = ResultCode.STATE_FIRST;

    public T setInfo(DappInfo info) {
        this.info = info;
        return (T) this;
    }

    public T setType(int type) {
        this.type = type;
        return (T) this;
    }
}
