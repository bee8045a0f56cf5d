/*
 * Probes for a Moto engine with its revision request: NBRSYPAI in the reply creates engine 1001,
 * uE966 creates engine 1003, and any other reply moves to the unknown-engine test state.
 */
package com.ixnevik.scanner.scan;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.moto.MotoScanEngine;

public class TestMotoEngineState extends TestEngineState {
    public TestMotoEngineState(ScannerService service) {
        super(service);
    }

    @Override
    public boolean requestRev() {
        if (!super.requestRev()) {
            // Sent on each of the first three calls; the fourth call advances to the next state
            // instead.
            mService.sendCommand(MotoScanEngine.REQUEST_REVISION, true, 20);
        }
        return true;
    }

    @Override
    public void replyRev(String revision) {
        // NBRSYPAI is checked first, so a reply containing both strings creates engine 1001.
        if (revision.indexOf("NBRSYPAI") >= 0) {
            exitTestState();
            mService.createEngine(1001, revision);
        } else if (revision.indexOf("uE966") >= 0) {
            exitTestState();
            mService.createEngine(1003, revision);
        } else {
            nextTestState();
        }
    }

    @Override
    public void nextTestState() {
        mService.setState(mService.mTestUnknownEngineState);
    }
}
