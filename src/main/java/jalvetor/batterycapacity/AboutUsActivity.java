/*
 * Shows the about screen with a version label built from a fixed string. When onPrivacyClicked
 * runs, it hands the application context and a link string to AppHelper.openLink.
 */
package jalvetor.batterycapacity;

import jalvetor.helpers.AppHelper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class AboutUsActivity extends AppCompatActivity {
    private TextView versionText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        versionText=findViewById(R.id.version);
        String versionName = "1.0";
        versionText.setText("V "+versionName);
    }
    public void onPrivacyClicked(View view){
        String privacyUrl = "";
        AppHelper.openLink(this.getApplicationContext(), privacyUrl);
    }
}
