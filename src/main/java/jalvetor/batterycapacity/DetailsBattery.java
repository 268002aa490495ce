/*
 * Shows battery details in a wave view and text labels. The starting intent sets the first wave
 * level and percentage. Two looping animations keep the wave moving. A receiver for
 * ACTION_BATTERY_CHANGED then refills the wave and rewrites the health, temperature, power source,
 * status and technology labels. The receiver is registered on the application context in onCreate
 * and removed in onDestroy, so these two calls must stay paired.
 */
package jalvetor.batterycapacity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

public class DetailsBattery extends AppCompatActivity {

    private WaveView waveView;
    private TextView healthText;
    private TextView tempText;
    private TextView techText;
    private TextView sourceText;
    private TextView chargingText;
    private TextView levelText;
    /**
     * ARGB form: the leading byte is alpha, so the border is drawn partly transparent over the
     * wave.
     */
    private int borderColor = Color.parseColor("#44FFFFFF");
    private int waveColorTop = Color.parseColor("#ffffff");
    private int waveColorBottom = Color.parseColor("#c3ffaf");
    private int borderWidth = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_battery);
        waveView = findViewById(R.id.wave);
        waveView.setBorder(borderWidth, borderColor);
        waveView.setWaveColor(
                waveColorTop,
                waveColorBottom);
        tempText = findViewById(R.id.txt_temp);
        healthText = findViewById(R.id.txt_health);
        techText = findViewById(R.id.txt_tech);
        sourceText = findViewById(R.id.txt_source);
        chargingText = findViewById(R.id.txt_charing);
        levelText = findViewById(R.id.txt_level);
        // A missing LEVEL extra gives 0, which shows "0%" and an empty wave. Float division turns
        // 57 into 0.57; integer division would give 0 for anything below 100.
        int percent = getIntent().getIntExtra("LEVEL",0);
        levelText.setText(percent+"%");
        waveView.setWaterLevelRatio(percent / 100f);

        List<Animator> animators = new ArrayList<>();

        // Shifts the wave phase from 0 to 1 every second, repeating forever at constant speed, so
        // the wave appears to scroll.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // REVERSE mode makes the amplitude rise from 0.0001 to 0.05 over 5 seconds and then fall
        // back, so the waves swell and calm in turn.
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.start();

        waveView.setShowWave(true);

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state soon after registering and then on each change.
        getApplicationContext().registerReceiver(batteryReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered on the application context, so it is unregistered there too.
        // Otherwise it would outlive the activity and keep delivering to its views.
        getApplicationContext().unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }
    /**
     * This anonymous receiver holds the activity and writes straight to its views. It only works
     * between registration in onCreate and removal in onDestroy.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceive(Context context, Intent intent) {
            String healthString = "";
            // The level is treated as a percent, so 80 becomes 0.8. Only the wave is refreshed
            // here; levelText keeps the value from the starting intent.
            int level = intent.getIntExtra("level", 0);
            waveView.setWaterLevelRatio(level / 100f);
            // The health constants are distinct, so at most one branch matches. An unlisted value
            // leaves healthString empty, and the label then ends in a bare space.
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            if (health == BatteryManager.BATTERY_HEALTH_COLD)
                healthString = getString(R.string.cold);
            if (health == BatteryManager.BATTERY_HEALTH_DEAD)
                healthString = getString(R.string.dead);
            if (health == BatteryManager.BATTERY_HEALTH_GOOD)
                healthString = getString(R.string.good);
            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
                healthString = getString(R.string.over_heat);
            if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
                healthString = getString(R.string.over_voltage);
            if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN)
                healthString = getString(R.string.unknown);
            if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
                healthString = getString(R.string.unspec_failure);
            healthText.setText(getString(R.string.battery_health_des) + " " + healthString);

            // The extra is in tenths of a degree, and integer division truncates, so 315 is shown
            // as 31°C.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            tempText.setText(getString(R.string.battery_temp_des) + " " + temperature + "°C");

            double fahrenheit = (temperature * 1.8) + 32;
            int temperature2 = (int) fahrenheit;

            // A missing extra gives -1, and an unmatched value keeps the unplugged text.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            String powerString = getString(R.string.unplug);
            if (plugged == BatteryManager.BATTERY_PLUGGED_USB)
                powerString = "USB";
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC)
                powerString =  getString(R.string.ac_adapter);
            if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS)
                powerString =  getString(R.string.wireless);
            sourceText.setText(getString(R.string.battey_power_des) + " " + powerString);

            // A missing or unmatched status leaves statusString empty.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            String statusString = "";

            if (status == BatteryManager.BATTERY_STATUS_CHARGING)
                statusString = getString(R.string.battery_charging);
            if (status == BatteryManager.BATTERY_STATUS_DISCHARGING)
                statusString =  getString(R.string.battery_discharging);
            if (status == BatteryManager.BATTERY_STATUS_FULL)
                statusString =  getString(R.string.battery_full);
            if (status == BatteryManager.BATTERY_STATUS_UNKNOWN)
                statusString =  getString(R.string.unknow);
            if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
                statusString =  getString(R.string.not_charging);

            chargingText.setText(getString(R.string.battery_charging_des) + " " + statusString);

            // If the technology extra is absent, getString returns null and the label shows the
            // text "null".
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            techText.setText(getString(R.string.battery_tech)+" "+technology);

            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        }
    };
}
