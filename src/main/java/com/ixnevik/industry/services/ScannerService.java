/*
 * Binder service that finds out which barcode scan engine sits on a serial port, then hands client
 * calls to the engine made for it and delivers scan results. systemReady opens the port and
 * trigger, starts detection, starts a command thread and registers for screen on/off. During
 * detection a TestEngineState polls the engine for its revision, and its replies arrive through
 * onSerialPortData; while that state is non-null every engine call is refused. createEngine then
 * builds the engine and moves the serial listener from this service to it. Commands and results
 * are queued on the command thread's handler, so they run in order.
 */
package com.ixnevik.industry.services;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.ixnevik.scanner.scan.ScanEngine;
import com.ixnevik.scanner.scan.ScanEngineTrigger;
import com.ixnevik.scanner.scan.SerialPortDataListener;
import com.ixnevik.scanner.scan.SerialPortManager;
import com.ixnevik.scanner.scan.TestEngineState;
import com.ixnevik.scanner.scan.TestHoneywellEngineState;
import com.ixnevik.scanner.scan.TestMotoEngineState;
import com.ixnevik.scanner.scan.TestUnknownEngineState;
import com.ixnevik.scanner.scan.honeywell.HoneywellScanEngineFactory;
import com.ixnevik.scanner.scan.mindeo.MindeoScanEngineFactory;
import com.ixnevik.scanner.scan.moto.MotoScanEngineFactory;

public class ScannerService extends IScannerService.Stub implements SerialPortDataListener {

	private static final String TAG = "scanner";
    private static ScannerService mInstance;
    private Context mContext;
    /**
     * 1 sends results as a broadcast, 2 types them as key events, and any other value gives
     * results only to registered callbacks; stored in "zltd_scan_trans" with default 3.
     */
    private int mDataTransferType;
    /**
     * Mirrors "zltd_scan_enable", where 0 means disabled.
     */
    private boolean mScannerEnable;

    private SerialPortManager mSerialPortManager;
    private ScanEngineTrigger mScanEngineTrigger;

    private ScanEngine mCurrentScanEngine;

	/**
	 * Non-null while detection runs, and initializing() tests exactly this; setState(null) ends
	 * detection and unblocks the engine calls.
	 */
	private TestEngineState mCurrentState;

	public TestEngineState mTestHoneywellEngineState;
	public TestEngineState mTestMotoEngineState;
	public TestEngineState mTestUnknownEngineState;

	/**
	 * Interrupted on each reply so its 300 ms sleep ends early and the next query follows quickly.
	 */
	private Thread mRequestRevThread;

    /**
     * RemoteCallbackList drops clients whose process has died.
     */
    final RemoteCallbackList<IScannerCallback> mCallbacks = new RemoteCallbackList<IScannerCallback>();

    public ScannerService(Context context) {
        mContext = context;
    }


	/**
     * Called when the system is ready
     */
    public void systemReady() {
		// openDevice must come first because requestRev uses mSerialPortManager; mCommandHandler
		// exists only once SendCommandThread has run, so sendCommand relies on that thread having
		// started.
		openDevice();
		requestRev();
		new SendCommandThread().start();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(mScannerReceiver, filter);

        // Read after the port is opened, so the hardware opens even when disabled; createEngine
        // closes it later in that case.
        mScannerEnable = (Settings.System.getInt(mContext.getContentResolver(),"zltd_scan_enable", 0) == 0) ? false : true;
        mDataTransferType = Settings.System.getInt(mContext.getContentResolver(), "zltd_scan_trans", 3);
		Log.i(TAG, "Scanner systemReady." + mScannerEnable + " " + mDataTransferType);
    }

	private void openDevice() {
		mSerialPortManager = SerialPortManager.getInstance();
        mSerialPortManager.openSerialPort();

        mScanEngineTrigger = ScanEngineTrigger.getInstance();
        mScanEngineTrigger.openTrigger();
	}

