/*
 * Builds a MotoScanEngine for the given service; it reports type 1001.
 */
package com.ixnevik.scanner.scan.moto;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

public class MotoScanEngineFactory {
    public ScanEngine createScanEngine(ScannerService service) {
        return new MotoScanEngine(service);
    }
}
