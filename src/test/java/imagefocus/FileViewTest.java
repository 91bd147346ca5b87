/*
 * Checks FileView as launched from ImageFocus and on its own. The first test captures an image so
 * the image folder holds a file, takes the intent the view button started for a result, and builds
 * FileView from that intent. It walks into a subfolder and back, hands a result to ImageFocus,
 * then restarts ImageFocus to check that the chosen folder and format were kept. The second test
 * starts FileView from a hand-built intent and checks the MIME type sent for each extension.
 */
package imagefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Belralor.imagefocus.file.FileView;
import com.Belralor.imagefocus_alpha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileViewTest extends CameraTestBase {

    /**
     * Matches the shown text exactly, so a folder must be named with its trailing separator, as
     * "sub/"; fails when no row matches.
     */
    private static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void browserChoosesFolderAndFormatAndReturnRefreshesThumbnail() {
        start(URL);
        File dir = new File(Environment.getExternalStorageDirectory(), "Belralor");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        // After one capture the folder lists "..", the image and "sub/": 3 rows, the image before
        // "sub/" in name order.
        activity.findViewById(R.id.btn_capture).performClick();
        ImageButton view = activity.findViewById(R.id.btn_view);
        view.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileView.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(dir.getPath(), request.intent.getStringExtra("ROOT_DIR"));
        assertEquals("png", request.intent.getStringExtra("IMG_FMT"));

        FileView browser = Robolectric.buildActivity(FileView.class, request.intent).setup().get();
        ListView list = browser.findViewById(R.id.list_files);
        assertEquals("..", list.getItemAtPosition(0));
        assertEquals(3, list.getCount());
        clickRow(list, "sub/");
        assertEquals(sub.getPath(), ((TextView) browser.findViewById(R.id.tv_path)).getText().toString());
        // sub is empty, so only its ".." row is shown.
        assertEquals(1, list.getCount());
        // These two act on ImageFocus at once; the browser returns no data.
        browser.findViewById(R.id.btn_usedir).performClick();
        browser.findViewById(R.id.radio_jpg).performClick();
        clickRow(list, "..");
        assertEquals(dir.getPath(), ((TextView) browser.findViewById(R.id.tv_path)).getText().toString());
        // Back finishes the browser; the result ImageFocus gets is delivered by hand with
        // receiveResult below.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());

        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap() != null);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // The thumbnail now follows sub, which has no image, so its bitmap is null.
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());   // the new folder holds no image yet

        controller.pause().stop().destroy();
        // The capture after the restart lands in sub as a .jpg file.
        start(URL);   // the folder and format were saved on pause
        activity.findViewById(R.id.btn_capture).performClick();
        assertTrue(sub.list()[0].matches("img_\\d{14}\\.jpg"));
    }

    @Test
    public void filesOpenWithMimeTypeOfTheirExtension() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "files");
        dir.mkdirs();
        String[][] files = {{"a.JPG", "image/*"}, {"b.mp4", "video/*"}, {"c.mp3", "audio/*"}, {"d.txt", "text/plain"},
            {"e.bin", "*/*"}};
        for (String[] file : files)
            new File(dir, file[0]).createNewFile();
        Intent intent = new Intent().putExtra("ROOT_DIR", dir.getPath()).putExtra("IMG_FMT", "png");
        FileView browser = Robolectric.buildActivity(FileView.class, intent).setup().get();
        ListView list = browser.findViewById(R.id.list_files);
        for (String[] file : files) {
            clickRow(list, file[0]);
            // Each call takes the next started intent, so every click is checked against its own
            // intent.
            Intent opened = shadowOf(browser).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.fromFile(new File(dir, file[0])), opened.getData());
            assertEquals(file[1], opened.getType());
        }
    }
}
