package com.ixnevik.scanner.scan.mindeo;

import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.moto.MotoScanEngine;

/**
 * Mindeo engines answer the Motorola revision request and speak the same SSI packets.
 */
public class MindeoScanEngine extends MotoScanEngine {
    public MindeoScanEngine(ScannerService service) {
        super(service, 1003);
    }
}
