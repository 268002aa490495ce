/*
 * Static Android helpers that share no state. One reads the battery's design capacity through
 * reflection on the platform's internal power profile. Four start activities directly for a web
 * link, a feedback email, a share chooser and a store page. Two start the ad service and request
 * an interstitial.
 */
package jalvetor.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import jalvetor.batterycapacity.R;

public class AppHelper {

    // The battery's design capacity in mAh, as the system's power profile reports it; 0 when it
    // can't be read.
    public static long getBatteryCapacity(Context context) {
        try {
            // PowerProfile is not in the public SDK, so it is reached by name. A missing class,
            // constructor or method, a failing call, or a null result (through longValue) all land
            // in the catch below and give 0.
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(context);
            Double capacity = (Double) powerProfileClass.getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
            // longValue drops the fraction, so a reported 3000.7 gives 3000.
            return capacity.longValue();
        } catch (Exception e) {
            Log.e("AppHelper", "Can't read the battery capacity", e);
            return 0L;
        }
    }

    // Started from an application context too, so the intent needs a task of its own.
    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendFeedback(Activity activity, String link) {
        // A mailto URI with no address leaves the recipient to the user's email app. The subject
        // is the app name and the link becomes the body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(intent);
    }

    public static void shareApp(Activity activity, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // The chooser is what gets started, with this send intent carried as its EXTRA_INTENT.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public static void rateApp(Activity activity, String link) {
        // Unlike openLink, this adds no new-task flag, so it relies on being started from an
        // activity.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public static void initAds(Activity activity) {
        MobileAds.initialize(activity);
    }

    public static InterstitialAd loadInterstitialAd(Activity activity) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }
}
