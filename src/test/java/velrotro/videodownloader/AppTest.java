package velrotro.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velrotro.videodownloader.Splashexit4.activity.Splash2Activity;
import velrotro.videodownloader.downloader.view.MainActivity;
import velrotro.videodownloader.downloader.view.MyCreationActivity;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherButtonsOpenBrowserAndMyCreation() {
        Activity splash = Robolectric.setupActivity(Splash2Activity.class);
        splash.findViewById(R.id.btn_browser).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
