/*
 * Drives ImageFocus end to end through CameraTestBase.start: camera search and playback, the
 * search dialog and failure alerts, surface sizing and pinch zoom, the control bar, capture and
 * recording, and pause and resume. What is played shows in the "LibVLC" log tag. A player error is
 * raised by calling EventHandler.getInstance().callback with an event code. System properties set
 * before start choose the camera URL and how the player behaves (libvlc.fail, libvlc.size). The
 * sizes assume a 320 × 470 window in portrait and 470 × 320 in landscape.
 */
package imagefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Belralor.imagefocus.ImageFocus;
import com.Belralor.imagefocus_alpha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.EventHandler;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageFocusTest extends CameraTestBase {

    @Test
    public void searchFindsCameraPlaysItsUrlAndStartsListener() {
        start(URL);
        Dialog searching = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Searching for the camera…", shadowOf((ProgressDialog) searching).getMessage().toString());
        assertFalse(searching.isShowing());
        assertTrue(activity.isPlaying());
        List<ShadowLog.LogItem> video = ShadowLog.getLogsForTag("LibVLC");
        // The last LibVLC log line names the URL being played.
        assertEquals("playing " + URL, video.get(video.size() - 1).msg);
        assertEquals("Listen start", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAndReturningDuringSearchKeepsOneSearch() {
        System.setProperty("imagefocus.cam.url", URL);
        controller = Robolectric.buildActivity(ImageFocus.class);
        activity = controller.get();
        // Holding the lock through setup and pause/resume makes the pause and resume happen
        // mid-search; exactly one dialog afterwards shows that no second search was started.
        synchronized (camera()) {   // the stand-in's init waits for this lock: the search is still running
            controller.setup();
            controller.pause().resume();
        }
        ProgressDialog searching = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        waitFor(() -> !searching.isShowing() && camera().isNotifying());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(activity.isPlaying());
    }

    @Test
    public void noCameraShowsConnectFailedAlertWhoseOkEndsTheSearch() {
        start(null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.str_error_wifi), shadowOf(alert).getMessage().toString());
        // The 2 dialogs are the search dialog and this alert: after OK, the pause and resume start
        // no new search, and nothing plays.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alert.isShowing());
        controller.pause().resume();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.isPlaying());
    }

    @Test
    public void videoSizeFitsSurfaceToWindowKeepingAspectRatio() {
        start(URL);
        ViewGroup.LayoutParams lp = activity.findViewById(R.id.surface_view).getLayoutParams();
        // The video is scaled to the width: 320 / 640 = 0.5, giving 320 × 240, which fits the 470
        // height. In landscape the height limits: 320 / 480 × 640 = 426.7, kept as 426.
        assertEquals(320, lp.width);   // 640 x 480 video in a 320 x 470 window
        assertEquals(240, lp.height);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        lp = activity.findViewById(R.id.surface_view).getLayoutParams();
        assertEquals(426, lp.width);   // now 470 x 320
        assertEquals(320, lp.height);
    }

    @Test
    public void tapTogglesControlBar() {
        start(URL);
        View bar = activity.findViewById(R.id.controlbar);
        assertEquals(View.GONE, bar.getVisibility());
        // A tap is a down and an up at the same point.
        tap();
        assertEquals(View.VISIBLE, bar.getVisibility());
        tap();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pinchResizesBy20PxWithinWindowAndNeverBelowMinimum() {
        start(URL);
        ViewGroup.LayoutParams lp = activity.findViewById(R.id.surface_view).getLayoutParams();
        // The two moves at 100 leave the height at 240; closing to 80 takes 20 px off, giving 220,
        // with width 220 × 640 / 480 = 293.
        pinch(100);
        pinch(100);
        pinch(80);
        assertEquals(220, lp.height);
        assertEquals(293, lp.width);
        pinch(90);
        assertEquals(240, lp.height);
        pinch(100);
        assertEquals(240, lp.height);   // 260 would not fit the 320 px wide window
        assertEquals(320, lp.width);
        // Twelve closing moves, from 95 down to 40, reach the floor, 160 × 90 here.
        for (int gap = 95; gap >= 40; gap -= 5)
            pinch(gap);
        assertEquals(160, lp.width);
        assertEquals(90, lp.height);
    }

    @Test
    public void captureSavesImageAndShowsItsThumbnail() {
        start(URL);
        File dir = new File(Environment.getExternalStorageDirectory(), "Belralor");
        activity.findViewById(R.id.btn_capture).performClick();
        File[] images = dir.listFiles();
        assertEquals(1, images.length);
        // Name is img_ plus 14 digits, with the png format used by default.
        assertTrue(images[0].getName().matches("img_\\d{14}\\.png"));
        BitmapDrawable thumbnail = (BitmapDrawable) ((ImageButton) activity.findViewById(R.id.btn_view)).getDrawable();
        // The thumbnail is drawn 30 px wide.
        assertEquals(30, thumbnail.getBitmap().getWidth());
    }

    @Test
    public void failedSnapshotShowsSaveFailedToast() {
        System.setProperty("libvlc.size", "0x0");   // the player has no frame yet
        start(URL);
        activity.findViewById(R.id.btn_capture).performClick();
        // The toast ends with a tab, then "Save failed".
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("\tSave failed"));
    }

    @Test
    public void recordButtonStartsAndStopsRecordingWithTimer() throws InterruptedException {
        start(URL);
        activity.findViewById(R.id.btn_change).performClick();
        View record = activity.findViewById(R.id.btn_record);
        TextView timer = activity.findViewById(R.id.text_mode);
        record.performClick();
        idle();
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("00:00:00", timer.getText().toString());
        // The drawable resource shows the button's state: stop while recording, record again
        // after.
        assertEquals(R.drawable.ibstop, shadowOf(record.getBackground()).getCreatedFromResId());
        String[] videos = new File(Environment.getExternalStorageDirectory(), "Belralor").list();
        assertEquals(1, videos.length);
        // The recording is named video_ plus 14 digits, with no extension.
        assertTrue(videos[0].matches("video_\\d{14}"));
        Thread.sleep(1050);
        // After more than a second of real time, advancing the looper 60 ms runs the timer's next
        // update, showing 00:00:01.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals("00:00:01", timer.getText().toString());
        record.performClick();
        idle();
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(R.drawable.ibrecord, shadowOf(record.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backWhileRecordingOnlyWarnsAndPauseStopsRecording() {
        start(URL);
        activity.findViewById(R.id.btn_change).performClick();
        activity.findViewById(R.id.btn_record).performClick();
        idle();
        // While recording, back only shows a toast and does not finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Stop the recording first", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Pause stops the recording and saves it.
        controller.pause();
        idle();
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.text_mode).getVisibility());
    }

    @Test
    public void modeButtonSwitchesCaptureAndRecordButNotWhileRecording() {
        start(URL);
        View capture = activity.findViewById(R.id.btn_capture);
        View record = activity.findViewById(R.id.btn_record);
        View mode = activity.findViewById(R.id.btn_change);
        mode.performClick();
        assertEquals(View.GONE, capture.getVisibility());
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();
        idle();
        // While recording, the mode button changes nothing.
        mode.performClick();
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();
        idle();
        mode.performClick();
        assertEquals(View.VISIBLE, capture.getVisibility());
        assertEquals(View.GONE, record.getVisibility());
    }

    @Test
    public void playerErrorShowsConnectFailedAndReleasesPlayer() {
        start(URL);
        // Event code 265 from the player brings up the failure alert and releases playback.
        EventHandler.getInstance().callback(265);
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isPlaying());
    }

    @Test
    public void playerErrorWhileFileBrowserIsInFrontOnlyReleasesPlayer() {
        start(URL);
        // With the file browser started in front, the same event releases playback but shows no
        // alert.
        activity.findViewById(R.id.btn_view).performClick();
        EventHandler.getInstance().callback(265);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());   // only the search dialog
        assertFalse(activity.isPlaying());
    }

    @Test
    public void failureWhileStartingPlaybackShowsConnectFailed() {
        // Makes starting playback fail, which should end in the same failure alert.
        System.setProperty("libvlc.fail", "true");
        start(URL);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isPlaying());
    }

    @Test
    public void pauseStopsAndResumePlaysAgain() {
        start(URL);
        controller.pause();
        assertFalse(activity.isPlaying());
        controller.resume();
        assertTrue(activity.isPlaying());
    }

    private void tap() {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** One two-finger move with the fingers gap px apart. */
    private void pinch(float gap) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers sit either side of x = 100, gap px apart: gap 80 puts them at 60 and
            // 140.
            coords[i].x = 100 + (i == 0 ? -gap : gap) / 2;
            coords[i].y = 200;
        }
        long now = SystemClock.uptimeMillis();
        // The long form of obtain: 2 pointers, then meta and button state 0, x and y precision 1,
        // and device, edge flags, source and flags 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }
}
