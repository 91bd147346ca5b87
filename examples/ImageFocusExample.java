/*
 * Starts ImageFocus as the Android host does (create, start, resume), under Robolectric, waits
 * for the camera search and prints what the screen then shows. See the README for the commands,
 * with and without the camera's stream URL (-Dimagefocus.cam.url=...).
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.Belralor.imagefocus.ImageFocus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageFocusExample {
    @Test
    public void run() throws InterruptedException {
        ImageFocus activity = Robolectric.buildActivity(ImageFocus.class).setup().get();
        ProgressDialog searching = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        for (int i = 0; i < 100 && searching.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("dialog: " + shadowOf(searching).getMessage()
                + (searching.isShowing() ? "" : " (dismissed)"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog != searching && dialog.isShowing())
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": "
                        + shadowOf((AlertDialog) dialog).getMessage());
        }
        if (ShadowToast.getLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LibVLC"))
            System.out.println("video: " + item.msg);
        System.out.println("playing: " + activity.isPlaying());
    }
}