    private void closeDevice() {
        mSerialPortManager.closeSerialPort();
        mScanEngineTrigger.closeTrigger();
    }

	/**
	 * Registers this service as the listener so revision replies reach onSerialPortData, starts
	 * with the Honeywell probe and begins polling after 200 ms.
	 */
	private void requestRev() {
        mSerialPortManager.addDataListener(this);
		mTestHoneywellEngineState = new TestHoneywellEngineState(this);
		mTestMotoEngineState = new TestMotoEngineState(this);
		mTestUnknownEngineState = new TestUnknownEngineState(this);

		mCurrentState = mTestHoneywellEngineState;
		mHandle.sendEmptyMessageDelayed(MESSAGE_START_REQUEST, 200);
	}

	/**
	 * MESSAGE_COMMAND and MESSAGE_SEND_RESULT go to mCommandHandler; the other handled codes go to
	 * mHandle.
	 */
	public static final int MESSAGE_WAKE_UP = 1;
	public static final int MESSAGE_START_REQUEST = 2;
	public static final int MESSAGE_REQUEST_REVISION = 3;
	public static final int MESSAGE_REPLY_REVISION = 4;
	public static final int MESSAGE_COMMAND = 5;
	public static final int MESSAGE_SEND_RESULT = 6;
    public static final int MESSAGE_CLOSE_DEVICE = 7;

	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_START_REQUEST:
				Log.i(TAG, "start test scan engine type.");
				mRequestRevThread = new Thread(mRequestRevision);
				mRequestRevThread.start();
				break;
			// A request or reply still queued when detection has ended is dropped.
			case MESSAGE_REQUEST_REVISION:
				if (initializing()) mCurrentState.requestRev();
				break;
			case MESSAGE_REPLY_REVISION:
				if (initializing()) mCurrentState.replyRev((String) msg.obj);
				mRequestRevThread.interrupt();
				break;
            case MESSAGE_CLOSE_DEVICE:
                // Posted by createEngine when the scanner is disabled.
                closeDevice();
                break;

