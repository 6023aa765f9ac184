// Stand-in for the KeyPal device manager (Bluetooth scan and pairing in the app): holds the one
// connected stand-in device, which answers for every KeyPal wallet.
package com.fenmenix.keypal.helper;

import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.keypal.model.KeyPalDevice;

public class DeviceHelper {

    private static final DeviceHelper instance = new DeviceHelper();

    private KeyPalDevice device;

    public static DeviceHelper getInstance() {
        return instance;
    }

    public synchronized void connect(KeyPalDevice device) {
        this.device = device;
    }

    /**
     * The connected device; null when none is connected.
     */
    public synchronized KeyPalDevice getDevice(WalletData wallet) {
        return device;
    }
}
