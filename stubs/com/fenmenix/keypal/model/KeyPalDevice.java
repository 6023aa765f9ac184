// Stand-in for the KeyPal hardware wallet (reached over Bluetooth in the app): a device that holds
// its own mnemonic and derives its keys from it, as the real device does inside.
package com.fenmenix.keypal.model;

public class KeyPalDevice {

    private final String name;
    private final String mnemonic;

    public KeyPalDevice(String name, String mnemonic) {
        this.name = name;
        this.mnemonic = mnemonic;
    }

    public String getName() {
        return name;
    }

    public String getMnemonic() {
        return mnemonic;
    }
}
