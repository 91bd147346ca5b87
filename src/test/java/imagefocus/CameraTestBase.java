/*
 * Shared start-up and helpers for the ImageFocus tests. start builds the activity through create,
 * start and resume, then polls the main looper until the search dialog has closed and, when a URL
 * was given, until a toast has appeared and the shadow reports it is notifying or playback has
 * stopped. The controller and activity fields hold the current run, so tearDown can pause, stop
 * and destroy it and then clear the four system properties the tests use. camera() reaches the
 * ImageFocus shadow for state the activity does not expose.
 */
package imagefocus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.Belralor.imagefocus.ImageFocus;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowImageFocus;

/** Starts ImageFocus as the host does, with or without the camera stand-in's stream URL. */
abstract class CameraTestBase {
    static final String URL = "rtsp://localhost/live";
    ActivityController<ImageFocus> controller;
    ImageFocus activity;

    @After
    public void tearDown() {
        // controller stays null when a test never starts ImageFocus.
        if (controller != null)
            controller.pause().stop().destroy();
        System.clearProperty("imagefocus.cam.url");
        System.clearProperty("imagefocus.cam.fixed");
        System.clearProperty("libvlc.fail");
        System.clearProperty("libvlc.size");
    }

    ImageFocus start(String url) {
        if (url != null)
            System.setProperty("imagefocus.cam.url", url);
        controller = Robolectric.buildActivity(ImageFocus.class).setup();
        activity = controller.get();
        // setup shows the search dialog first, so it is index 0.
        Dialog searching = ShadowDialog.getShownDialogs().get(0);
        // Without a URL only the dialog closing is awaited. With one, a toast must also appear,
        // and then either the listener is notifying or playback is not running, which covers both
        // success and failure.
        waitFor(() -> !searching.isShowing() && (url == null || ShadowToast.getLatestToast() != null
                && (camera().isNotifying() || !activity.isPlaying())));
        return activity;
    }

    void waitFor(java.util.function.BooleanSupplier done) {
        // Up to 200 rounds of 20 ms, about 4 s; it returns without failing, and the caller asserts
        // afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ShadowImageFocus camera() {
        return Shadow.extract(activity);
    }

    /** Taps a control bar button that opens a panel and returns the panel's view. */
    View openPanel(int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
        // The panel is the latest PopupWindow the application showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Drags the slider to the position, as a finger does. */
    static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Start, move and stop come in the order of a real drag, so code that acts when tracking
        // stops sees the new progress.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        idle();
        listener.onStopTrackingTouch(bar);
    }
}
