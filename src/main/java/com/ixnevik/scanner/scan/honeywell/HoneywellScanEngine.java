package com.ixnevik.scanner.scan.honeywell;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

/**
 * Honeywell engines: menu commands are text after the SYN M CR prefix and end in "!"; SYN T CR
 * starts a read and SYN U CR stops it.
 */
public class HoneywellScanEngine extends ScanEngine {
    public static final byte[] PREFIX = { 0x16, 'M', 0x0D };
    private static final byte[] TRIGGER_ON = { 0x16, 'T', 0x0D };
    private static final byte[] TRIGGER_OFF = { 0x16, 'U', 0x0D };

    public HoneywellScanEngine(ScannerService service) {
        super(service, 1002);
    }

    private static byte[] menu(String command) {
        return (new String(PREFIX) + command + "!").getBytes();
    }

    @Override
    protected byte[] startReadCommand() {
        return TRIGGER_ON;
    }

    @Override
    protected byte[] stopReadCommand() {
        return TRIGGER_OFF;
    }

    /** Manual trigger for single reads, presentation mode for continuous ones. */
    @Override
    protected byte[] scanModeCommand(int scanMode) {
        return menu(scanMode == SCAN_MODE_CONTINUOUS ? "TRGMOD3" : "TRGMOD0");
    }

    @Override
    protected byte[] laserTimeoutCommand(int timeoutMs) {
        return menu("TRGSTO" + timeoutMs);
    }

    @Override
    protected byte[] factoryDefaultsCommand() {
        return menu("DEFALT");
    }
}
