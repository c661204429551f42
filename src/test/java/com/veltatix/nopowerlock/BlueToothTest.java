/*
 * Drives the home, scan and QR-code screens against the simulated Bluetooth devices registered on
 * `radio`, and checks what lands in the server's store and the app's local database. Each test
 * registers devices, opens a screen with Robolectric, taps a view, and then calls `until`. That
 * helper keeps polling the radio's advertising until a UI or store condition holds, so devices are
 * only seen while a wait is running. `launched` takes intents from the started-activity queue to
 * build the next screen. The scan screen and its connection step are reused through `scanFrom` and
 * `connect`, so one home activity can connect several devices in turn.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.ui.DeviceIdActivity;
import com.veltatix.nopowerlock.ui.KeyLinkNewActivity;
import com.veltatix.nopowerlock.ui.OpenLockRecordActivity;
import com.veltatix.nopowerlock.ui.ScanActivity;
import com.veltatix.nopowerlock.utils.BlueToothSingleUtil;
import com.veltatix.nopowerlock.utils.BlueToothUtils;
import com.veltatix.nopowerlock.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import devicestub.BleDevice;
import devicestub.BtLock;
import devicestub.ControllerDevice;
import devicestub.KeyDevice;
import devicestub.SbController;
import devicestub.StrongBtLock;
import devicestub.TuoBangLock;
import stubserver.Store;

/** Connecting keys, locks and controllers and opening locks against the device stand-ins. */
public class BlueToothTest extends AppTest {

    /**
     * The code the key device reports. Tests compare it with the app's `keyCode` after a
     * connection, and one test encodes it into the QR code that selects the key.
     */
    static final String KEY_CODE = "KEY20240000000001";


