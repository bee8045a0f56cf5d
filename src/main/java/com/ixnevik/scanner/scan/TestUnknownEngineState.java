package com.ixnevik.scanner.scan;

import com.ixnevik.industry.services.ScannerService;

/**
 * Reached when no engine answered: detection ends with the service's default engine.
 */
public class TestUnknownEngineState extends TestEngineState {
    public TestUnknownEngineState(ScannerService service) {
        super(service);
    }

    @Override
    public boolean requestRev() {
        nextTestState();
        return true;
    }

    @Override
    public void replyRev(String revision) {
        nextTestState();
    }

    @Override
    public void nextTestState() {
        exitTestState();
        mService.createEngine(0, "");
    }
}
