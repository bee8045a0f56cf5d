package com.ixnevik.scanner.scan;

import com.ixnevik.industry.services.ScannerService;

public abstract class TestEngineState {
    /**
     * Retries per state: calls one to three each increment mCount and return false; the fourth
     * call advances to the next state.
     */
    public static final int MAX_COUNT = 3;
    protected ScannerService mService;
    protected int mCount;

    public TestEngineState(ScannerService service) {
        mService = service;
        mCount = 0;
    }

    // Returns true once the retries are used up and the next test state was entered.
    public boolean requestRev() {
        if (mCount >= MAX_COUNT) {
            nextTestState();
            return true;
        } else {
            mCount ++;
            return false;
        }
    }

    public void exitTestState() {
        mService.setState(null);
    }

    public abstract void nextTestState();
    public abstract void replyRev(String revision);
}
