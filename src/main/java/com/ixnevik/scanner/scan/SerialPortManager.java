/*
 * Keeps a single shared serial-port handle opened through native code, sends byte commands over it
 * and passes received data to registered listeners as text. mFd holds the descriptor: a positive
 * value means the port is open. openSerialPort must succeed before sendCommand will reach the
 * native send.
 */
package com.ixnevik.scanner.scan;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class SerialPortManager {
    private static final String TAG = "scanner";

    private static SerialPortManager mInstance;
    private int mFd;
    private ArrayList<SerialPortDataListener> mDataListeners;

    private SerialPortManager() {
        mDataListeners = new ArrayList<SerialPortDataListener>();
    }

    public static SerialPortManager getInstance() {
        // The instance is created lazily on the first call, and later calls return that same
        // object.
        if (mInstance == null) {
            mInstance = new SerialPortManager();
        }
        return mInstance;
    }

    public int openSerialPort() {
        // 0 means no port is open and a negative value is a failed open, so both open again; a
        // repeated call after a good open returns the existing descriptor.
        if (mFd <= 0) {
            mFd = open();
        }
        return mFd;
    }

    /**
     * Returns 0 after a close, or the unchanged non-positive value when no port was open.
     */
    public int closeSerialPort() {
        if (mFd > 0) {
            close(mFd);
            mFd = 0;
        }
        return mFd;
    }

    public int sendCommand(byte[] command) {
        // Without an open port, the native send is skipped and -1 is returned.
        if (mFd > 0) {
            return send(mFd, command);
        } else {
            return -1;
        }
    }

    public void receiveData(byte[] data, int length) {
        String temp = new String(data);
        Log.i(TAG, "receive data is: "+ temp);
        SerialPortDataListener dataListener;
        // Listeners are called in the order they were added, on the caller's thread. A listener
        // added twice is called twice.
        for (Iterator<SerialPortDataListener> iter = mDataListeners.iterator(); iter.hasNext();) {
            dataListener = iter.next();
            dataListener.onSerialPortData(temp);
        }
    }

    public void addDataListener(SerialPortDataListener dataListener) {
        mDataListeners.add(dataListener);
    }

    public void removeDataListener(SerialPortDataListener dataListener) {
        // ArrayList.remove drops only the first matching entry.
        mDataListeners.remove(dataListener);
    }

    private native int open();
    private native int close(int fd);
    private native int send(int fd ,byte[] command);

}
