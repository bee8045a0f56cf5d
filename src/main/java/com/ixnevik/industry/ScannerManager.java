/*
 * Wraps the system's "scanner" binder service. Calls from the app pass straight through to the
 * service. Scan results come back through one registered callback, which converts each result
 * string to UTF-8 bytes and hands them to every listener added. getInstance looks the service up
 * on each call and builds a new manager, which registers the callback again, when the service's
 * binder has changed. Listeners are kept in a copy-on-write list, so screens can add or remove
 * them while a result is being delivered.
 */
package com.ixnevik.industry;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.ixnevik.industry.services.IScannerCallback;
import com.ixnevik.industry.services.IScannerService;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of the system's "scanner" service: passes the screens' calls on to it, and hands
 * each code it reads to the listeners added.
 */
public class ScannerManager {
    private static ScannerManager mInstance;
    private final IScannerService mService;
    /**
     * Copy-on-write, so the callback's loop iterates over a snapshot that is unaffected by screens
     * adding or removing listeners while the loop runs on a binder thread.
     */
    private final CopyOnWriteArrayList<IScannerStatusListener> mListeners = new CopyOnWriteArrayList<IScannerStatusListener>();

    public interface IScannerStatusListener {
        void onScannerStatusChanage(int status);

        void onScannerResultChanage(byte[] result);
    }

    private final IScannerCallback mCallback = new IScannerCallback.Stub() {
        @Override
        public void onScannerResult(String result) {
            byte[] data;
            try {
                // Java guarantees UTF-8 support, so the catch branch only drops the result instead
                // of passing an exception on to the service.
                data = result.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return;
            }
            for (IScannerStatusListener listener : mListeners) {
                listener.onScannerResultChanage(data);
            }
        }
    };

    private ScannerManager(IScannerService service) throws RemoteException {
        mService = service;
        // Registering here ties the callback to this service instance; a manager built for a
        // restarted service registers again with the new one.
        mService.registerScannerCallback(mCallback);
    }

    /**
     * Throws while the system has no scanner service. A service started again gets a new manager.
     */
    public static synchronized ScannerManager getInstance() throws RemoteException {
        IScannerService service = IScannerService.Stub.asInterface(ServiceManager.getService("scanner"));
        // Binders are compared rather than proxy objects, because asInterface may wrap the same
        // running service in a new proxy on each call.
        if (mInstance == null || mInstance.mService.asBinder() != service.asBinder()) {
            mInstance = new ScannerManager(service);
        }
        return mInstance;
    }

    public void scannerEnable(boolean enable) throws RemoteException {
        mService.scannerEnable(enable);
    }

    public int setScanMode(int mode) throws RemoteException {
        return mService.setScanMode(mode);
    }

    public int setDataTransferType(int type) throws RemoteException {
        return mService.setDataTransferType(type);
    }

    public void addScannerStatusListener(IScannerStatusListener listener) {
        // addIfAbsent stops a listener that is added twice from receiving each result twice.
        mListeners.addIfAbsent(listener);
    }

    public void removeScannerStatusListener(IScannerStatusListener listener) {
        mListeners.remove(listener);
    }
}
