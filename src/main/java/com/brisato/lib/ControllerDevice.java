/*
 * Value holder built once per device element; both fields are set only in the constructor and are
 * then read back through the getters.
 */
package com.brisato.lib;

/**
 * One controller entry of the key map file: the device name and its driver type, as KeyMapParser
 * reads them from a device element.
 */
public class ControllerDevice {
    private String deviceName;
    private int driverType;

    public ControllerDevice(String deviceName, int driverType) {
        this.deviceName = deviceName;
        this.driverType = driverType;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public int getDriverType() {
        return this.driverType;
    }
}
