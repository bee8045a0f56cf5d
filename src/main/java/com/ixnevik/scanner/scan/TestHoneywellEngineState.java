/*
 * One step in probing which scan engine is attached: it sends a Honeywell revision query, creates
 * engine 1002 when the reply contains N4300, and otherwise hands over to the Moto test state.
 */
package com.ixnevik.scanner.scan;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.honeywell.HoneywellScanEngine;

public class TestHoneywellEngineState extends TestEngineState {
    public TestHoneywellEngineState(ScannerService service) {
        super(service);
    }

    @Override
    public boolean requestRev() {
        // While mCount is below MAX_COUNT the query is sent again, so with a count of 3 the fourth
        // call moves on.
        if (!super.requestRev()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(new String(HoneywellScanEngine.PREFIX));
            buffer.append("REVINF!");
            mService.sendCommand(buffer.toString().getBytes(), true, 20);
        }
        // Returns true in both cases, unlike the base method.
        return true;
    }

    @Override
    public void replyRev(String revision) {
        if (revision.indexOf("N4300") >= 0) {
            // The test state is cleared before the engine is created.
            exitTestState();
            mService.createEngine(1002, revision);
        } else {
            nextTestState();
        }
    }

    @Override
    public void nextTestState() {
        mService.setState(mService.mTestMotoEngineState);
    }
}
