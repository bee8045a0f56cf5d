package com.ixnevik.scanner.scan;

/**
 * The scan engine's power and trigger line. While it is open the engine is powered and answers
 * on the serial port.
 */
public class ScanEngineTrigger {
    private static ScanEngineTrigger mInstance;
    private int mFd;

    private ScanEngineTrigger() {
    }

    public static ScanEngineTrigger getInstance() {
        if (mInstance == null) {
            mInstance = new ScanEngineTrigger();
        }
        return mInstance;
    }

    public int openTrigger() {
        if (mFd == 0) {
            mFd = open();
        }
        return mFd;
    }

    public int closeTrigger() {
        if (mFd > 0) {
            close(mFd);
            mFd = 0;
        }
        return mFd;
    }

    private native int open();
    private native int close(int fd);
}
