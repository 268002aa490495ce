/*
 * Robolectric tests for DetailsBattery. A level passed as the LEVEL extra is shown as a percentage
 * and as the wave's water ratio, and the wave animators must advance. Battery-changed broadcasts
 * fill the health, temperature, power source, charging status and technology lines, and destroying
 * the activity must unregister its receiver. The tests reuse one activity across successive
 * broadcasts, so each broadcast must overwrite every line the previous one set.
 */
package jalvetor.batterycapacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.gelitenight.waveview.library.WaveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetailsBatteryTest {

    /**
     * setup() runs create, start and resume, so the receiver is registered and the views are
     * filled before the caller asserts.
     */
    private static DetailsBattery start(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsBattery.class).putExtra("LEVEL", level);
        return Robolectric.buildActivity(DetailsBattery.class, intent).setup().get();
    }

    private static void send(int health, int temperature, int plugged, int status) {
        // Level is fixed at 42 and technology at Li-ion, so only the four arguments vary between
        // calls.
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the receiver before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Asserts the view's text is the label and the value: a string id, or else the text itself. */
    private static void assertText(DetailsBattery activity, int id, int label, Object value) {
        // The expected text is the label, one space, then the value. An empty string value
        // therefore expects the label followed by a trailing space.
        String shown = value instanceof Integer ? activity.getString((Integer) value) : (String) value;
        assertEquals(activity.getString(label) + " " + shown,
                ((TextView) activity.findViewById(id)).getText().toString());
    }

    @Test
    public void showsLevelAndRunsWaveAnimations() {
        // Frames then come only as the clock advances, one at each idle, so the endless
        // animations can be sampled.
        ShadowChoreographer.setPaused(true);
        // Level 75 must show as "75%" and become a water ratio of 0.75, that is level / 100.
        DetailsBattery activity = start(75);
        WaveView wave = activity.findViewById(R.id.wave);
        assertEquals("75%", ((TextView) activity.findViewById(R.id.txt_level)).getText().toString());
        assertEquals(0.75f, wave.getWaterLevelRatio(), 0.0001f);
        // Six idles of 100 ms advance the clock 600 ms. The shift must then lie strictly between
        // 0.1 and 0.9, and the amplitude must be above 0.001, so both animators have to be
        // running.
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(wave.getWaveShiftRatio() > 0.1f && wave.getWaveShiftRatio() < 0.9f);
        assertTrue(wave.getAmplitudeRatio() > 0.001f);
    }

    @Test
    public void batteryBroadcastFillsEveryField() {
        // Built with no LEVEL extra, so only the broadcast sets the level here.
        ActivityController<DetailsBattery> controller = Robolectric.buildActivity(DetailsBattery.class).setup();
        DetailsBattery activity = controller.get();
        // 357 is in tenths of a degree: 357 / 10 = 35, shown as "35°C".
        send(BatteryManager.BATTERY_HEALTH_GOOD, 357, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_STATUS_CHARGING);
        // The broadcast's level 42 must replace the start level: 42 / 100 = 0.42.
        assertEquals(0.42f, ((WaveView) activity.findViewById(R.id.wave)).getWaterLevelRatio(), 0.0001f);
        assertText(activity, R.id.txt_health, R.string.battery_health_des, R.string.good);
        assertText(activity, R.id.txt_temp, R.string.battery_temp_des, "35°C");
        assertText(activity, R.id.txt_source, R.string.battey_power_des, R.string.ac_adapter);
        assertText(activity, R.id.txt_charing, R.string.battery_charging_des, R.string.battery_charging);
        assertText(activity, R.id.txt_tech, R.string.battery_tech, "Li-ion");
        // Destroying must unregister the battery receiver. Otherwise the shadow would still report
        // a receiver for ACTION_BATTERY_CHANGED.
        controller.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void codesMapToTheirLabelsAndUnmatchedOnesToNone() {
        DetailsBattery activity = start(0);
        // Each row pairs a BatteryManager code with the string id expected for it.
        int[][] health = {{BatteryManager.BATTERY_HEALTH_COLD, R.string.cold},
                {BatteryManager.BATTERY_HEALTH_DEAD, R.string.dead},
                {BatteryManager.BATTERY_HEALTH_OVERHEAT, R.string.over_heat},
                {BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, R.string.over_voltage},
                {BatteryManager.BATTERY_HEALTH_UNKNOWN, R.string.unknown},
                {BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, R.string.unspec_failure}};
        for (int[] c : health) {
            // The other fields are 0, which matches no health or status case, so only the field
            // under test changes.
            send(c[0], 0, 0, 0);
            assertText(activity, R.id.txt_health, R.string.battery_health_des, c[1]);
        }
        int[][] status = {{BatteryManager.BATTERY_STATUS_DISCHARGING, R.string.battery_discharging},
                {BatteryManager.BATTERY_STATUS_FULL, R.string.battery_full},
                {BatteryManager.BATTERY_STATUS_UNKNOWN, R.string.unknow},
                {BatteryManager.BATTERY_STATUS_NOT_CHARGING, R.string.not_charging}};
        for (int[] c : status) {
            send(0, 0, 0, c[0]);
            assertText(activity, R.id.txt_charing, R.string.battery_charging_des, c[1]);
        }
        // USB is expected as the literal "USB", not a resource. Health 0 and status 0 match no
        // case, so those lines must show the label with an empty value.
        send(0, 0, BatteryManager.BATTERY_PLUGGED_USB, 0);
        assertText(activity, R.id.txt_source, R.string.battey_power_des, "USB");
        assertText(activity, R.id.txt_health, R.string.battery_health_des, "");
        assertText(activity, R.id.txt_charing, R.string.battery_charging_des, "");
        send(0, 0, BatteryManager.BATTERY_PLUGGED_WIRELESS, 0);
        assertText(activity, R.id.txt_source, R.string.battey_power_des, R.string.wireless);
        // Plugged 0 is the unplugged case and must show the unplug string.
        send(0, 0, 0, 0);
        assertText(activity, R.id.txt_source, R.string.battey_power_des, R.string.unplug);
    }

    @Test
    public void temperatureTruncatesTenthsTowardZero() {
        DetailsBattery activity = start(0);
        // Integer division truncates, so 359 gives 35, not 36.
        send(0, 359, 0, 0);
        assertText(activity, R.id.txt_temp, R.string.battery_temp_des, "35°C");
        // Truncation goes toward zero, so -15 gives -1, not -2.
        send(0, -15, 0, 0);
        assertText(activity, R.id.txt_temp, R.string.battery_temp_des, "-1°C");
    }
}
