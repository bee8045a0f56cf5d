/*
 * Exercises the app's screens against a local stub web service that is seeded with outlets, staff
 * and a login. Before each test a fresh stub is started and its URL saved as the ServerIP setting.
 * The broken field can make one named request answer with an HTML error page. The static helpers
 * do the steps: log in, open a screen, type a number and press its button, then read the toast,
 * the screen's text or the records the stub kept. ScannerServiceTest imports login and text from
 * here. serverThatNeverAnswers and endsInTime check that requests give up against a port that
 * accepts connections but never replies.
 */
package com.example.bskp;

import static com.example.bskp.AppStartTest.open;
import static com.example.bskp.AppStartTest.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.quatevex.sqlite.dao.MelixiangjiluDAO;
import com.quatevex.sqlite.dao.MesystemDAO;
import com.quatevex.sqlite.dao.MewangdianxinxiDAO;
import com.quatevex.sqlite.dao.MeyewuyuanxinxiDAO;
import com.quatevex.sqlite.model.Melixiangjilu;
import com.quatevex.sqlite.model.Mewangdianxinxi;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {
    /**
     * Static so that static helpers such as kept reach the current test's stub; each test replaces
     * it.
     */
    static WebServiceStub stub;
    /** A request, named as "表 操作", that the server answers with an error page instead. */
    static String broken;

    @Before
    public void startStub() throws Exception {
        // Cleared first, so a request broken by an earlier test answers normally again.
        broken = null;
        stub = new WebServiceStub(WebServiceStub.seed(), 0) {
            @Override
            protected String answer(String payload, String table, String op) throws JSONException {
                // The request is matched as its table and operation joined by one space, for
                // example "网点信息 bs17"; every other request gets the stub's normal answer.
                return (table + " " + op).equals(broken) ? "<html>500 Internal Server Error</html>" : super.answer(payload, table, op);
            }
        };
        // Saved before any screen is built, since screens read ServerIP when they talk to the
        // server.
        setting("ServerIP", stub.url());
    }

    @After
    public void stopStub() {
        // Stopping the server ends the test's stub, so the next test starts with a fresh one.
        stub.stop();
    }

    /**
     * Builds and sets up a fresh login screen, fills outlet, staff number and password, then
     * clicks the login button. The screen is returned so callers can see which activity it
     * started. The seed accepts "310001", "1001", "123456" as 张三 of 城东网点.
     */
    static MainActivity login(String wangdian, String gonghao, String mima) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.wangdian_result, wangdian);
        type(main, R.id.gonghao_result, gonghao);
        type(main, R.id.mima_result, mima);
        main.findViewById(R.id.denglu).performClick();
        return main;
    }

    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    static String text(Activity screen, int view) {
        // Reads any TextView's current text as a plain String.
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    static String selected(Activity screen, int spinner) {
        // getSelectedItem is used without a null check, so a spinner with nothing selected throws
        // here.
        return ((Spinner) screen.findViewById(spinner)).getSelectedItem().toString();
    }

    /** Types the number and presses the screen's button, as the courier does. */
    static String scan(Activity screen, int field, int button, String number) {
        type(screen, field, number);
        screen.findViewById(button).performClick();
        // This is the latest toast of the whole test, so a click that shows no toast returns an
        // older message.
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T screen(Class<T> screen) {
        // Logs in first, so the settings and the outlet and staff tables are filled before the
        // screen is created.
        login("310001", "1001", "123456");
        return Robolectric.buildActivity(screen).setup().get();
    }

    static List<JSONObject> kept(String table) {
        // Returns the stub's own list for that table; tests read it and also add records to it
        // directly.
        return stub.kept(table);
    }

    static int outlets() {
        // Counts the local outlet rows; staff below counts staff rows the same way.
        return new MewangdianxinxiDAO(RuntimeEnvironment.getApplication()).getScrollData().size();
    }

    static int staff() {
        return new MeyewuyuanxinxiDAO(RuntimeEnvironment.getApplication()).getScrollData().size();
    }

    /** Cursors that the given DAO opened and never closed. */
    static long cursorsLeftOpenBy(Class<?> dao) {
        // Keeps the CloseGuard reports about a Cursor whose stack trace passes through the given
        // class, so only cursors that class opened are counted; String.valueOf stops a null
        // message from throwing.
        return ShadowCloseGuard.getErrors().stream().filter(e -> String.valueOf(e.getMessage()).contains("Cursor")
                && Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().equals(dao.getName()))).count();
    }

    /** An outlet whose one-digit head sorts after all others in the list the screens guess from. */
    static void outletWithAOneDigitHead() {
        // Makes a third outlet in the local table, 城北网点 with code "310003".
        new MewangdianxinxiDAO(RuntimeEnvironment.getApplication()).add(new Mewangdianxinxi("城北网点", "310003", "103", "7", "15"));
    }

    /** Points ServerIP at a port that takes connections but never answers; it shuts eight seconds later. */
    static void serverThatNeverAnswers() throws IOException {
        // Port 0 takes any free port on loopback; the operating system accepts connections into
        // the backlog, but nothing reads them, so each request waits until it times out.
        ServerSocket port = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        setting("ServerIP", "http://127.0.0.1:" + port.getLocalPort() + "/pda/webservice.php");
        // A daemon timer does not keep the JVM alive; closing the port after 8000 ms ends any
        // request that would otherwise never return.
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // A failure to close is ignored, since the timer thread has nowhere to report
                    // it.
                    port.close();
                } catch (IOException e) {
                }
            }
        }, 8000);
    }

    /** Runs the action with the screen's requests waiting 300 ms, and tells whether it ended before the port shut. */
    static boolean endsInTime(Activity screen, Runnable action) {
        // The private TIMEOUT_MILLISEC field is set on the screen before the action runs, so the
        // requests that action makes use the short wait.
        ReflectionHelpers.setField(screen, "TIMEOUT_MILLISEC", 300);
        long start = System.nanoTime();
        action.run();
        // Six seconds is below the eight-second shutdown, so true means the 300 ms timeout ended
        // the requests, not the port closing.
        return System.nanoTime() - start < 6_000_000_000L;
    }

    @Test
    public void loginSavesTheStaffAndLoadsOutletsAndStaff() {
        MainActivity main = login("310001", "1001", "123456");
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MesystemDAO settings = new MesystemDAO(RuntimeEnvironment.getApplication());
        assertEquals("张三", settings.get_MingCheng());
        assertEquals("城东网点", settings.get_WangDianMingCheng());
        assertEquals("101", settings.get_WangDianBianMa());
        // The password is stored as its MD5 hash, not as typed.
        assertEquals(MainActivity.md5("123456"), settings.get_MiMa());
        assertEquals(3, new MewangdianxinxiDAO(RuntimeEnvironment.getApplication()).getScrollData().size());
        // The seed holds three outlets and two staff members, and the login copies all of them
        // into the local tables.
        assertEquals(2, new MeyewuyuanxinxiDAO(RuntimeEnvironment.getApplication()).getScrollData().size());
    }

    @Test
    public void aBrokenOutletOrStaffReplyKeepsWhatTheLastLoginLoaded() {
        // The first login fills the tables, so each broken login after it can be checked against
        // counts of 3 and 2.
        login("310001", "1001", "123456");
        for (String request : new String[] { "网点信息 bs17", "业务员信息 bs18" }) {
            broken = request;
            login("310001", "1001", "123456");
            // The request name is passed as the assertion message, so a failure shows which broken
            // request caused it.
            assertEquals(request, "基础信息获取失败!", ShadowToast.getTextOfLatestToast());
            assertEquals(request, 3, outlets());
            assertEquals(request, 2, staff());
        }
    }

    @Test
    public void loginChecksTheServerAndRefusesWrongPasswordAndOtherOutlet() {
        // Just creating the login screen checks the server and reports the result as a toast.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("服务器连接成功", ShadowToast.getTextOfLatestToast());
        login("310001", "1001", "654321");
        assertEquals("工号或密码错误", ShadowToast.getTextOfLatestToast());
        // Staff number "2001" exists but belongs to another outlet, which gives a different
        // message from a wrong password.
        login("310001", "2001", "123456");
        assertEquals("工号不属于该网点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncReloadsOutletsAndStaff() {
        TongBuActivity tongbu = screen(TongBuActivity.class);
        // Emptying both local tables first proves that the sync button loads them again, including
        // 李四 under staff number "1002".
        new MewangdianxinxiDAO(RuntimeEnvironment.getApplication()).deleteall();
        new MeyewuyuanxinxiDAO(RuntimeEnvironment.getApplication()).deleteall();
        tongbu.findViewById(R.id.tbbutton1).performClick();
        assertEquals("同步完成!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, new MewangdianxinxiDAO(RuntimeEnvironment.getApplication()).getScrollData().size());
        assertEquals("李四", new MeyewuyuanxinxiDAO(RuntimeEnvironment.getApplication()).GetOneYeWuYuan_GH("1002").getyewuyuanname());
    }

    @Test
    public void aFailedSyncSaysSoAndKeepsTheOutletsAndStaff() {
        TongBuActivity tongbu = screen(TongBuActivity.class);
        for (String request : new String[] { "网点信息 bs17", "业务员信息 bs18" }) {
            broken = request;
            tongbu.findViewById(R.id.tbbutton1).performClick();
            assertEquals(request, "同步失败!", ShadowToast.getTextOfLatestToast());
            assertEquals(request, 3, outlets());
            assertEquals(request, 2, staff());
        }
    }

    @Test
    public void requestsToAServerThatNeverAnswersGiveUp() throws Exception {
        login("310001", "1001", "123456");
        serverThatNeverAnswers();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        // main.get() hands over the screen before setup, so the timeout is set before onCreate
        // makes its server check.
        assertTrue(endsInTime(main.get(), main::setup));
        assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());

        serverThatNeverAnswers();
        TongBuActivity tongbu = Robolectric.buildActivity(TongBuActivity.class).setup().get();
        assertTrue(endsInTime(tongbu, () -> tongbu.findViewById(R.id.tbbutton1).performClick()));

        serverThatNeverAnswers();
        DeleteActivity delete = Robolectric.buildActivity(DeleteActivity.class,
                new Intent().putExtra(DeleteActivity.RETURN_INFO, "删除发件")).setup().get();
        type(delete, R.id.deleteeditText2, "310000000001");
        assertTrue(endsInTime(delete, () -> delete.findViewById(R.id.deletebutton3).performClick()));
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());

        serverThatNeverAnswers();
        PaiJianActivity paijian = Robolectric.buildActivity(PaiJianActivity.class).setup().get();
        type(paijian, R.id.paijianeditText1, "320000000001");
        assertTrue(endsInTime(paijian, () -> paijian.findViewById(R.id.paijianbutton1).performClick()));
        assertEquals("派件失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screensWithNoOutletsOrStaffAskForOne() {
        login("310001", "1001", "123456");
        new MewangdianxinxiDAO(RuntimeEnvironment.getApplication()).deleteall();
        XiaCheActicity xiache = Robolectric.buildActivity(XiaCheActicity.class).setup().get();
        // With no outlets, arrival asks for the previous outlet and pickup for the next one, and
        // no record is made.
        assertEquals("请选择上一网点", scan(xiache, R.id.xiacheeditText1, R.id.xiachebutton1, "310000000001"));
        LanShouActivity lanshou = Robolectric.buildActivity(LanShouActivity.class).setup().get();
        assertEquals("请选择下一网点", scan(lanshou, R.id.lanshoueditText1, R.id.lanshoubutton1, "310000000001"));

        // With the staff gone too, each screen that needs a staff member refuses the scan with the
        // same request.
        new MeyewuyuanxinxiDAO(RuntimeEnvironment.getApplication()).deleteall();
        Object[][] screens = { { LanShouActivity.class, R.id.lanshoueditText1, R.id.lanshoubutton1 },
                { FaJianActivity.class, R.id.fajianeditText1, R.id.fajianbutton1 },
                { PaiJianActivity.class, R.id.paijianeditText1, R.id.paijianbutton1 } };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) s[0]).setup().get();
            assertEquals("请选择业务员", scan(screen, (Integer) s[1], (Integer) s[2], "310000000001"));
        }
    }

    @Test
    public void pickupAddsANewNumberAndChangesAKeptOne() throws Exception {
        LanShouActivity lanshou = screen(LanShouActivity.class);
        type(lanshou, R.id.lanshouzhongliang, "2.5");
        type(lanshou, R.id.lanshoueditText2, "12");
        assertEquals("揽收成功", scan(lanshou, R.id.lanshoueditText1, R.id.lanshoubutton1, "310000000001"));
        JSONObject record = kept("揽收记录").get(0);
        assertEquals("2.5", record.getString("ZhongLiang"));
        assertEquals("12", record.getString("YunFeiJinE"));
        // With no amount typed, the collect-on-delivery amount is sent as "0".
        assertEquals("0", record.getString("DaiShouJinE"));
        assertEquals("揽收扫描", kept("走件流程").get(0).getString("CaoZuoLeiXing"));

        type(lanshou, R.id.lanshouzhongliang, "3");
        // Scanning a kept number again changes that pickup record instead of adding one, so the
        // weight becomes "3" while the count stays 1.
        assertEquals("揽收成功", scan(lanshou, R.id.lanshoueditText1, R.id.lanshoubutton1, "310000000001"));
        assertEquals(1, kept("揽收记录").size());
        assertEquals("3", kept("揽收记录").get(0).getString("ZhongLiang"));
        // The screen's list line begins with the number and the weight in kilograms.
        assertTrue(text(lanshou, R.id.tv12).startsWith("310000000001 3kg"));

        type(lanshou, R.id.lanshoueditText4, "5元");
        // A value that is not a plain number, "5元", makes the pickup fail, and nothing new is
        // kept.
        assertEquals("揽收失败", scan(lanshou, R.id.lanshoueditText1, R.id.lanshoubutton1, "310000000002"));
        assertEquals(1, kept("揽收记录").size());
    }

    @Test
    public void sendAddsOrChangesAndCountsEachNumber() throws Exception {
        FaJianActivity fajian = screen(FaJianActivity.class);
        assertEquals("发件成功", scan(fajian, R.id.fajianeditText1, R.id.fajianbutton1, "310000000001"));
        assertEquals("发件成功", scan(fajian, R.id.fajianeditText1, R.id.fajianbutton1, "310000000001"));
        assertEquals("发件成功", scan(fajian, R.id.fajianeditText1, R.id.fajianbutton1, "310000000002"));
        assertEquals("3", text(fajian, R.id.fjtxtHide1));
        // The screen lists every scan, newest first and with repeats, and its hidden counter
        // counts all three.
        assertEquals("310000000002\r\n310000000001\r\n310000000001\r\n", text(fajian, R.id.fjtv2));
        // On the server the repeat changed the existing send record, leaving two records, but each
        // scan added its own step, giving three.
        assertEquals(2, kept("发件记录").size());
        assertEquals(3, kept("走件流程").size());
        assertEquals("发件扫描", kept("走件流程").get(2).getString("CaoZuoLeiXing"));
    }

    @Test
    public void aSendWithoutTheServersTimeIsStampedOnTheTwentyFourHourClock() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone where it is now 15 o'clock, which a twelve-hour clock writes as 03.
            int hour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
            // Picks an offset that makes the local hour 15: with UTC hour 10, (15 − 10 + 36) % 24
            // − 12 = 5, and UTC+5 gives 15; with hour 20 it gives −5. Adding 36 keeps the
            // remainder positive, so the offset stays from −12 to +11.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((15 - hour + 36) % 24 - 12)));
            FaJianActivity fajian = screen(FaJianActivity.class);
            // Breaking the system-info request stops the server from supplying the time, so the
            // screen stamps the send itself.
            broken = "系统信息 bs10";
            assertEquals("发件成功", scan(fajian, R.id.fajianeditText1, R.id.fajianbutton1, "310000000001"));
            // Only the first 13 characters, date and hour, are compared; "HH" prints 15, where a
            // twelve-hour pattern would print 03.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(new Date()),
                    kept("发件记录").get(0).getString("FaJianRiQi").substring(0, 13));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void arrivalAddsTheRecordAndItsStep() throws Exception {
        XiaCheActicity xiache = screen(XiaCheActicity.class);
        assertEquals("到件成功", scan(xiache, R.id.xiacheeditText1, R.id.xiachebutton1, "310000000001"));
        assertEquals("1", text(xiache, R.id.xctxtHide1));
        // The arrival screen starts with 中心网点 as the previous outlet.
        assertEquals("中心网点", kept("到件记录").get(0).getString("ShangYiWangDianMingCheng"));
        assertEquals("到件扫描", kept("走件流程").get(0).getString("CaoZuoLeiXing"));

        // With the lock off, a number that fits no outlet's head or length came from the centre.
        outletWithAOneDigitHead();
        XiaCheActicity guessing = Robolectric.buildActivity(XiaCheActicity.class).setup().get();
        ((CheckBox) guessing.findViewById(R.id.xccheckBox2)).setChecked(false);
        // The nine-digit number "660000001" is one of these numbers.
        assertEquals("到件成功", scan(guessing, R.id.xiacheeditText1, R.id.xiachebutton1, "660000001"));
        assertEquals("中心网点", kept("到件记录").get(1).getString("ShangYiWangDianMingCheng"));
    }

    @Test
    public void dispatchWritesTheArrivalFirstAndGuessesTheOutletFromTheNumber() throws Exception {
        PaiJianActivity paijian = screen(PaiJianActivity.class);
        ((CheckBox) paijian.findViewById(R.id.pjcheckBox2)).setChecked(false);
        assertEquals("派件成功", scan(paijian, R.id.paijianeditText1, R.id.paijianbutton1, "320000000001"));
        assertEquals("城西网点", selected(paijian, R.id.paijianSpinner02));
        // A dispatch also keeps an arrival record, naming the guessed outlet as the previous one.
        assertEquals("城西网点", kept("到件记录").get(0).getString("ShangYiWangDianMingCheng"));
        assertEquals(1, kept("派件记录").size());

        // Head and length beat head alone, head alone beats length alone, and the length alone picks
        // an outlet when no head fits.
        String[][] guesses = { { "310000000001", "城东网点" }, { "8800000001", "城西网点" }, { "5500000001", "城东网点" } };
        for (String[] guess : guesses) {
            scan(paijian, R.id.paijianeditText1, R.id.paijianbutton1, guess[0]);
            assertEquals(guess[0], guess[1], selected(paijian, R.id.paijianSpinner02));
        }
        // One arrival from the first dispatch plus one for each of the three guesses.
        assertEquals(4, kept("到件记录").size());

        // A number that fits no outlet's head or length goes to the centre.
        outletWithAOneDigitHead();
        PaiJianActivity guessing = Robolectric.buildActivity(PaiJianActivity.class).setup().get();
        ((CheckBox) guessing.findViewById(R.id.pjcheckBox2)).setChecked(false);
        scan(guessing, R.id.paijianeditText1, R.id.paijianbutton1, "660000001");
        assertEquals("中心网点", selected(guessing, R.id.paijianSpinner02));
    }

    @Test
    public void signForRefusesUndispatchedAndSignedNumbersAndSignsADispatchedOne() throws Exception {
        QianShouActivity qianshou = screen(QianShouActivity.class);
        // Nothing has been dispatched yet, so sign-for refuses the number.
        assertEquals("该单号未做派件!", scan(qianshou, R.id.qianshoueditText2, R.id.qianshoubutton1, "320000000001"));

        PaiJianActivity paijian = Robolectric.buildActivity(PaiJianActivity.class).setup().get();
        // The dispatch is made from its own screen, so the sign-for screen finds the number on the
        // server.
        scan(paijian, R.id.paijianeditText1, R.id.paijianbutton1, "320000000001");
        assertEquals("签收成功", scan(qianshou, R.id.qianshoueditText2, R.id.qianshoubutton1, "320000000001"));
        JSONObject signed = kept("签收记录").get(0);
        // With no name entered, the signer is recorded as "正常签收".
        assertEquals("正常签收", signed.getString("QianShouRen"));
        assertEquals("城西网点", signed.getString("ShiFaWangDianMingCheng"));
        assertEquals("中心网点", signed.getString("ShangYiWangDianMingCheng"));
        // Signing the same number again is refused.
        assertEquals("该单号已签收", scan(qianshou, R.id.qianshoueditText2, R.id.qianshoubutton1, "320000000001"));

        // A number that fits no outlet's head or length was sent out by the centre.
        outletWithAOneDigitHead();
        // This dispatch guesses from the number, which fits no outlet, so the fresh sign-for
        // screen finds the same fallback as its origin.
        scan(paijian, R.id.paijianeditText1, R.id.paijianbutton1, "660000001");
        QianShouActivity guessing = Robolectric.buildActivity(QianShouActivity.class).setup().get();
        assertEquals("签收成功", scan(guessing, R.id.qianshoueditText2, R.id.qianshoubutton1, "660000001"));
        assertEquals("中心网点", kept("签收记录").get(1).getString("ShiFaWangDianMingCheng"));
    }

    @Test
    public void trackingShowsTheNumbersSteps() {
        FaJianActivity fajian = screen(FaJianActivity.class);
        scan(fajian, R.id.fajianeditText1, R.id.fajianbutton1, "310000000001");
        ZhouJianActivity zoujian = Robolectric.buildActivity(ZhouJianActivity.class).setup().get();
        scan(zoujian, R.id.zoujianeditText1, R.id.zoujianbutton1, "310000000001");
        // The tracking text holds one entry per line: the number first, then each step.
        String[] lines = text(zoujian, R.id.zjlistView11).split("\r\n");
        assertEquals("单号:310000000001", lines[0]);
        // A step line starts with its type, then the date, whose year starts with "20".
        assertTrue(lines[1], lines[1].startsWith("发件扫描 20"));
    }

    @Test
    public void deleteRemovesEachKindFromTheScreenThatOpenedIt() throws Exception {
        login("310001", "1001", "123456");
        Object[][] kinds = { { LanShouActivity.class, R.id.lanshoubutton3, "揽收记录" },
                { FaJianActivity.class, R.id.fajianbutton3, "发件记录" },
                { XiaCheActicity.class, R.id.xiachebutton3, "到件记录" },
                { PaiJianActivity.class, R.id.paijianbutton3, "派件记录" },
                { QianShouActivity.class, R.id.qianshoubutton3, "签收记录" } };
        for (Object[] kind : kinds) {
            // The record goes straight into the stub with the logged-in outlet code "310001", so
            // each delete screen has exactly one matching record to remove.
            kept((String) kind[2]).add(new JSONObject().put("DanHao", "310000000001").put("CaoZuoWangDianDaiMa", "310001"));
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) kind[0]).setup().get();
            screen.findViewById((Integer) kind[1]).performClick();
            // The delete screen is opened with the intent the record screen started, so it carries
            // that screen's kind.
            DeleteActivity delete = open(DeleteActivity.class, shadowOf(screen).getNextStartedActivity());
            assertEquals("删除成功", scan(delete, R.id.deleteeditText2, R.id.deletebutton3, "310000000001"));
            assertEquals(0, kept((String) kind[2]).size());
            // A second delete finds nothing left and fails.
            assertEquals("删除失败", scan(delete, R.id.deleteeditText2, R.id.deletebutton3, "310000000001"));
        }
    }

    @Test
    public void shortEntriesPickStaffOrOutletOrAreRefused() {
        FaJianActivity fajian = screen(FaJianActivity.class);
        // A four-digit entry that matches a staff number selects that staff member rather than
        // being scanned.
        scan(fajian, R.id.fajianeditText1, R.id.fajianbutton1, "1002");
        assertEquals("李四", selected(fajian, R.id.fajianSpinner01));
        scan(fajian, R.id.fajianeditText1, R.id.fajianbutton1, "310002");
        assertEquals("城西网点", selected(fajian, R.id.fajianSpinner02));
        // A six-digit outlet code selects the outlet and clears the entry field.
        assertEquals("", text(fajian, R.id.fajianeditText1));
        // Five digits fit neither form and are refused, and an unknown four-digit staff number
        // gets its own message.
        assertEquals("输入错误", scan(fajian, R.id.fajianeditText1, R.id.fajianbutton1, "12345"));
        assertEquals("业务员工号错误", scan(fajian, R.id.fajianeditText1, R.id.fajianbutton1, "9999"));
        // None of these short entries sent a record.
        assertTrue(kept("发件记录").isEmpty());
    }

    @Test
    public void uploadSendsTheKeptRecordsAsStepsAndNoLongerCountsThem() throws Exception {
        LiXianActicity lixian = screen(LiXianActicity.class);
        MelixiangjiluDAO kept = new MelixiangjiluDAO(RuntimeEnvironment.getApplication());
        // Both records are marked "未上传" in the local offline table, so both count as waiting.
        kept.add(new Melixiangjilu("2026-12-01 10:00:00", "城东网点", "310001", "1001", "张三", "发件扫描", "310000000001",
                "城西网点", "310002", "张三", "1001", "", "未上传"));
        kept.add(new Melixiangjilu("2026-12-01 10:05:00", "城东网点", "310001", "1001", "张三", "签收扫描", "310000000002",
                "", "", "张三", "1001", "王五", "未上传"));
        lixian.findViewById(R.id.lxbutton1).performClick();
        // The first button counts the waiting records; the second uploads them and shows sent out
        // of total; counting again gives 0 because uploaded records are no longer counted.
        assertEquals("2", text(lixian, R.id.lxTextView1));
        lixian.findViewById(R.id.lxbutton2).performClick();
        assertEquals("2/2", text(lixian, R.id.lxTextView1));
        lixian.findViewById(R.id.lxbutton1).performClick();
        assertEquals("0", text(lixian, R.id.lxTextView1));

        JSONObject sent = kept("走件流程").get(0);
        assertEquals("310000000001", sent.getString("DanHao"));
        assertEquals("发件扫描", sent.getString("CaoZuoLeiXing"));
        // The step keeps the time saved in the local record, not the time of the upload.
        assertEquals("2026-12-01 10:00:00", sent.getString("CaoZuoRiQi"));
        assertEquals("城西网点", sent.getString("XiaYiWangDianMingCheng"));
        // The signer's name from the local record becomes the step's remark, after "签收人:".
        assertEquals("签收人:王五", kept("走件流程").get(1).getString("BeiZhu"));
        // The upload leaves no cursor open from the offline-record DAO.
        assertEquals(0, cursorsLeftOpenBy(MelixiangjiluDAO.class));
    }

    @Test
    public void aRefusedUploadStaysCounted() {
        LiXianActicity lixian = screen(LiXianActicity.class);
        new MelixiangjiluDAO(RuntimeEnvironment.getApplication()).add(new Melixiangjilu("2026-12-01 10:00:00", "城东网点",
                "310001", "1001", "张三", "发件扫描", "310000000001", "城西网点", "310002", "张三", "1001", "", "未上传"));
        // Stopping the stub makes the upload fail, so the record still counts as waiting.
        stub.stop();
        lixian.findViewById(R.id.lxbutton1).performClick();
        lixian.findViewById(R.id.lxbutton2).performClick();
        lixian.findViewById(R.id.lxbutton1).performClick();
        assertEquals("1", text(lixian, R.id.lxTextView1));
    }

    @Test
    public void aFreshArrivalScreenChangesAKeptArrivalAndStampsItsStep() throws Exception {
        XiaCheActicity xiache = screen(XiaCheActicity.class);
        // The arrival already on the server was not made by this screen, yet scanning the number
        // changes that record.
        kept("到件记录").add(new JSONObject().put("DanHao", "310000000001").put("CaoZuoWangDianDaiMa", "310001"));
        assertEquals("到件成功", scan(xiache, R.id.xiacheeditText1, R.id.xiachebutton1, "310000000001"));
        String time = kept("到件记录").get(0).getString("DaoJianRiQi");
        assertTrue(time, time.startsWith("20"));
        // The changed arrival date and its new step carry the same timestamp.
        assertEquals(time, kept("走件流程").get(0).getString("CaoZuoRiQi"));
    }
}
