package com.ixnevik.scanner.scan;

/**
 * Receives what the scan engine sends on the serial port.
 */
public interface SerialPortDataListener {
    void onSerialPortData(String data);
}
