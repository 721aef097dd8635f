/*
 * Runs AndroidLauncher under Robolectric with the graphics and fragment shadows, so the activity
 * can be created and resumed without a device. The tests then check what each platform call does
 * to the window flags, the banner, the requested orientation and the toasts. Most calls are
 * followed by idle, so work queued on the main looper has run before the assertions.
 */
package chess.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import chess.chess.logic.SaveHandler;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The launcher as Android starts it, and the platform calls from the game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAndroidGraphics.class, ShadowAndroidFragmentApplication.class})
public class AndroidLauncherTest {

    // setup takes the activity through create, start, resume and visible; JUnit builds a new test
    // instance per method, so each test gets its own activity.
    private final ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
    private final AndroidLauncher activity = controller.get();

    private void idle() {
        // Draining the main looper runs every task posted to it so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsFullScreenWithTheGameFragment() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The libgdx fragment sets itself as Gdx.app when initialised, so the fragment found in
        // the container must be that same object.
        GameFragment fragment = (GameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_framelayout);
        assertSame(fragment, Gdx.app);
        assertTrue(fragment.getView().getParent() == activity.findViewById(R.id.content_framelayout));
    }

    @Test
    public void showAdShowsHidesAndRemovesTheBanner() {
        AdView adView = activity.findViewById(R.id.adView);
        // The codes as asserted here: 2 leaves the banner invisible, 1 makes it visible and 0
        // makes it gone.
        activity.showAd(2);
        idle();
        assertEquals(View.INVISIBLE, adView.getVisibility());
        activity.showAd(1);
        idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
        activity.showAd(0);
        idle();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void keepScreenOnSetsAndClearsTheFlag() {
        activity.keepScreenOn(true);
        idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.keepScreenOn(false);
        idle();
        assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void changeOriantationAsksForLandscapeOrPortrait() {
        // false asks for landscape and true for portrait.
        activity.changeOriantation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // the game turns with the phone: the same activity and game go on
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width and height are swapped to mimic turning the phone; the next line reads the old
        // configuration because landscape's height was just overwritten.
        landscape.screenWidthDp = landscape.screenHeightDp;
        landscape.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        // The same-instance assertion holds only if the activity is not recreated for this
        // configuration change.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertSame(activity.getSupportFragmentManager().findFragmentById(R.id.content_framelayout), Gdx.app);
        activity.changeOriantation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void informOfProblemShowsAToast() {
        activity.informOfProblem();
        idle();
        assertEquals("An error occurred. Please redo your turn.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitGameFinishesTheActivity() {
        activity.exitGame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void canShowEndDialogWithoutAMatch() {
        // On a freshly started activity this returns true.
        assertTrue(activity.canShowEndDialog());
    }
}
