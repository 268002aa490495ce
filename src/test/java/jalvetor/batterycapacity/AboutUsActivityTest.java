/*
 * Robolectric tests for AboutUsActivity. They check the version label's text, and that clicking
 * the privacy control starts a view intent flagged to open in a new task.
 */
package jalvetor.batterycapacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsVersion() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("V 1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void privacyControlOpensLinkInNewTask() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        activity.findViewById(R.id.privacy).performClick();
        // The intent is read from the application's shadow rather than the activity's, because
        // that is where Robolectric records a start made through the application context.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("", intent.getDataString());
        // A bitwise check, because other flags may be set alongside the new-task flag.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
