/*
 * Checks the two stores in AccountUtils under Robolectric: the single user record with its chat
 * token, and the app config model, including the values read before anything is written. The first
 * asserts of each test expect nothing to be stored yet.
 */
package cn.calsaza.function.util;

import android.content.Context;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.realm.HNUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {
    @Test
    public void userIsKeptOnceAndTokenUpdated() {
        assertNull(AccountUtils.getHNUserInfo());
        // A token update with no user stored must not create a user.
        AccountUtils.updateRCToken("lost");
        assertNull(AccountUtils.getHNUserInfo());

        HNUserInfo first = new HNUserInfo();
        first.setUserId("7");
        AccountUtils.updateHNUserInfo(first);
        HNUserInfo second = new HNUserInfo();
        second.setUserId("8");
        // The second user replaces the first rather than being added beside it, and the token set
        // afterwards lands on that stored user, id 8.
        AccountUtils.updateHNUserInfo(second);
        AccountUtils.updateRCToken("token-8");

        assertEquals("8", AccountUtils.getHNUserInfo().getUserId());
        assertEquals("token-8", AccountUtils.getHNUserInfo().getChatToken());
        AccountUtils.clearHNUserInfo();
        assertNull(AccountUtils.getHNUserInfo());
    }

    @Test
    public void appConfigRoundTripsWithDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing written, the read gives defaults instead of nulls: the default map type, an
        // empty start-image source and an empty guide list.
        AppConfigModel empty = AccountUtils.getAppConfigs(context);
        assertEquals("baidu", empty.getCurrentMapType());
        assertEquals("", empty.getStarted().getSrc());
        assertTrue(empty.getGuide().getAndroid().isEmpty());

        AppConfigModel model = new AppConfigModel();
        model.setAndroidIndex("http://127.0.0.1:8808/m/index.html");
        model.setCurrentMapType("google");
        model.setUserIndex("http://127.0.0.1:8808/u");
        AppConfigModel.Guide guide = new AppConfigModel.Guide();
        guide.setAndroid(Arrays.asList("g1.png", "g2.png"));
        model.setGuide(guide);
        AppConfigModel.Started started = new AppConfigModel.Started();
        started.setSrc("start.png");
        started.setTime("3");
        model.setStarted(started);
        AppConfigModel.Login login = new AppConfigModel.Login();
        login.setQQ("qq-id");
        model.setLoginConnect(login);
        // After one write, nested parts such as the guide list, the start time and the login id
        // must read back equal, so the whole nested model is stored, not just its top-level
        // fields.
        AccountUtils.updateAppConfigs(context, model);

        AppConfigModel read = AccountUtils.getAppConfigs(context);
        assertEquals("http://127.0.0.1:8808/m/index.html", read.getAndroidIndex());
        assertEquals("google", read.getCurrentMapType());
        assertEquals("http://127.0.0.1:8808/u", read.getUserIndex());
        assertEquals(Arrays.asList("g1.png", "g2.png"), read.getGuide().getAndroid());
        assertEquals("3", read.getStarted().getTime());
        assertEquals("qq-id", read.getLoginConnect().getQQ());
    }
}
