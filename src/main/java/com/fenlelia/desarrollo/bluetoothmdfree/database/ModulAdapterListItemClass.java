package com.fenlelia.desarrollo.bluetoothmdfree.database;

/**
 * One paired Bluetooth device listed by DialogSetModuleB: its name and its MAC address.
 */
public class ModulAdapterListItemClass {

    private String name;
    private String mac;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
