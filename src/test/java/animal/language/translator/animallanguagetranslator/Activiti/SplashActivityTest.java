/*
 * Checks the app's start path under Robolectric: the package's launch intent must name
 * SplashActivity, clicking its start button must start MainActivity and finish the splash, and a
 * MainActivity built from that same intent must show its spinner layout and recorder button.
 */
package animal.language.translator.animallanguagetranslator.Activiti;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import animal.language.translator.animallanguagetranslator.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher that the manifest names, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherOpensSplashWhoseStartButtonOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry; if there is none it is null,
        // and the next line fails with an exception instead of an assertion message.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives the activity through create, start and resume with the launch intent, so
        // its views exist before the click.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        splash.findViewById(R.id.btn_start).performClick();

        // getNextStartedActivity takes the intent that the click started, or returns null if
        // nothing was started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the captured intent, so it gets whatever the splash put into
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_spinner_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_recorder).getVisibility());
        System.out.println("Started " + splash.getLocalClassName() + ", then " + main.getLocalClassName());
    }
}
