/*
 * Turns ScanEngine's requests into SSI packet bytes. Packets without data (revision request, start
 * decode, stop decode and defaults) are built once as constants. Parameter packets for trigger
 * mode and laser time are built on each call. ScanEngine decides when each command is sent. The
 * protected constructor lets a subclass reuse these packets under its own type number.
 */
package com.ixnevik.scanner.scan.moto;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

/**
 * Motorola engines, spoken to in SSI packets: length, opcode, source, status, data, and a two-byte
 * checksum that is the two's complement of the sum of the other bytes.
 */
public class MotoScanEngine extends ScanEngine {
    private static final int SOURCE_HOST = 0x04;
    private static final int STATUS_PERMANENT = 0x08;
    private static final int NO_BEEP = 0xFF;
    private static final int PARAM_LASER_ON_TIME = 0x88;
    private static final int PARAM_TRIGGER_MODE = 0x8A;
    private static final int TRIGGER_HOST = 0x08;
    private static final int TRIGGER_CONTINUOUS = 0x04;

    public static final byte[] REQUEST_REVISION = packet(0xA3, 0);
    private static final byte[] START_DECODE = packet(0xE4, 0);
    private static final byte[] STOP_DECODE = packet(0xE5, 0);
    private static final byte[] PARAM_DEFAULTS = packet(0xC8, 0);

    public MotoScanEngine(ScannerService service) {
        this(service, 1001);
    }

    protected MotoScanEngine(ScannerService service, int type) {
        super(service, type);
    }

    /**
     * Builds the packet from data bytes d1..dn. The first byte is the length n+4, which counts
     * every byte except the two checksum bytes. Then come the opcode, the source, the status, the
     * data bytes and the checksum. Example: opcode 0xE4 with no data gives 04 E4 04 00; these sum
     * to 0xEC, so the checksum is FF 14.
     */
    private static byte[] packet(int opcode, int status, int... data) {
        byte[] packet = new byte[data.length + 6];
        packet[0] = (byte) (data.length + 4);
        packet[1] = (byte) opcode;
        packet[2] = SOURCE_HOST;
        packet[3] = (byte) status;
        for (int i = 0; i < data.length; i++) {
            packet[4 + i] = (byte) data[i];
        }
        int sum = 0;
        for (int i = 0; i < packet.length - 2; i++) {
            // Each byte is masked with 0xFF so that values above 0x7F add as unsigned numbers
            // instead of negative ones.
            sum += packet[i] & 0xFF;
        }
        // The high and low bytes of -sum are stored, so adding this 16-bit checksum to the byte
        // sum gives 0 modulo 65536.
        packet[packet.length - 2] = (byte) (-sum >> 8);
        packet[packet.length - 1] = (byte) -sum;
        return packet;
    }

    private static byte[] param(int param, int value) {
        // A parameter packet uses opcode 0xC6 with permanent status, followed by the data bytes
        // 0xFF, the parameter number and its value.
        return packet(0xC6, STATUS_PERMANENT, NO_BEEP, param, value);
    }

    @Override
    protected byte[] startReadCommand() {
        return START_DECODE;
    }

    @Override
    protected byte[] stopReadCommand() {
        return STOP_DECODE;
    }

    @Override
    protected byte[] scanModeCommand(int scanMode) {
        return param(PARAM_TRIGGER_MODE, scanMode == SCAN_MODE_CONTINUOUS ? TRIGGER_CONTINUOUS : TRIGGER_HOST);
    }

    /** The engine counts the laser's time in tenths of a second, from 0.5 s to 9.9 s. */
    @Override
    protected byte[] laserTimeoutCommand(int timeoutMs) {
        // Example: 3000 ms gives 30 tenths. 200 ms gives 2, which is clamped up to 5. 15000 ms
        // gives 150, which is clamped down to 99.
        return param(PARAM_LASER_ON_TIME, Math.max(5, Math.min(99, timeoutMs / 100)));
    }

    @Override
    protected byte[] factoryDefaultsCommand() {
        return PARAM_DEFAULTS;
    }
}
