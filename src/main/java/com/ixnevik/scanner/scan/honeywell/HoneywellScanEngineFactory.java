/*
 * Builds a HoneywellScanEngine for the given service; that engine reports type 1002.
 */
package com.ixnevik.scanner.scan.honeywell;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

public class HoneywellScanEngineFactory {
    public ScanEngine createScanEngine(ScannerService service) {
        return new HoneywellScanEngine(service);
    }
}