            default:
				break;
			}
		}
	};

	public Handler mCommandHandler;

	@SuppressLint("HandlerLeak")
	private class SendCommandThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();

			mCommandHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MESSAGE_COMMAND:
						mSerialPortManager.sendCommand((byte[]) msg.obj);
						break;
					case MESSAGE_SEND_RESULT:
						sendResult((String) msg.obj);
						break;
					default:
						break;
					}
				}
			};

			Looper.loop();
		}
	}

	/**
	 * Each pass posts a revision request due in 20 ms and then sleeps 300 ms; the loop ends once
	 * mCurrentState becomes null.
	 */
	private Runnable mRequestRevision = new Runnable() {
		@Override
		public void run() {
			while (mCurrentState != null) {
				mHandle.sendEmptyMessageDelayed(MESSAGE_REQUEST_REVISION, 20);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * With wakup, WAKE_UP is queued at once and data after wakeupDelayTime ms on the same looper,
	 * so the wake-up is written first. Returns 257 on queuing, not on a completed write.
	 */
	public int sendCommand(byte data[], boolean wakup, int wakeupDelayTime) {
		Message msg;
		if (wakup) {
			msg = mCommandHandler.obtainMessage(MESSAGE_COMMAND,ScanEngine.WAKE_UP);
			mCommandHandler.sendMessage(msg);
		}
		msg = mCommandHandler.obtainMessage(MESSAGE_COMMAND, data);
		mCommandHandler.sendMessageDelayed(msg, wakeupDelayTime);

		return 257;
	}

	public int sendScanResult(String result) {
		Message msg = mCommandHandler.obtainMessage(MESSAGE_SEND_RESULT,
				result);
		mCommandHandler.sendMessage(msg);
		return 257;
	}

	/**
	 * Types 1001, 1002 and 1003 choose Moto, Honeywell and Mindeo, and any other value falls back
	 * to Moto. The scan mode comes from "zltd_scan_mode", defaulting to SCAN_MODE_SINGLE.
	 */
	public void createEngine(int type, String rev) {
		Log.i(TAG, "create engine: " + type);
		switch (type) {
		case 1001:
			mCurrentScanEngine = new MotoScanEngineFactory()
					.createScanEngine(this);
			break;
		case 1002:
			mCurrentScanEngine = new HoneywellScanEngineFactory()
					.createScanEngine(this);
			break;
		case 1003:
			mCurrentScanEngine = new MindeoScanEngineFactory()
					.createScanEngine(this);
			break;
		default:
			mCurrentScanEngine = new MotoScanEngineFactory()
					.createScanEngine(this);
			break;
		}

		mCurrentScanEngine.initializeEngine(rev, Settings.System.getInt(mContext.getContentResolver(),"zltd_scan_mode", ScanEngine.SCAN_MODE_SINGLE));

		// After this swap, serial data goes to the engine and no longer to onSerialPortData.
		mSerialPortManager.addDataListener(mCurrentScanEngine);
		mSerialPortManager.removeDataListener(this);

        if (!mScannerEnable) {
            // When disabled, the port and trigger stay open for 1000 ms after the engine is
            // created, then close.
            mHandle.sendEmptyMessageDelayed(MESSAGE_CLOSE_DEVICE, 1000);
        }
	}

	public void setState(TestEngineState state) {
		mCurrentState = state;
	}

	private boolean initializing() {
		if (mCurrentState != null) {
			return true;
		}

		return false;
	}

    /**
     * Runs on the command thread. Callbacks always get the result first, then the transfer type
     * adds a broadcast or typed keys.
     */
    private void sendResult(String Result) {
        final RemoteCallbackList<IScannerCallback> callbacks = mCallbacks;
        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            IScannerCallback cb = callbacks.getBroadcastItem(i);
            try {
                cb.onScannerResult(Result);
            } catch (RemoteException e) {
                // The callback's process has died; the list drops it, and the others still get the result.
            }
        }
        callbacks.finishBroadcast();

		switch (mDataTransferType) {
		case 1:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.GET_SCANDATA");

			intent.putExtra("android.intent.extra.SCAN_DATA", Result);
			mContext.sendBroadcast(intent);
			break;

		case 2:
			// Converts the text into key events of the virtual keyboard map; one character may
			// yield several events, such as a modifier plus the key down and up.
			int deviceId = KeyCharacterMap.VIRTUAL_KEYBOARD;
			KeyCharacterMap kcm = KeyCharacterMap.load(deviceId);
			char[] cs = Result.toCharArray();
			KeyEvent[] events = kcm.getEvents(cs);
			// null when the virtual keyboard cannot type a character of the code: nothing is typed.
			if (events == null) break;

			// WAIT_FOR_FINISH makes each injection wait until it is handled, which keeps the
			// characters in order.
			for(int i = 0; i < events.length; i++) {
				InputManager.getInstance().injectInputEvent(events[i], InputManager.INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH);
			}
			break;
				
		default:
			break;
		}
		
    }
	
	@Override
	public void onSerialPortData(String data) {
		// Reaches the detection state only while this service is a listener, which ends when
		// createEngine runs; the data is filtered first.
		Message msg = mHandle.obtainMessage(MESSAGE_REPLY_REVISION,ScanEngine.StringFilter(data));
        mHandle.sendMessage(msg);
	}

    @Override
    public int getScanEngineType() throws RemoteException {
        // 258 is returned while detection runs; 257 is the success code elsewhere in this service.
        if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.getScanEngineType();
    }

    @Override
    public int setScanEngineType(int EngineType) throws RemoteException {
        if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.setScanEngineType(EngineType);
    }

    @Override
    public String getScanEngineInfo() throws RemoteException {
        // Returns null rather than 258 because the result is a string.
        if (initializing()) {
            return null;
        }
        return mCurrentScanEngine.getScanEngineInfo();
    }

    @Override
    public int getLaserTimeout() throws RemoteException {
        if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.getLaserTimeout();
    }

    @Override
    public int setLaserTimeout(int TimeoutMs) throws RemoteException {
        if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.setLaserTimeout(TimeoutMs);
    }

    @Override
    public int resetFactory() throws RemoteException {
        if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.resetFactory();
    }

	@Override
	public int singleScan() throws RemoteException {
		if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.singleScan();
	}

	@Override
	public int startContinuousScan() throws RemoteException {
		if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.startContinuousScan();
	}

	@Override
	public int stopContinuousScan() throws RemoteException {
		if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.stopContinuousScan();
	}

	@Override
	public int startKeyHoldScan() throws RemoteException {
		if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.startKeyHoldScan();
	}

	@Override
	public int stopKeyHoldScan() throws RemoteException {
		if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.stopKeyHoldScan();
	}

    @Override
    public int triggerLevel(int level) throws RemoteException {
        if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.triggerLevel(level);
    }

    @Override
	public int sendCommandToEngine(byte[] data) throws RemoteException {
		if (initializing()) {
            return 258;
        }
        // Skips the engine and writes the raw bytes, a wake-up first and the data 20 ms later.
        return sendCommand(data, true, 20);
	}

    @Override
    public int getScanMode() throws RemoteException {
        if (initializing()) {
            return 258;
        }
        return mCurrentScanEngine.getScanMode();
    }

    @Override
    public int setScanMode(int ScanMode) throws RemoteException {
        if (initializing()) {
            return 258;
        }
        // Writes the setting and the engine only when the mode changes; returns 257 either way.
        if (ScanMode != mCurrentScanEngine.getScanMode()) {
            Settings.System.putInt(mContext.getContentResolver(),"zltd_scan_mode", ScanMode);
            mCurrentScanEngine.setScanMode(ScanMode);
        }
        return 257;
    }

    /**
     * Has no detection check, so it works before an engine exists.
     */
    @Override
	public int getDataTransferType() throws RemoteException {
		return mDataTransferType;
	}

	@Override
	public int setDataTransferType(int type) throws RemoteException {
		if (mDataTransferType != type) {
			Settings.System.putInt(mContext.getContentResolver(),"zltd_scan_trans", type);
            mDataTransferType = type;
		}

		return 257;
	}

    @Override
    public void dispatchScanKeyEvent(KeyEvent event) throws RemoteException {
        if (initializing()) {
            // Key events are dropped while detection runs.
            return;
        }
        mCurrentScanEngine.handleScanKeyEvent(event);
    }

    @Override
    public void scannerEnable(boolean enable) throws RemoteException {
        // Acts only on a real change, so repeated calls do nothing. It only opens or closes the
        // port and trigger; the engine and its listener stay in place.
        if ((enable) && (!mScannerEnable)) {
            mScannerEnable = true;
            Settings.System.putInt(mContext.getContentResolver(), "zltd_scan_enable", 1);
            openDevice();
        } else if ((!enable) && (mScannerEnable)) {
            mScannerEnable = false;
            Settings.System.putInt(mContext.getContentResolver(), "zltd_scan_enable", 0);
            closeDevice();
        }
    }

    @Override
    public boolean getScannerEnable() throws RemoteException {
        return mScannerEnable;
    }

    @Override
    public void registerScannerCallback(IScannerCallback callback) throws RemoteException {
        // Null callbacks are ignored.
        if (callback != null) mCallbacks.register(callback);
    }

    @Override
    public void unregisterScannerCallback(IScannerCallback callback) throws RemoteException {
        if (callback != null) mCallbacks.unregister(callback);
    }

	/**
	 * Screen off closes the hardware and screen on reopens it, but only while enabled, so a
	 * disabled scanner stays closed.
	 */
	private BroadcastReceiver mScannerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mScannerEnable) {
                    closeDevice();
                }
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (mScannerEnable) {
                    openDevice();
                }
			}
		}
	};

}
