// Stand-in for the lock controllers driven by utils/BlueToothCoUtil, devices: the "方案五" main controller of a
// BT-key-BT-lock (app lock type 4, service 6958, its name holds its MAC) and the OTG lock (app lock type 10,
// service ff00). Frames: command, the controller's MAC (6 bytes), sum; reply: command, result (01 success).
package devicestub;

import java.util.UUID;

/** 30 pairs, 31 writes the binding (02 when already bound), 34 runs the motor open, 41 closes, 37 resets. */
public class ControllerDevice extends BleDevice {

    public static final UUID MAIN = uuid16("6958");
    public static final UUID OTG = uuid16("ff00");
    public static final UUID WRITE = uuid16("ff01");
    public static final UUID NOTIFY = uuid16("ff02");

    public boolean bound;
    public boolean open;

    /** service: MAIN or OTG. */
    public ControllerDevice(String mac, String name, UUID service) {
        super(mac, name, service, service, WRITE, NOTIFY);
    }

    @Override
    protected void answer(byte[] frame) {
        int n = frame.length;
        if (n < 2 || frame[n - 1] != sum(frame, 0, n - 1)) {
            return;
        }
        byte command = frame[0];
        boolean mine = n == 8 && hex(frame).substring(2, 14).equals(macHex(mac));
        int result = 0;
        switch (command) {
            case 0x30:
                result = mine ? 1 : 0;
                break;
            case 0x31:
                result = !mine ? 0 : bound ? 2 : 1;
                bound = bound || mine;
                break;
            case 0x34:
                open = mine;
                result = mine ? 1 : 0;
                break;
            case 0x41:
                open = open && !mine;
                result = mine ? 1 : 0;
                break;
            case 0x37:
                bound = false;
                open = false;
                result = 1;
                break;
            default:
                return;
        }
        send(new byte[]{command, (byte) result});
    }
}
