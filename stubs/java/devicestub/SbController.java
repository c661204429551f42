// Stand-in for the 石数 networked-lock controller (app lock type 6, service 6958, a name without its MAC), a
// device: frames of utils/BlueToothLinkCoUtil (command, the controller's MAC, data, sum); reply: command, value.
package devicestub;

import java.nio.charset.StandardCharsets;

/** 02 opens door n (02 opened), 03 answers the battery, 04 renames (01 done, 00 failed), 05 answers the signal. */
public class SbController extends BleDevice {

    public int battery;
    public int signal = 20;
    public int doors = 4;
    public int openedDoor = -1;

    public SbController(String mac, String name, int battery) {
        super(mac, name, ControllerDevice.MAIN, ControllerDevice.MAIN, ControllerDevice.WRITE, ControllerDevice.NOTIFY);
        this.battery = battery;
    }

    @Override
    protected void answer(byte[] frame) {
        int n = frame.length;
        if (n < 8 || frame[n - 1] != sum(frame, 0, n - 1) || !hex(frame).substring(2, 14).equals(macHex(mac))) {
            return;
        }
        switch (frame[0]) {
            case 0x02:
                int door = frame[7] & 0xFF;
                boolean ok = n == 9 && door < doors;
                if (ok) {
                    openedDoor = door;
                }
                send(new byte[]{2, (byte) (ok ? 2 : 0)});
                break;
            case 0x03:
                send(new byte[]{3, (byte) battery});
                break;
            case 0x04:
                int length = n > 9 ? frame[7] & 0xFF : -1;
                boolean named = length > 0 && length == n - 9;
                if (named) {
                    name = new String(frame, 8, length, StandardCharsets.UTF_8);
                }
                send(new byte[]{4, (byte) (named ? 1 : 0)});
                break;
            case 0x05:
                send(new byte[]{5, (byte) signal});
                break;
            default:
                break;
        }
    }
}
