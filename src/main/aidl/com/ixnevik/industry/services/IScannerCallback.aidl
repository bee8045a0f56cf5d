package com.ixnevik.industry.services;

interface IScannerCallback {
    void onScannerResult(String result);
}
