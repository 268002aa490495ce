package jalvetor.helpers;

import java.io.File;

public class BatteryInfo {

    // The kernel's charge counter, in µAh.
    public static File chargeCounterFile = new File("/sys/class/power_supply/battery/charge_counter");

    // The battery's charge counter in mAh; 0 when the file can't be read.
    public static long getChargeCounter() {
        Long chargeCounter = SingleValueFileReader.readLongFromFile(chargeCounterFile, true);
        return chargeCounter == null ? 0L : chargeCounter;
    }
}
