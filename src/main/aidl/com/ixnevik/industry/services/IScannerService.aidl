package com.ixnevik.industry.services;

import android.view.KeyEvent;
import com.ixnevik.industry.services.IScannerCallback;

interface IScannerService {
    int getScanEngineType();
    int setScanEngineType(int EngineType);
    String getScanEngineInfo();
    int getLaserTimeout();
    int setLaserTimeout(int TimeoutMs);
    int resetFactory();
    int singleScan();
    int startContinuousScan();
    int stopContinuousScan();
    int startKeyHoldScan();
    int stopKeyHoldScan();
    int triggerLevel(int level);
    int sendCommandToEngine(in byte[] data);
    int getScanMode();
    int setScanMode(int ScanMode);
    int getDataTransferType();
    int setDataTransferType(int type);
    void dispatchScanKeyEvent(in KeyEvent event);
    void scannerEnable(boolean enable);
    boolean getScannerEnable();
    void registerScannerCallback(IScannerCallback callback);
    void unregisterScannerCallback(IScannerCallback callback);
}
