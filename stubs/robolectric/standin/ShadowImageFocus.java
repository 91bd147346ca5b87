/*
 * Stand-in for the Wi-Fi camera and its native library "imagefocus" under Robolectric: serves
 * ImageFocus's native methods. It holds min, max, default, adjustable and current value for each
 * TOUPNAM_PARA id, and reports values back through ImageFocus.nativeNotify as the library does.
 *
 * Settings (system properties):
 *   imagefocus.cam.url    the camera's stream URL; without it no camera is found
 *   imagefocus.cam.fixed  TOUPNAM_PARA ids that are not adjustable, separated by commas
 */
package standin;

import android.net.Uri;

import com.Belralor.imagefocus.ImageFocus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@Implements(ImageFocus.class)
public class ShadowImageFocus extends ShadowActivity {
    /** min, max and default of each parameter, by TOUPNAM_PARA id. */
    private static final int[][] RANGES = {
        {0, 2, 0},              // 0 resolution
        {100, 200100, 25100},   // 1 exposure time (us)
        {100, 500, 100},        // 2 analog gain (x100)
        {10, 260, 120},         // 3 auto exposure target
        {2000, 15000, 6500},    // 4 colour temperature
        {200, 2500, 1000},      // 5 tint
        {-100, 100, 0},         // 6 contrast
        {-180, 180, 0},         // 7 hue
        {0, 255, 128},          // 8 saturation
        {-64, 64, 0},           // 9 brightness
        {20, 180, 100},         // 10 gamma
        {0, 1, 1},              // 11 auto exposure
        {0, 1, 0},              // 12 auto white balance
        {0, 1, 0},              // 13 bin (0) / skip (1)
        {0, 2, 0},              // 14 light: AC60 (0), AC50 (1), DC (2)
        {0, 8000, 4000},        // 15 bit rate
        {1, 60, 30},            // 16 key frame interval
        {0, 1, 0},              // 17 low light compensation
        {0, 500, 0},            // 18 sharpness
    };

    private final int[] values = new int[RANGES.length];
    private final boolean[] adjustable = new boolean[RANGES.length];
    private String url;
    private volatile boolean notifying;
    private volatile boolean paused;

    public ShadowImageFocus() {
        for (int id = 0; id < RANGES.length; id++)
            values[id] = RANGES[id][2];
    }

    @Implementation
    protected synchronized int init() {
        url = System.getProperty("imagefocus.cam.url");
        if (url == null || url.isEmpty())
            return ImageFocus.ERROR_NOCAM_FOUND;
        Arrays.fill(adjustable, true);
        for (String id : System.getProperty("imagefocus.cam.fixed", "").split(",")) {
            if (!id.trim().isEmpty())
                adjustable[Integer.parseInt(id.trim())] = false;
        }
        return ImageFocus.SUCCESS;
    }

    @Implementation
    protected String getCamName() {
        return Uri.parse(url).getHost();
    }

    @Implementation
    protected String getCamURL() {
        return url;
    }

    @Implementation
    protected int getLen() {
        return url == null ? 0 : url.length();
    }

    @Implementation
    public int startListen() {
        ImageFocus.m_mainActivity.nativeNotify(0, ImageFocus.SUCCESS);
        return ImageFocus.SUCCESS;
    }

    @Implementation
    public void startNotify() {
        notifying = true;
    }

    @Implementation
    public void stopNotify() {
        notifying = false;
    }

    @Implementation
    protected void nativePause(int pause) {
        paused = pause != 0;
    }

    @Implementation
    protected int getParamMin(int id) {
        return RANGES[id][0];
    }

    @Implementation
    protected int getParamMax(int id) {
        return RANGES[id][1];
    }

    @Implementation
    protected int getParamDefault(int id) {
        return RANGES[id][2];
    }

    @Implementation
    protected synchronized int getParamisAble(int id) {
        return adjustable[id] ? 0 : 1;
    }

    @Implementation
    protected int getValue(int id) {
        ImageFocus.m_mainActivity.nativeNotify(id, currentValue(id));
        return ImageFocus.SUCCESS;
    }

    /** Stores the value, within the range, unless the parameter is not adjustable. */
    @Implementation
    protected int setValue(int id, int value) {
        int held;
        synchronized (this) {
            if (adjustable[id])
                values[id] = Math.max(RANGES[id][0], Math.min(RANGES[id][1], value));
            held = values[id];
        }
        if (notifying && !paused)
            ImageFocus.m_mainActivity.nativeNotify(id, held);
        return held;
    }

    public boolean isNotifying() {
        return notifying;
    }

    /** The value the camera now holds for the parameter. */
    public synchronized int currentValue(int id) {
        return values[id];
    }
}
