package app.startup;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * State of EnvironmentCheck kind 1: whether the connected Wi-Fi network is unsecured (open or WEP).
 */
public class WifiConnector extends CheckState {
    public WifiConnector(app.usage.ContextHolder context) {
        super(context);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void transformBytes(byte[] data, byte[] key) {
    }

    /** SDK 31 and later: the connection's own security type. */
    public boolean checkConnectionInfo(WifiInfo info) {
        int type = info.getCurrentSecurityType();
        return unsecured(type == WifiInfo.SECURITY_TYPE_OPEN || type == WifiInfo.SECURITY_TYPE_WEP, info);
    }

    /** Before SDK 31: the key management of the saved network that the connection uses. */
    @SuppressWarnings("deprecation")
    public boolean connectToSavedNetwork(WifiInfo info, WifiManager manager) {
        List<WifiConfiguration> networks = manager.getConfiguredNetworks();
        if (networks != null) {
            for (WifiConfiguration network : networks) {
                if (network.networkId == info.getNetworkId()) {
                    return unsecured(network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE), info);
                }
            }
        }
        return false;
    }

    private boolean unsecured(boolean unsecured, WifiInfo info) {
        if (unsecured) {
            record("unsecuredWifi", info.getSSID());
        }
        return unsecured;
    }
}
