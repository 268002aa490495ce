/*
 * Robolectric tests for Main2Activity. They cover the counting loading screen, the results shown
 * after ten seconds, the stored level and capacity readings from battery broadcasts, and
 * calculatePercent. They also cover the capacity-dependent details text and the email, drawer,
 * back, menu and details controls. The design capacity comes from a shadow of the internal power
 * profile that AppHelper reaches by reflection. The charge counter comes from a temporary file
 * swapped into BatteryInfo. Both are static, so setUp resets them before each test and a test may
 * override them before starting the activity.
 */
package jalvetor.batterycapacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import jalvetor.helpers.BatteryInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Main2ActivityTest.ShadowPowerProfile.class)
public class Main2ActivityTest {
    private static final String LINK = "https://play.google.com/store/apps/details?id=jalvetor.batterycapacity";

    /** Reports the design capacity that a test sets, as a device's power profile would. */
    @Implements(className = "com.android.internal.os.PowerProfile", isInAndroidSdk = false)
    public static class ShadowPowerProfile {
        static double capacity;

        @Implementation
        protected double getAveragePower(String type) {
            // Any other power type reports 0.
            return "battery.capacity".equals(type) ? capacity : 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // A design capacity of 1000 mAh unless a test overrides it.
        ShadowPowerProfile.capacity = 1000;
        // 500 mAh charged.
        BatteryInfo.chargeCounterFile = folder.newFile();
        Files.write(BatteryInfo.chargeCounterFile.toPath(), "500000".getBytes());
    }

    private static void sendBattery(int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level);
        // Sent sticky, so an activity started later still receives this level when it registers
        // its receiver.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private static Main2Activity start(int seconds) {
        Main2Activity activity = Robolectric.setupActivity(Main2Activity.class);
        // Advancing the clock lets the loading timer run. Ten seconds is enough for the results to
        // appear, and 0 leaves the loading screen up.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        return activity;
    }