    /**
     * Runs before each test: grants the location, camera and vibrate permissions the scan and
     * unlock paths use, signs in as admin, stores a grant for space 501 valid until 2099, and
     * creates a new radio so no device carries over from another test.
     */
    @Before
    public void setUpRadio() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        signIn("admin");
        // the user's grant over the space of the locks opened here (not over 二号机房)
        JsonObject grant = new JsonObject();
        grant.addProperty("groupName", "G-BT");
        grant.addProperty("sysUserId", "31");
        grant.addProperty("spaceInfoId", "501");
        grant.addProperty("companyInfoId", "101");
        grant.addProperty("startTime", "2024-01-01 00:00:00");
        grant.addProperty("endTime", "2099-12-31 23:59:59");
        server.store.put("spaceGrants", grant);
        radio = new BlueToothRadio();
    }

    /**
     * Registers the default key. Its last argument, 85, is what the home must show as "85%" once
     * the key reports its battery.
     */
    KeyDevice key() {
        return radio.add(new KeyDevice("D0:00:00:00:00:01", "NPL-KEY", KEY_CODE, 85));
    }

    /** The device key of the store's lock with that id. */
    String deviceKey(String lockId) {
        // `StrongBtLock` and `TuoBangLock` are built with this value, so the lock and the server's
        // lock record hold the same device key.
        return Store.str(server.store.get("locks", lockId), "deviceKey");
    }

    MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits while the devices in range answer the app's scans. */
    void until(BooleanSupplier condition) {
        // `radio.advertise()` runs on every poll before the condition is checked, so the devices
        // answer scans only while a wait is in progress.
        waitUntil(() -> {
            radio.advertise();
            return condition.getAsBoolean();
        });
        // Runs the main-looper work posted by the last answers before the caller's assertions read
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void untilToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity started for that screen (others started meanwhile are passed over). */
    static Intent launched(Class<? extends Activity> type) {
        // Each intent that does not match is taken off the queue and lost. A later call cannot
        // find it again.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Reached when the started-activity queue runs out without a match.
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** The home's search bar opens the scan screen. */
    KeyLinkNewActivity scanFrom(MainActivity main) {
        // The tap only queues the scan screen's intent. That intent is then used to build the real
        // `KeyLinkNewActivity`.
        click(main.findViewById(R.id.ll_search));
        return Robolectric.buildActivity(KeyLinkNewActivity.class, launched(KeyLinkNewActivity.class)).setup().get();
    }

    /** Taps the device in the scan list and waits for the connection that closes the screen. */
    void connect(KeyLinkNewActivity link, BleDevice device) {
        ListView list = link.findViewById(R.id.next_list_view);
        // Waits until `row` gives the device a non-negative position in the scan list. Then it
        // clicks that position and waits for the screen to finish and for the radio to report the
        // device connected.
        until(() -> row(list, device) >= 0);
        shadowOf(list).performItemClick(row(list, device));
        until(() -> link.isFinishing() && radio.connected(device));
    }

    List<JsonObject> records(String lockCode) {
        // Open records are matched on `lockInfoCode`, the code the app uploads for the opened
        // lock.
        return server.store.find("openRecords", r -> lockCode.equals(Store.str(r, "lockInfoCode")));
    }

    @Test
    public void homeReconnectsTheLastKeyAndShowsItsBattery() {
        KeyDevice key = key();
        SPUtil.getSpUtil().saveValue(key.mac, "blue_tooth_mac");
        SPUtil.getSpUtil().saveValue(1, "blue_tooth_type");
        MainActivity main = home();
        until(() -> "85%".equals(text(main, R.id.tv_power)));
        assertEquals("NPL-KEY", text(main, R.id.tv_device_name));
        assertEquals(KEY_CODE, BlueToothSingleUtil.getInstance().keyCode);
    }

    @Test
    public void scanListsEveryKindAndConnectsEachByItsService() {
        // All seven devices stay in range for the whole test. Each pass must first see every one
        // of them listed, which shows the scan lists every kind at once.
        BleDevice[] devices = {key(),
                radio.add(new BtLock("C0:00:00:00:00:02", "BLE-LOCK", 90)),
                radio.add(new StrongBtLock("C0:00:00:00:00:03", "BLE-LOCK3", deviceKey("53"), 80)),
                radio.add(new ControllerDevice("C0:00:00:00:00:04", "CTRL-C00000000004", ControllerDevice.MAIN)),
                radio.add(new SbController("C0:00:00:00:00:06", "SB-CTRL", 70)),
                radio.add(new ControllerDevice("C0:00:00:00:00:0A", "OTG-LOCK", ControllerDevice.OTG)),
                radio.add(new TuoBangLock("C0:00:00:00:00:08", "861234567890123", deviceKey("55")))};
        // Parallel to `devices`: the key is 1, `BtLock` 2, `StrongBtLock` 3, the MAIN controller
        // 4, `SbController` 6, the OTG controller 10 and `TuoBangLock` 8. Index i's value must
        // match the `lockType` the app chooses for device i.
        int[] types = {1, 2, 3, 4, 6, 10, 8};
        MainActivity main = home();
        for (int i = 0; i < devices.length; i++) {
            // Each pass opens a fresh scan screen from the same home, because `connect` waits for
            // the previous screen to finish.
            KeyLinkNewActivity link = scanFrom(main);
            ListView list = link.findViewById(R.id.next_list_view);
            until(() -> list.getAdapter().getCount() == devices.length);
            connect(link, devices[i]);
            assertEquals(devices[i].name, types[i], BlueToothUtils.lockType);
            assertEquals(types[i], SPUtil.getSpUtil().getInt("blue_tooth_type"));
            // The type and MAC are saved on each connection, so they end up holding the device
            // connected last.
            assertEquals(devices[i].mac, SPUtil.getSpUtil().getString("blue_tooth_mac"));
        }
    }

    @Test
    public void homeOpensTheConnectedLockOfEachType() {
        // The locks are connected one after another on the same home, so each open follows a
        // reconnection to a different kind of device.
        BtLock bt = radio.add(new BtLock("C0:00:00:00:00:02", "BLE-LOCK", 90));
        StrongBtLock strong = radio.add(new StrongBtLock("C0:00:00:00:00:03", "BLE-LOCK3", deviceKey("53"), 80));
        ControllerDevice otg = radio.add(new ControllerDevice("C0:00:00:00:00:0A", "OTG-LOCK", ControllerDevice.OTG));
        TuoBangLock tuoBang = radio.add(new TuoBangLock("C0:00:00:00:00:08", "861234567890123", deviceKey("55")));
        MainActivity main = home();

        connect(scanFrom(main), bt);
        click(main.findViewById(R.id.iv_unlock));
        // The record code here is the lock's MAC in lower case with the colons removed:
        // `C0:00:00:00:00:02` gives `c00000000002`. The `TuoBangLock`'s records are keyed instead
        // by its name, `861234567890123`.
        until(() -> "锁已打开".equals(text(main, R.id.tv_lock_status)) && records("c00000000002").size() == 1);
        assertTrue(bt.open);
        // The `BtLock`'s battery, 90, also reaches the home once it is connected.
        assertEquals("90%", text(main, R.id.tv_power));

        connect(scanFrom(main), strong);
        click(main.findViewById(R.id.iv_unlock));
        until(() -> strong.open && records("c00000000003").size() == 1);

        connect(scanFrom(main), tuoBang);
        click(main.findViewById(R.id.iv_unlock));
        until(() -> tuoBang.open && records("861234567890123").size() == 1);

        connect(scanFrom(main), otg);
        click(main.findViewById(R.id.iv_unlock));
        until(() -> otg.open && records("c0000000000a").size() == 1);
        // A second tap on the OTG controller closes it again. Each open and each close adds a
        // record, which is why the count reaches 2 and the status text goes back to its idle
        // label.
        click(main.findViewById(R.id.iv_unlock));
        until(() -> !otg.open && records("c0000000000a").size() == 2);
        assertEquals("锁具状态", text(main, R.id.tv_lock_status));
    }

    @Test
    public void lockWithoutGrantIsNotOpened() {
        // MAC `...:12` gives lock code `c00000000012`. The test expects the app to refuse it with
        // the no-permission toast, leave the lock closed and add no record.
        BtLock bt = radio.add(new BtLock("C0:00:00:00:00:12", "BLE-LOCK-B", 70));
        MainActivity main = home();
        connect(scanFrom(main), bt);
        click(main.findViewById(R.id.iv_unlock));
        untilToast("您暂无开锁权限");
        assertFalse(bt.open);
        assertTrue(records("c00000000012").isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyConnectsByTheIdOfAScannedQrCode() throws Exception {
        KeyDevice key = key();
        // A second key with a different code is in range, so the connection has to be chosen by
        // the scanned code and not by whichever key is found first.
        radio.add(new KeyDevice("D0:00:00:00:00:09", "NPL-KEY", "KEY20240000000009", 50));
        MainActivity main = home();
        click(main.findViewById(R.id.scan_image));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, launched(ScanActivity.class)).setup().get();
        // Starts the image picker for a result. The test answers it below with a PNG file instead
        // of a camera frame.
        click(scan.findViewById(R.id.tv_can));
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "key.png");
        // The QR code is 240×240. Each set module is written as black `0x000000` and each clear
        // one as white `0xFFFFFF`, so the app's decoder reads `KEY_CODE` back from the file.
        BitMatrix matrix = new QRCodeWriter().encode(KEY_CODE, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", png);
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));

        DeviceIdActivity typed = Robolectric.buildActivity(DeviceIdActivity.class, launched(DeviceIdActivity.class)).setup().get();
        // The decoded code is prefilled into the device-id screen before the user confirms it.
        assertEquals(KEY_CODE, text(typed, R.id.et_device_id));
        click(typed.findViewById(R.id.tv_sure));
        until(() -> typed.isFinishing() && radio.connected(key));
        assertEquals(KEY_CODE, BlueToothSingleUtil.getInstance().keyCode);
        assertEquals(key.mac, SPUtil.getSpUtil().getString("blue_tooth_mac"));
    }

    @Test
    public void keyInALockCoreAsksTheServersSignatureThenTheLicenceRefuses() {
        KeyDevice key = key();
        SPUtil.getSpUtil().saveValue(key.mac, "blue_tooth_mac");
        SPUtil.getSpUtil().saveValue(1, "blue_tooth_type");
        MainActivity main = home();
        until(() -> "85%".equals(text(main, R.id.tv_power)));

        // The key reports being inserted into a lock core. For `LK202400000000002` the app answers
        // with the no-permission toast.
        key.insertInto("LK202400000000002");
        untilToast("您暂无开锁权限");
        // CPK's appAuthDataWithAppID needs a licence, which the stand-in refuses: the app's own error
        key.insertInto("LK202400000000001");
        // Even though the open fails, the app still saves the core's id as `blue_tooth_id`, and no
        // open record is uploaded.
        untilToast("数据解析异常");
        assertEquals("LK202400000000001", SPUtil.getSpUtil().getString("blue_tooth_id"));
        assertTrue(records("LK202400000000001").isEmpty());
    }

    @Test
    public void keyLogIsUploadedThenTheHeartbeatShowsItsBattery() {
        KeyDevice key = key();
        // The two entries are an hour old and one minute apart: an online open followed by an
        // online close of the same core by user 31.
        long time = System.currentTimeMillis() - 3600_000;
        key.log.add(new KeyDevice.LogEntry(time, KeyDevice.OPENED_ONLINE, "LK202400000000001", "31"));
        key.log.add(new KeyDevice.LogEntry(time + 60_000, KeyDevice.CLOSED_ONLINE, "LK202400000000001", "31"));
        SPUtil.getSpUtil().saveValue(key.mac, "blue_tooth_mac");
        SPUtil.getSpUtil().saveValue(1, "blue_tooth_type");
        MainActivity main = home();
        until(() -> records("LK202400000000001").size() == 2);
        // After both entries are uploaded the key's log is empty. This shows the app clears the
        // key's log after reading it.
        assertTrue(key.log.isEmpty());
        JsonObject opened = records("LK202400000000001").stream().filter(r -> Store.integer(r, "openLockStatus", 0) == 1).findFirst().get();
        assertEquals(KEY_CODE, Store.str(opened, "keyCode"));
        assertEquals("31", Store.str(opened, "sysUserId"));

        // Changing the battery after the upload must reach the home through the key's periodic
        // reports, without a new connection.
        key.battery = 60;
        until(() -> "60%".equals(text(main, R.id.tv_power)));
    }

    void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // `on` installs a connected Wi-Fi network. `off` clears the active network to null.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast and the looper idle let the app's connectivity receiver run. The assertion
        // then checks that `LockApplication.isNetwork` followed the change.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(on, LockApplication.isNetwork);
    }

    @Test
    public void offlineKeyLogIsQueuedAndListedOnThePhone() {
        KeyDevice key = key();
        long time = System.currentTimeMillis() - 3600_000;
        key.log.add(new KeyDevice.LogEntry(time, KeyDevice.OPENED_OFFLINE, "LK202400000000001", "31"));
        key.log.add(new KeyDevice.LogEntry(time + 60_000, KeyDevice.CLOSED_OFFLINE, "LK202400000000001", "31"));
        // The network is turned off before the home is built, so the uploaded log must go into the
        // offline table instead of the server.
        network(false);
        MainActivity main = home();
        connect(scanFrom(main), key);
        until(() -> DBUtils.getOffLineList().size() == 2);

        click(main.findViewById(R.id.tv_tab_mine));
        click(main.findViewById(R.id.ll_record));
        OpenLockRecordActivity queue = Robolectric.buildActivity(OpenLockRecordActivity.class, launched(OpenLockRecordActivity.class)).setup().get();
        ListView list = queue.findViewById(R.id.list_view);
        // Plain `waitUntil` is enough here: no device needs to advertise for the list to load from
        // the local database.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The rows' order is not checked. A set of status texts holds exactly one offline-opened
        // and one offline-closed entry.
        Set<String> states = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            states.add(((TextView) row.findViewById(R.id.tv_openLockStatus)).getText().toString());
            assertEquals("LK202400000000001", ((TextView) row.findViewById(R.id.tv_lockCode)).getText().toString());
            // The row's `tv_lockName` is asserted to hold the key's code.
            assertEquals(KEY_CODE, ((TextView) row.findViewById(R.id.tv_lockName)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("离线锁已开", "离线锁已关")), states);
        assertTrue(records("LK202400000000001").isEmpty());
    }

    @Test
    public void queuedOpenRecordIsUploadedWhenTheNetworkReturns() {
        BtLock bt = radio.add(new BtLock("C0:00:00:00:00:02", "BLE-LOCK", 90));
        // A local offline key for lock `c00000000002`, holding the server's device key for lock 52
        // and valid until 2099 with type 2. This lets the app open the lock with the network off.
        DBUtils.insertBlueKey("c00000000002", deviceKey("52"), "2024-01-01 00:00:00", "2099-12-31 23:59:59", 2);
        network(false);
        MainActivity main = home();
        connect(scanFrom(main), bt);
        click(main.findViewById(R.id.iv_unlock));
        until(() -> bt.open && DBUtils.getOffLineList().size() == 1);
        // While offline the open is only queued in the local database. Nothing reaches the server.
        assertTrue(records("c00000000002").isEmpty());

        network(true);
        // Turning the network back on uploads the queued record and empties the queue. The
        // uploaded `openLockType` is the 2 given to `insertBlueKey`.
        waitUntil(() -> records("c00000000002").size() == 1 && DBUtils.getOffLineList().isEmpty());
        assertEquals(2, Store.integer(records("c00000000002").get(0), "openLockType", 0));
    }

    @Test
    public void expiredOfflineKeyIsRefusedAndDeleted() {
        BtLock bt = radio.add(new BtLock("C0:00:00:00:00:02", "BLE-LOCK", 90));
        // The key's validity ended on 2024-06-30, which is earlier than the current clock, so the
        // key has expired.
        DBUtils.insertBlueKey("c00000000002", deviceKey("52"), "2024-01-01 00:00:00", "2024-06-30 23:59:59", 2);
        network(false);
        KeyLinkNewActivity link = scanFrom(home());
        ListView list = link.findViewById(R.id.next_list_view);
        until(() -> row(list, bt) >= 0);
        shadowOf(list).performItemClick(row(list, bt));
        // The toast is checked right after the click without waiting. The refusal happens within
        // the tap, and the key is deleted before any connection starts.
        assertEquals("离线key已过期,请重新下载。", ShadowToast.getTextOfLatestToast());
        // After the deletion, `getBlueKey` still returns an object, but its name is null.
        assertNull(DBUtils.getBlueKey("c00000000002").getName());
        assertFalse(radio.connected(bt));
    }
}
