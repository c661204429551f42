// Stand-in for the icintech lock SDK's set-WiFi command.
package com.icintech.liblock.request;

public class SetWifiRequest extends AbsRequest {
    private String wifiSSID;
    private String wifiPWD;

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public String getWifiPWD() {
        return wifiPWD;
    }

    public void setWifiPWD(String wifiPWD) {
        this.wifiPWD = wifiPWD;
    }
}
