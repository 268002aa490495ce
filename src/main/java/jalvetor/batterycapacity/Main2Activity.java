/*
 * Measures battery state and shows an estimated capacity behind a ten-second loading screen. The
 * constructor builds a receiver for battery-changed broadcasts, and onCreate registers it on the
 * application context after the readings list exists. Each broadcast stores the raw level in
 * batteryLevel and appends a calculatePercent estimate to capacityReadings. When the countdown
 * finishes, batteryLevel and the capacity from AppHelper fill the donut, the mAh label and a
 * capacity-range description. onDestroy unregisters the receiver. The drawer, options menu and
 * details button lead to sharing, feedback, rating, the about screen and DetailsBattery, which
 * gets the last level.
 */
package jalvetor.batterycapacity;

import jalvetor.helpers.AppHelper;
import jalvetor.helpers.BatteryInfo;
import jalvetor.helpers.FileUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private DonutProgress timeProgress;
    private TextView statusText;
    private TextView statusDescription;
    private TextView statusDescription2;
    private TextView statusDescriptionDetails;
    private ArrayList<Integer> capacityReadings;
    private ConstraintLayout backgroundLayout;
    private static FileUtils appState = new FileUtils();
    private FrameLayout loadingScreen;
    private TextView titleText;
    private static boolean flag = false;
    private FirebaseAnalytics firebaseAnalytics;

    private static List levelsA = new ArrayList();
    private static List levelsB = new ArrayList();
    private static List levelsC = new ArrayList();

    // Estimated full charge as a percentage of the reported battery capacity
    public int calculatePercent(Context context, int level) {
        int percent = 0;
        long capacity = AppHelper.getBatteryCapacity(context);
        // Yields 0 when the capacity or the level is 0, or the scaled counter comes out 0.
        if (capacity != 0L && level != 0) {
            // The division is long division, done before the float conversion, so it truncates.
            float charge = BatteryInfo.getChargeCounter() * 100L / level;
            if (charge != 0.0F) {
                // Worked example: a charge counter of 2400 and a level of 80 give 240000 / 80 =
                // 3000; with a reported capacity of 3000 this is 3000 / 3000 * 100 = 100. The
                // float is cast to long and then to int, so fractions are dropped.
                percent = (int) (long) (charge / capacity * 100.0F);
            }
        }
        return percent;
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // An open drawer takes the back press and closes it; the activity only handles back once
        // the drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private BroadcastReceiver batteryReceiver;
    /**
     * Holds the level from the newest broadcast. The countdown's onFinish and onDetailsClicked
     * read it, and it stays 0 until a broadcast arrives.
     */
    private int batteryLevel;

    public Main2Activity() {
        // The receiver is built here so it exists before onCreate registers it and onDestroy
        // unregisters the same instance.
        this.batteryReceiver = new BroadcastReceiver() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceive(Context context, Intent intent) {
                String desc = getString(R.string.unplug);
                // A missing level extra gives 0, and calculatePercent then returns 0 for that
                // reading.
                int rawlevel = intent.getIntExtra("level", 0);
                batteryLevel = rawlevel;
                String status = "?";
                int health = intent.getIntExtra("health", 0);
                // These health checks pick at most one label, since a health code matches at most
                // one constant. The charge-status checks below overwrite it whenever the status
                // matches one of their constants.
                if (health == BatteryManager.BATTERY_HEALTH_COLD) {
                    status = getString(R.string.cold);
                }
                if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                    status = getString(R.string.dead);
                }
                if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
                    status = getString(R.string.good);
                }
                if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                    status = getString(R.string.over_heat);
                }
                if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                    status = getString(R.string.over_voltage);
                }
                if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                    status = getString(R.string.unknown);
                }
                if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                    status = getString(R.string.unspec_failure);
                }
                // The extra is in tenths of a degree Celsius. The integer division drops the
                // tenths before converting to Fahrenheit; for example 305 becomes 30, then 30 *
                // 1.8 + 32 = 86.
                int temp = (int) ((intent.getIntExtra("temperature", 0) / 10) * 1.8d + 32.0d);
                // The default of -1 is used when the extra is absent. USB power and unplugged both
                // keep the unplug text set at the top.
                int plugged = intent.getIntExtra("plugged", -1);
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                    desc = getString(R.string.ac_adapter);
                }
                if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    desc = getString(R.string.wireless);
                }
                int chargeStatus = intent.getIntExtra("status", -1);
                if (chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    status = getString(R.string.battery_charging);
                }
                if (chargeStatus == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                    status = getString(R.string.battery_discharging);
                }
                if (chargeStatus == BatteryManager.BATTERY_STATUS_FULL) {
                    status = getString(R.string.battery_full);
                }
                if (chargeStatus == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                    status = getString(R.string.unknow);
                }
                if (chargeStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                    status = getString(R.string.not_charging);
                }
                String technology = intent.getExtras().getString("technology");
                int voltage = intent.getIntExtra("voltage", 0);
                int scale = intent.getIntExtra("scale", 0);
                // The estimate uses the same raw level just read, so each broadcast adds one entry
                // to the list.
                capacityReadings.add(calculatePercent(getApplicationContext(), rawlevel));
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);


        timeProgress = findViewById(R.id.prgTime);
        statusText = findViewById(R.id.txt_status);
        statusDescription = findViewById(R.id.txt_status_description);
        statusDescription2 = findViewById(R.id.txt_status_description2);
        statusDescriptionDetails = findViewById(R.id.txt_status_description_details);
        backgroundLayout = findViewById(R.id.bgContraint);

        // The list has to be created before the receiver is registered below, because onReceive
        // appends to it.
        capacityReadings = new ArrayList<Integer>();
        loadingScreen = findViewById(R.id.loading_screen);
        titleText = findViewById(R.id.id_title);
        // The loading screen stays up and the details text stays hidden until the countdown's
        // onFinish swaps them.
        loadingScreen.setVisibility(View.VISIBLE);
        statusDescriptionDetails.setVisibility(View.INVISIBLE);


        final FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Send Email", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                AppHelper.sendFeedback(Main2Activity.this, "https://play.google.com/store/apps/details?id=jalvetor.batterycapacity");
            }
        });
        // The feedback button is hidden during loading and shown again in onFinish.
        fab.setVisibility(View.INVISIBLE);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar icon to the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerLayout = navigationView.getHeaderView(0);
        LinearLayout background = headerLayout.findViewById(R.id.bgLinear);

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed broadcasts are sticky, so the receiver gets the last known state right
        // after registering. It is registered on the application context, so onDestroy must
        // unregister it from that same context.
        Intent batteryStatus = getApplicationContext().registerReceiver(batteryReceiver, ifilter);


        AppHelper.initAds(this);
        final InterstitialAd mInterstitialAd = AppHelper.loadInterstitialAd(this);
        // Runs for 10000 ms and ticks about once a second on the main thread, so both callbacks
        // can change views directly.
        new CountDownTimer(10000, 1000) {
            @Override
            public void onFinish() {
                // The interstitial is shown only if it finished loading within the ten seconds;
                // otherwise this launch skips it.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                loadingScreen.setVisibility(View.INVISIBLE);
                fab.setVisibility(View.VISIBLE);
                statusDescriptionDetails.setVisibility(View.VISIBLE);
                // Uses whatever level the last broadcast stored, or 0 if none came.
                timeProgress.setText(batteryLevel + "%");
                statusDescription2.setText(getString(R.string.charging_complete));
                timeProgress.setProgress(batteryLevel);
                long capacity = AppHelper.getBatteryCapacity(getApplicationContext());
                statusText.setText(capacity + ".0 mAh");
                // The bounds are strict, so a capacity of 0 or less, or exactly 1000, 2500 or
                // 3100, matches no branch and the details text keeps its layout value. For
                // example, 2800 falls in the third range.
                if (capacity < 1000 && capacity > 0) {
                    statusDescriptionDetails.setText(R.string.description_details_very_low);
                } else if (capacity < 2500 && capacity > 1000) {
                    statusDescriptionDetails.setText(R.string.description_details_low);

                } else if (capacity < 3100 && capacity > 2500) {
                    statusDescriptionDetails.setText(R.string.description_details_high);

                } else if (capacity > 3100) {
                    statusDescriptionDetails.setText(R.string.description_details_very_high);

                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("aaaa", "seconds remaining: " + millisUntilFinished / 1000);
                // Whole seconds left become a tens digit; e.g. 4300 ms left gives 4, then 10 - 4 =
                // 6, shown as "60%".
                int elapsedSeconds = (int) (10 - millisUntilFinished / 1000);
                // The title counts up from 0% toward 100% in steps of ten, one step per tick, as a
                // loading indicator.
                titleText.setText(elapsedSeconds + "0%");
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        // Unregistering matches the registration in onCreate, so broadcasts stop reaching this
        // destroyed activity.
        getApplicationContext().unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main2, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    public void onDetailsClicked(View view) {

        Intent intent = new Intent(this, DetailsBattery.class);
        // DetailsBattery reads the level under the "LEVEL" key.
        intent.putExtra("LEVEL", batteryLevel);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch hands the store listing link to an AppHelper action, or opens the about
        // screen. Ids not listed do nothing except close the drawer.
        if (id == R.id.nav_share) {
            AppHelper.shareApp(this, "https://play.google.com/store/apps/details?id=jalvetor.batterycapacity");
        } else if (id == R.id.nav_feedback) {
            AppHelper.sendFeedback(this, "https://play.google.com/store/apps/details?id=jalvetor.batterycapacity");
        } else if (id == R.id.nav_rate_us) {
            AppHelper.rateApp(this, "https://play.google.com/store/apps/details?id=jalvetor.batterycapacity");
        } else if (id == R.id.nav_about_us) {
            startActivity(new Intent(this, AboutUsActivity.class));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as selected in the navigation view.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                // The settings item opens the same about screen as the drawer's about entry.
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                return true;
            default:
                // Ids not handled here go to the superclass, which handles items such as the home
                // button.
                return super.onOptionsItemSelected(item);
        }
    }
}
