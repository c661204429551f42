// Stand-in for the ordinary short-range Bluetooth lock (app lock type 2, service fee7), a device: frames
// [command][length][data][sum] as utils/BlueToothLockUtil writes and reads them; the reply's command is the
// request's + 0x64.
package devicestub;

import java.util.UUID;

/** 10 enters the operating state (74: battery); 1a opens (7e: 01 opened). */
public class BtLock extends BleDevice {

    public static final UUID SERVICE = uuid16("fee7");
    public static final UUID WRITE = uuid16("36f5");
    public static final UUID NOTIFY = uuid16("36f6");

    public int battery;
    public boolean open;
    public int opened;

    public BtLock(String mac, String name, int battery) {
        super(mac, name, SERVICE, SERVICE, WRITE, NOTIFY);
        this.battery = battery;
    }

    @Override
    protected void answer(byte[] frame) {
        if (frame.length < 3 || (frame[1] & 0xFF) != frame.length - 3 || frame[frame.length - 1] != sum(frame, 0, frame.length - 1)) {
            return;
        }
        switch (frame[0]) {
            case 0x10:
                send(reply(frame[0], battery));
                break;
            case 0x1a:
                open = true;
                opened++;
                send(reply(frame[0], 1));
                break;
            default:
                break;
        }
    }

    private static byte[] reply(byte command, int value) {
        byte[] r = {(byte) (command + 0x64), 1, (byte) value, 0};
        r[3] = sum(r, 0, 3);
        return r;
    }
}
