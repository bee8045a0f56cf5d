package com.ixnevik.scanner.scan;

import android.view.KeyEvent;

import com.ixnevik.industry.services.ScannerService;

/**
 * A detected scan engine. The service forwards its calls here; each engine turns them into its own
 * serial commands, and the codes it reads come back through onSerialPortData.
 *
 * Scan mode 1 reads while the scan key is held; scan mode 2 reads on from one press of the key to
 * the next. Return codes follow the service's: 257 done, 258 not ready.
 */
public abstract class ScanEngine implements SerialPortDataListener {
    /** Sent ahead of a command to wake an engine that sleeps between reads. */
    public static final byte[] WAKE_UP = { 0x00 };
    public static final int SCAN_MODE_SINGLE = 1;
    public static final int SCAN_MODE_CONTINUOUS = 2;
    public static final int DEFAULT_LASER_TIMEOUT = 3000;

    protected final ScannerService mService;
    private final int mType;
    private String mRevision;
    private int mScanMode;
    private int mLaserTimeout = DEFAULT_LASER_TIMEOUT;
    private boolean mReading;

    protected ScanEngine(ScannerService service, int type) {
        mService = service;
        mType = type;
    }

    protected abstract byte[] startReadCommand();
    protected abstract byte[] stopReadCommand();
    protected abstract byte[] scanModeCommand(int scanMode);
    protected abstract byte[] laserTimeoutCommand(int timeoutMs);
    protected abstract byte[] factoryDefaultsCommand();

    /** The printable text of what the port sent: control bytes and bytes that are no text dropped. */
    public static String StringFilter(String str) {
        return str.replaceAll("[\\p{Cntrl}\\uFFFD]", "").trim();
    }

    public void initializeEngine(String revision, int scanMode) {
        mRevision = revision;
        setScanMode(scanMode);
    }

    private int send(byte[] command) {
        return mService.sendCommand(command, true, 20);
    }

    @Override
    public void onSerialPortData(String data) {
        String code = StringFilter(data);
        if (code.length() > 0) {
            mService.sendScanResult(code);
        }
    }

    public int getScanEngineType() {
        return mType;
    }

    public int setScanEngineType(int type) {
        return type == mType ? 257 : 258;
    }

    public String getScanEngineInfo() {
        return mRevision;
    }

    public int getScanMode() {
        return mScanMode;
    }

    public int setScanMode(int scanMode) {
        mScanMode = scanMode;
        return send(scanModeCommand(scanMode));
    }

    public int getLaserTimeout() {
        return mLaserTimeout;
    }

    public int setLaserTimeout(int timeoutMs) {
        mLaserTimeout = timeoutMs;
        return send(laserTimeoutCommand(timeoutMs));
    }

    public int resetFactory() {
        mScanMode = SCAN_MODE_SINGLE;
        mLaserTimeout = DEFAULT_LASER_TIMEOUT;
        return send(factoryDefaultsCommand());
    }

    private int startRead() {
        mReading = true;
        return send(startReadCommand());
    }

    private int stopRead() {
        mReading = false;
        return send(stopReadCommand());
    }

    public int singleScan() {
        return startRead();
    }

    public int startContinuousScan() {
        return startRead();
    }

    public int stopContinuousScan() {
        return stopRead();
    }

    public int startKeyHoldScan() {
        return startRead();
    }

    public int stopKeyHoldScan() {
        return stopRead();
    }

    /** The trigger line: a level other than 0 pulls it. */
    public int triggerLevel(int level) {
        return level != 0 ? startRead() : stopRead();
    }

    public void handleScanKeyEvent(KeyEvent event) {
        boolean continuous = mScanMode == SCAN_MODE_CONTINUOUS;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (continuous && mReading) {
                stopRead();
            } else {
                startRead();
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP && !continuous) {
            stopRead();
        }
    }
}
