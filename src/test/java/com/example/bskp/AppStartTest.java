/*
 * Robolectric tests that start the app's screens on top of a local settings table. Each test first
 * writes settings through MesystemDAO, then builds a screen, clicks its buttons, and checks
 * toasts, text views and the activities started. The before-method points the server setting at a
 * local port where nothing answers, so any screen that contacts the server fails at once. open
 * checks that the app's intent names the expected screen and then builds that screen from the same
 * intent, so the screen receives any extras the app added.
 */
package com.example.bskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quatevex.sqlite.dao.MesystemDAO;
import com.quatevex.sqlite.model.Mesystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Writes one name/value row into the settings table through a DAO on the test application, so
     * the next screen built in the test reads it.
     */
    static void setting(String canShu, String zhi) {
        new MesystemDAO(RuntimeEnvironment.getApplication()).Add_Number(new Mesystem(canShu, zhi));
    }

    /** Starts the screen the way the app does after the given intent was started. */
    static <T extends Activity> T open(Class<T> screen, Intent started) {
        // Fails and shows both class names if the app started a different screen from the one the
        // test expects.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Before
    public void serverOnThisMachine() {
        // Nothing listens on the discard port: every call fails at once.
        setting("ServerIP", "http://127.0.0.1:9/pda/webservice.php");
    }

    @Test
    public void loginScreenShowsKeptSettingsAndRefusesAnEmptyPassword() {
        setting("WangDianDaiMa", "310001");
        setting("GongHao", "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Because the server setting points at the unanswered port, starting the login screen
        // already produces this toast.
        assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals("310001", ((TextView) main.findViewById(R.id.wangdian_result)).getText().toString());
        assertEquals("1001", ((TextView) main.findViewById(R.id.gonghao_result)).getText().toString());

        // With the password field left empty, a click on login must replace that toast with a
        // different one.
        main.findViewById(R.id.denglu).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSaveTheServerAddress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.shezhi).performClick();
        // The settings button has to start the settings screen, which is then built from that same
        // intent.
        LJSZActivity ljsz = open(LJSZActivity.class, shadowOf(main).getNextStartedActivity());

        ((TextView) ljsz.findViewById(R.id.ljszeditText1)).setText("http://127.0.0.1:8080/pda/webservice.php");
        ljsz.findViewById(R.id.ljszbutton1).performClick();
        // The address is read back through a new DAO, which shows that the click stored it in the
        // settings table and did not only change the screen.
        assertEquals("http://127.0.0.1:8080/pda/webservice.php",
                new MesystemDAO(RuntimeEnvironment.getApplication()).Get_ServerIP());
    }

    @Test
    public void homeOpensEachScreenWithItsLayoutAndTitle() {
        // The name kept here appears in the expected titles of the five scan screens below.
        setting("MingCheng", "张三");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each row holds the home button, the screen it must start, that screen's expected title,
        // and one view its layout must contain; the About row uses the title view itself as that
        // view.
        Object[][] screens = {
                { R.id.homebutton3, LanShouActivity.class, "揽收扫描【张三】", R.id.lanshoubutton1 },
                { R.id.homebutton4, FaJianActivity.class, "发件扫描【张三】", R.id.fajianbutton1 },
                { R.id.homebutton5, XiaCheActicity.class, "到件扫描【张三】", R.id.xiachebutton1 },
                { R.id.homebutton6, PaiJianActivity.class, "派件扫描【张三】", R.id.paijianbutton1 },
                { R.id.homebutton7, QianShouActivity.class, "签收扫描【张三】", R.id.qianshoubutton1 },
                { R.id.homebutton8, ZhouJianActivity.class, "走件流程", R.id.zoujianbutton1 },
                { R.id.homebutton9, TongBuActivity.class, "数据同步", R.id.tbbutton1 },
                { R.id.homebutton10, LiXianActicity.class, "数据上传", R.id.lxbutton1 },
                { R.id.homebutton11, AboutActivity.class, "关于", R.id.head_center_text } };
        for (Object[] s : screens) {
            home.findViewById((Integer) s[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<Activity>) s[1], shadowOf(home).getNextStartedActivity());
            assertEquals(s[2], ((TextView) screen.findViewById(R.id.head_center_text)).getText().toString());
            assertTrue(screen.findViewById((Integer) s[3]) != null);

            // Every screen uses the custom title bar, so clicking its back button must finish the
            // screen.
            screen.findViewById(R.id.TitleBackBtn).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
