/*
 * Checks the app's start-up path and its login-side settings. It covers the consent dialog on
 * first run and not after, that every ARouter activity route opens its declared class, switching
 * the login screen to English, the server address setting, and login's empty-field checks. The
 * tests share only what AppTest and the app keep between screens, such as saved consent, the
 * chosen language and LockApplication.serverUrl.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;

import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.dialog.add.ProtocolDialog;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.ui.LoginActivity;
import com.veltatix.nopowerlock.ui.ServerConnectionSettingActivity;
import com.veltatix.nopowerlock.ui.SplashActivity;
import com.veltatix.nopowerlock.utils.MultiLanguageUtil;
import com.veltatix.nopowerlock.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The app's start: consent, login screen, language, server address, login checks. */
public class StartTest extends AppTest {

    @Test
    public void firstRunAsksConsentThenOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent dialog is found by the tag made from its class's simple name.
        DialogFragment protocol = (DialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(ProtocolDialog.class.getSimpleName());
        assertNotNull(protocol);
        // Nothing is launched until the user agrees.
        assertNull(nextStarted());

        click(protocol.getView().findViewById(R.id.tv_agree));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A second splash shows no dialog and goes straight to login, so agreeing was remembered
        // across activities.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(ProtocolDialog.class.getSimpleName()));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void everyRouteOpensItsActivity() throws Exception {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        // The generated root class fills a map of route group classes. Each group is then made
        // with its no-argument constructor and fills its own route map.
        new ARouter$$Root$$app().loadInto(groups);
        int activities = 0;
        for (Class<? extends IRouteGroup> group : groups.values()) {
            Map<String, RouteMeta> routes = new HashMap<>();
            group.getDeclaredConstructor().newInstance().loadInto(routes);
            for (RouteMeta route : routes.values()) {
                // Only activity routes are navigated, because routes of other types do not start
                // an activity.
                if (route.getType() == RouteType.ACTIVITY) {
                    ARouter.getInstance().build(route.getPath()).navigation();
                    // The route's path is the assertion message, so a failure names the route that
                    // opened the wrong class.
                    assertEquals(route.getPath(), route.getDestination().getName(), nextStarted().getComponent().getClassName());
                    activities++;
                }
            }
        }
        // A lower bar guards against the generated tables loading few or no routes, which would
        // let the loop pass trivially.
        assertTrue(activities > 30);
        // Extras given through the router reach the started intent: Type 3 comes back as 3, not
        // the default 0.
        ARouter.getInstance().build("/search/value/flag").withInt("Type", 3).navigation();
        assertEquals(3, nextStarted().getIntExtra("Type", 0));
    }

    @Test
    public void switchingLanguageChangesLoginTexts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("请输入登录名", ((EditText) login.findViewById(R.id.et_name)).getHint().toString());

        click(login.findViewById(R.id.tv_switch_language));
        // The language list is a platform fragment, found through getFragmentManager and not the
        // support manager.
        Fragment picker = login.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListSelectDialogFragment).findFirst().get();
        ListView list = (ListView) picker.getView();
        // Position 1 is the second language in the list. The view argument can be null because
        // only position and id are used.
        list.performItemClick(null, 1, 1);
        // The choice is handled in posted work, so the main looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        // Type 2 is the stored language, and login is started again so its texts reload.
        assertEquals(2, MultiLanguageUtil.getInstance().getLanguageType());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A newly built login activity picks up the chosen language, so its hint is in English.
        LoginActivity english = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Please enter the login name", ((EditText) english.findViewById(R.id.et_name)).getHint().toString());
    }

    @Test
    public void serverAddressSettingIsWhereRequestsGo() throws Exception {
        // The address is cleared first, so any value seen afterwards must come from saving this
        // setting.
        LockApplication.serverUrl = null;
        ServerConnectionSettingActivity setting = Robolectric.buildActivity(ServerConnectionSettingActivity.class).setup().get();
        ((EditText) setting.findViewById(R.id.et_port)).setText("127.0.0.1:" + server.port());
        click(setting.findViewById(R.id.tv_save));

        String address = "http://127.0.0.1:" + server.port() + "/";
        assertEquals(address, LockApplication.serverUrl);
        // The address is also saved under the "port" key, so it outlasts this run.
        assertEquals(address, SPUtil.getSpUtil().getString("port"));
        assertTrue(setting.isFinishing());

        Map<String, Object> map = new HashMap<>();
        map.put("name", "admin");
        map.put("phone", "13800000001");
        // A real request made through RetrofitManager reaches the stub server, so the saved
        // address is the one requests use. The stub returns one subject.
        assertEquals(1, RetrofitManager.create(API.class).getSubject(map).blockingFirst().getContent().size());
    }

    @Test
    public void loginWithAnEmptyFieldShowsItsMessageAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With every field empty, the login name is the first thing checked.
        click(login.findViewById(R.id.login_submit));
        assertEquals("请输入登录名", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_name)).setText("admin");
        click(login.findViewById(R.id.login_submit));
        // With name and phone set but no password, the password message shows next.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The stub server has answered nothing, so neither check sent a request.
        assertEquals(0, server.served());
    }
}
