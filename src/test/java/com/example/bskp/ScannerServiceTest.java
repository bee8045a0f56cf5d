/*
 * Drives the scanner service under Robolectric against a shadow serial port whose static fields
 * decide what the fake engine answers and which barcode it reads. Each test clears the shadow,
 * then startService sets the engine's answer, creates the service, registers it as "scanner",
 * calls systemReady and waits until detection has stored the engine info. Tests then check the
 * detected engine and its settings, or press the scan key and watch where the result goes: a
 * screen and the stub server, registered callbacks, or a broadcast. The until helper is the shared
 * wait throughout.
 */
package com.example.bskp;

import static com.example.bskp.AppStartTest.setting;
import static com.example.bskp.WebServiceJobsTest.login;
import static com.example.bskp.WebServiceJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.KeyEvent;

import com.ixnevik.industry.services.IScannerCallback;
import com.ixnevik.industry.services.IScannerService;
import com.ixnevik.industry.services.ScannerService;
import com.ixnevik.scanner.scan.SerialPortManager;
import com.quatevex.sqlite.dao.MewangdianxinxiDAO;
import com.quatevex.sqlite.dao.MeyewuyuanxinxiDAO;
import com.quatevex.sqlite.model.Mewangdianxinxi;
import com.quatevex.sqlite.model.Meyewuyuanxinxi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import scanner.ShadowSerialPortManager;
import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ScannerServiceTest {
    @Before
    public void deviceJustSwitchedOn() {
        // The shadow's state is static, so without this reset a revision, SSI flag or barcode set
        // by an earlier test would carry into this one.
        ShadowSerialPortManager.reset();
    }

    /** Runs the main looper while the service's own threads work, until done or 8 s have passed. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Reaching the bound ends the loop quietly, so a timeout shows up as the caller's next
        // assertion failing rather than an error here.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Idling advances the main looper's clock by 50 ms so that delayed work posted there
            // runs, while the real sleep gives the service's worker threads time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The system's part: create the service, register it as "scanner", tell it the system is ready. */
    static ScannerService startService(String revision, boolean ssi) throws Exception {
        // Both values are set before the service exists, because detection starts at systemReady
        // and reads what the shadow answers from then on.
        ShadowSerialPortManager.revision = revision;
        ShadowSerialPortManager.ssi = ssi;
        ScannerService service = new ScannerService(RuntimeEnvironment.getApplication());
        // Registering under "scanner" lets screens that look the service up by that name reach
        // this very instance, which the scan-key tests rely on.
        ShadowServiceManager.addBinderService("scanner", IScannerService.class, service);
        service.systemReady();
        // The value is read at once, while detection is still running; once an engine is found,
        // getScanMode reports the engine's own mode instead (1 for "N4300").
        assertEquals(258, service.getScanMode());
        // Detection is finished once the info is non-null; when no engine answers it becomes "",
        // which is not null, so the wait still ends.
        until(() -> info(service) != null);
        // A scanner found disabled is switched off a second later, before any app starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return service;
    }

    static String info(ScannerService service) {
        try {
            // The checked exception is wrapped in an AssertionError so that info can be called
            // inside the BooleanSupplier lambda given to until.
            return service.getScanEngineInfo();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Two outlets and a staff member in the local tables, as a login leaves them. */
    static void outletsAndStaff() {
        new MewangdianxinxiDAO(RuntimeEnvironment.getApplication()).add(new Mewangdianxinxi("中心网点", "100000", "001", "9", "12"));
        new MewangdianxinxiDAO(RuntimeEnvironment.getApplication()).add(new Mewangdianxinxi("城西网点", "310002", "102", "32", "12"));
        new MeyewuyuanxinxiDAO(RuntimeEnvironment.getApplication()).add(new Meyewuyuanxinxi("中心网点", "100000", "001", "张三", "1001"));
    }

    static void pressScanKey(ScannerService service) throws Exception {
        // A full press is a down event followed by an up event, as the hardware key delivers them.
        service.dispatchScanKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        service.dispatchScanKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1));
    }

    @Test
    public void detectionTakesAHoneywellEngineAtItsFirstAnswer() throws Exception {
        // Revision "N4300-1.0" with SSI off is taken as engine type 1002, and the info is the
        // revision string unchanged.
        ScannerService service = startService("N4300-1.0", false);
        assertEquals(1002, service.getScanEngineType());
        assertEquals("N4300-1.0", service.getScanEngineInfo());
    }

    @Test
    public void detectionTakesAMotoEngineAfterHoneywellGotNoAnswer() throws Exception {
        // With SSI on and a Moto-style revision, the type is 1001.
        assertEquals(1001, startService("NBRSYPAI00", true).getScanEngineType());
    }

    @Test
    public void detectionTakesAMindeoEngineThatAnswersTheMotoRequest() throws Exception {
        // A revision that answers the Moto request but reads "uE966" gives type 1003.
        assertEquals(1003, startService("uE966-2.1", true).getScanEngineType());
    }

    @Test
    public void detectionEndsWithTheDefaultEngineWhenNoEngineAnswers() throws Exception {
        // A null revision means nothing answers: the info ends as "" and the type is 1001, the
        // same as the Moto type.
        ScannerService service = startService(null, false);
        assertEquals("", service.getScanEngineInfo());
        assertEquals(1001, service.getScanEngineType());
    }

    @Test
    public void aPortWhoseOpenFailedOpensAtTheNextTry() throws Exception {
        // What a failed native open leaves behind: its error code.
        ReflectionHelpers.setField(SerialPortManager.getInstance(), "mFd", -1);
        // Detection still finds the Honeywell engine, so the service opens the port again rather
        // than keeping the -1 left in the singleton.
        assertEquals(1002, startService("N4300-1.0", false).getScanEngineType());
    }

    @Test
    public void scanModeAndLaserTimeoutAnswerFromTheEngine() throws Exception {
        ScannerService service = startService("N4300", false);
        // After detection the mode comes from the engine, not the 258 seen at start-up.
        assertEquals(1, service.getScanMode());
        // setScanMode answers 257 on success, and the new mode is also written to the system
        // setting "zltd_scan_mode".
        assertEquals(257, service.setScanMode(2));
        assertEquals(2, service.getScanMode());
        assertEquals(2, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "zltd_scan_mode"));
        service.setLaserTimeout(5000);
        assertEquals(5000, service.getLaserTimeout());
        // Factory reset brings back mode 1 and a 3000 ms laser timeout.
        service.resetFactory();
        assertEquals(1, service.getScanMode());
        assertEquals(3000, service.getLaserTimeout());
    }

    @Test
    public void scanKeyFillsTheResumedScreenAndRunsItsOperationOnce() throws Exception {
        WebServiceStub stub = new WebServiceStub(WebServiceStub.seed(), 0);
        try {
            // The app is pointed at the stub before login, so the login fills the local outlet and
            // staff tables from the stub's seed.
            setting("ServerIP", stub.url());
            login("310001", "1001", "123456");
            ScannerService service = startService("N4300", false);
            // Resumed twice, the screen still listens once.
            FaJianActivity fajian = Robolectric.buildActivity(FaJianActivity.class).setup().pause().resume().get();
            ShadowSerialPortManager.barcode = "310000000001";
            pressScanKey(service);
            until(() -> !text(fajian, R.id.fjtv2).isEmpty());
            // One line of text, a count of "1" and a single kept send record together show that
            // the screen handled the scan once, even though it was resumed twice.
            assertEquals("310000000001\r\n", text(fajian, R.id.fjtv2));
            assertEquals("1", text(fajian, R.id.fjtxtHide1));
            assertEquals(1, stub.kept("发件记录").size());
        } finally {
            stub.stop();
        }
    }

    @Test
    public void scanKeyWorksOnTheScreenBeneathOnceTheDeleteScreenIsLeft() throws Exception {
        WebServiceStub stub = new WebServiceStub(WebServiceStub.seed(), 0);
        try {
            setting("ServerIP", stub.url());
            login("310001", "1001", "123456");
            ScannerService service = startService("N4300", false);
            ActivityController<LanShouActivity> lanshou = Robolectric.buildActivity(LanShouActivity.class).setup();
            // The delete button starts DeleteActivity; its intent is captured so the delete screen
            // can be built with the same extras.
            lanshou.get().findViewById(R.id.lanshoubutton3).performClick();
            Intent started = shadowOf(lanshou.get()).getNextStartedActivity();
            lanshou.pause();
            ActivityController<DeleteActivity> delete = Robolectric.buildActivity(DeleteActivity.class, started).setup();
            lanshou.stop();
            delete.get().findViewById(R.id.deletebuttonfanhui).performClick();
            // Android's order: the finished screen pauses, the one beneath resumes, then the finished one is destroyed.
            delete.pause();
            // The lifecycle steps run in this order so that the delete screen is torn down only
            // after the pickup screen has resumed; the scan afterwards must still reach the pickup
            // screen.
            lanshou.restart().start().resume();
            delete.stop().destroy();
            ShadowSerialPortManager.barcode = "510000000601";
            pressScanKey(service);
            until(() -> !stub.kept("揽收记录").isEmpty());
            assertEquals("揽收成功", ShadowToast.getTextOfLatestToast());
            // The barcode became a pickup record on the server, as a typed number would.
            assertEquals("510000000601", stub.kept("揽收记录").get(0).getString("DanHao"));
        } finally {
            stub.stop();
        }
    }

    @Test
    public void aCallbackWhoseProcessDiedDoesNotStopTheOthersResults() throws Exception {
        ScannerService service = startService("N4300", false);
        // No screen is open here, so scanning is enabled directly on the service.
        service.scannerEnable(true);
        List<String> got = new CopyOnWriteArrayList<String>();
        service.registerScannerCallback(new IScannerCallback.Stub() {
            @Override
            public void onScannerResult(String result) throws RemoteException {
                // Throwing DeadObjectException acts like a callback whose process has died.
                throw new DeadObjectException();
            }
        });
        service.registerScannerCallback(new IScannerCallback.Stub() {
            @Override
            public void onScannerResult(String result) {
                got.add(result);
            }
        });
        // Each code is scanned only after the previous one arrived, so the second result shows
        // that delivery went on after the first callback failed.
        for (String code : new String[] { "310000000001", "310000000002" }) {
            ShadowSerialPortManager.barcode = code;
            pressScanKey(service);
            until(() -> got.contains(code));
        }
        // Both codes arrived once each and in order.
        assertEquals(Arrays.asList("310000000001", "310000000002"), got);
    }

    @Test
    public void transferTypeOneBroadcastsTheCode() throws Exception {
        ScannerService service = startService("NBRSYPAI", true);
        service.scannerEnable(true);
        // Transfer type 1 sends the scan out as a broadcast intent.
        service.setDataTransferType(1);
        ShadowSerialPortManager.barcode = "310000000001";
        pressScanKey(service);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        until(() -> !sent.isEmpty());
        assertEquals("android.intent.action.GET_SCANDATA", sent.get(0).getAction());
        // The code is carried in the "android.intent.extra.SCAN_DATA" extra of a GET_SCANDATA
        // broadcast.
        assertEquals("310000000001", sent.get(0).getStringExtra("android.intent.extra.SCAN_DATA"));
    }
}
