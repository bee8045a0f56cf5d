/*
 * Builds a MindeoScanEngine for the given service; it reports type 1003.
 */
package com.ixnevik.scanner.scan.mindeo;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.ScanEngine;

public class MindeoScanEngineFactory {
    public ScanEngine createScanEngine(ScannerService service) {
        return new MindeoScanEngine(service);
    }
}