    private static String text(Main2Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The fields are private and read reflectively. Renaming batteryLevel or capacityReadings in
     * the activity makes these tests fail with NoSuchFieldException.
     */
    private static Object field(Main2Activity activity, String name) throws Exception {
        Field field = Main2Activity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private static DrawerLayout openDrawer(Main2Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    /** DrawerLayout only slides while it is drawn, so draw it until the slide settles. */
    private static void settle(Main2Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap only gives draw a target the size of the window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms is about one second of drawing, long enough for the drawer's slide to
        // finish.
        for (int i = 0; i < 60; i++) {
            decor.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void startShowsToolbarDrawerAndCountingLoadingScreen() {
        Main2Activity activity = start(0);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_screen).getVisibility());
        // The loading text starts at 10% and rises by 10% each second: 20% after one second and
        // 100% after nine.
        assertEquals("10%", text(activity, R.id.id_title));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("20%", text(activity, R.id.id_title));
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("100%", text(activity, R.id.id_title));
    }

    @Test
    public void batteryBroadcastKeepsLevelAndAddsReading() throws Exception {
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity activity = controller.get();
        sendBattery(50);
        // assertEquals compares objects here, so 50 is boxed and must equal the stored Integer.
        assertEquals(50, field(activity, "batteryLevel"));
        sendBattery(0);
        // 500 mAh at 50% is 1000 mAh when full: 100% of the 1000 mAh design capacity; level 0 gives 0.
        assertEquals(Arrays.asList(100, 0), field(activity, "capacityReadings"));
        controller.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void afterTenSecondsShowsResults() {
        // With 3000 mAh the capacity text must read "3000.0 mAh" and the details text must be the
        // high description.
        ShadowPowerProfile.capacity = 3000;
        // The level 42 is sent before the activity starts, so the donut must show "42%" with
        // progress 42 as soon as the results appear.
        sendBattery(42);
        Main2Activity activity = start(10);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_screen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_status_description_details).getVisibility());
        DonutProgress donut = activity.findViewById(R.id.prgTime);
        assertEquals("42%", donut.getText());
        assertEquals(42, donut.getProgress());
        assertEquals("3000.0 mAh", text(activity, R.id.txt_status));
        assertEquals(activity.getString(R.string.description_details_high),
                text(activity, R.id.txt_status_description_details));
    }

    @Test
    public void detailsTextFollowsCapacityRangeWithExclusiveBounds() {
        int[] capacities = {500, 1000, 2000, 2500, 3100, 4000, 0};
        // A 0 entry means the details text must be empty. Each capacity is paired by index with
        // its expected description.
        int[] details = {R.string.description_details_very_low, 0, R.string.description_details_low, 0, 0,
                R.string.description_details_very_high, 0};
        for (int i = 0; i < capacities.length; i++) {
            ShadowPowerProfile.capacity = capacities[i];
            // A fresh activity per capacity, each given ten seconds so the results and the details
            // text are shown.
            Main2Activity activity = start(10);
            assertEquals("capacity " + capacities[i], details[i] == 0 ? "" : activity.getString(details[i]),
                    text(activity, R.id.txt_status_description_details));
        }
    }

    @Test
    public void calculatePercentIsFullChargeOverCapacityOrZero() {
        Main2Activity activity = start(0);
        // 500 mAh at 20% is 2500 mAh when full, of 1000 mAh.
        assertEquals(250, activity.calculatePercent(activity, 20));
        // A missing counter file reads as 0 mAh, so the percentage is 0.
        BatteryInfo.chargeCounterFile = new File(folder.getRoot(), "missing");
        assertEquals(0, activity.calculatePercent(activity, 20));
        // Zero capacity with level 0 must give 0 rather than throw.
        ShadowPowerProfile.capacity = 0;
        assertEquals(0, activity.calculatePercent(activity, 0));
    }

    @Test
    public void fabShowsSnackbarAndSendsEmail() {
        Main2Activity activity = start(10);
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        // The snackbar text is looked up by the design library's own view id.
        assertEquals("Send Email", text(activity, android.support.design.R.id.snackbar_text));
        // The email is recorded on the activity's shadow because sendFeedback starts it from the
        // activity.
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(LINK, email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerItemsStartTheirIntentsAndCloseTheDrawer() {
        Main2Activity activity = start(0);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Started intents are kept in item order: share, feedback, rate, about.
        Intent[] started = new Intent[4];
        int[] items = {R.id.nav_share, R.id.nav_feedback, R.id.nav_rate_us, R.id.nav_about_us};
        for (int i = 0; i < items.length; i++) {
            // The drawer is reopened each pass because every item must close it again.
            DrawerLayout drawer = openDrawer(activity);
            // performIdentifierAction returns true only when the selection listener handled the
            // item.
            assertTrue(navigation.getMenu().performIdentifierAction(items[i], 0));
            settle(activity);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            started[i] = shadowOf(activity).getNextStartedActivity();
        }
        // The share intent is nested inside the chooser as its EXTRA_INTENT.
        Intent shared = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(LINK, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_SENDTO, started[1].getAction());
        assertEquals(Intent.ACTION_VIEW, started[2].getAction());
        assertEquals(LINK, started[2].getDataString());
        assertEquals(AboutUsActivity.class.getName(), started[3].getComponent().getClassName());
    }

    @Test
    public void backClosesOpenDrawerThenLeaves() {
        Main2Activity activity = start(0);
        DrawerLayout drawer = openDrawer(activity);
        // The first back press only closes the open drawer and leaves the activity running. The
        // second one finishes it.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuSettingsOpensAboutScreen() {
        Main2Activity activity = start(0);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0));
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsControlOpensDetailsWithLevel() {
        // Sent sticky before start, so the level 64 reaches the activity and is passed on as the
        // LEVEL extra. The -1 default makes a missing extra fail the check.
        sendBattery(64);
        Main2Activity activity = start(10);
        activity.findViewById(R.id.details).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsBattery.class.getName(), intent.getComponent().getClassName());
        assertEquals(64, intent.getIntExtra("LEVEL", -1));
    }
}
