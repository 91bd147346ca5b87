/*
 * Stand-in for LibVLC (org.videolan.libvlc), the native video player, which is not served by a
 * package registry and renders to a device surface. It decodes nothing: playing reports a frame
 * size to the attached IVideoPlayer, a snapshot is a blank image of the asked size, and a
 * recording is an empty file.
 *
 * Settings (system properties):
 *   libvlc.size  the frame size that playing reports, "WIDTHxHEIGHT" (default 640x480)
 *   libvlc.fail  "true" makes getInstance fail, as when the native library cannot start
 */
package org.videolan.libvlc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LibVLC {
    private static final String TAG = "LibVLC";
    private static LibVLC instance;

    private final MediaList mediaList = new MediaList();
    private IVideoPlayer videoPlayer;
    private String location;
    private boolean playing;
    private String recordPath;

    public static synchronized LibVLC getInstance() {
        if (Boolean.getBoolean("libvlc.fail"))
            throw new IllegalStateException("LibVLC could not be started");
        if (instance == null)
            instance = new LibVLC();
        return instance;
    }

    /** Starts the player afresh: nothing plays or records. */
    public static synchronized void restart(Context context) {
        if (instance != null) {
            instance.stop();
            instance.recordPath = null;
        }
    }

    public static String PathToURI(String path) {
        return path.contains("://") ? path : new File(path).toURI().toString();
    }

    public void setSubtitlesEncoding(String encoding) {
    }

    public void setAout(int aout) {
    }

    public void setTimeStretching(boolean timeStretching) {
    }

    public void setChroma(String chroma) {
    }

    public void setVerboseMode(boolean verbose) {
    }

    public void setNetworkCaching(int caching) {
    }

    public MediaList getMediaList() {
        return mediaList;
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
        videoPlayer = player;
    }

    public void detachSurface() {
        videoPlayer = null;
    }

    public void playIndex(int index) {
        location = mediaList.media.get(index).location;
        play();
    }

    public void play() {
        playing = true;
        Log.i(TAG, "playing " + location);
        if (videoPlayer != null) {
            int[] size = frameSize();
            videoPlayer.setSurfaceSize(size[0], size[1], size[0], size[1], 1, 1);
        }
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Writes a blank width x height image, PNG or JPEG by the path's extension. */
    public boolean takeSnapShot(String path, int width, int height) {
        if (!playing || width <= 0 || height <= 0)
            return false;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            return frame.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            frame.recycle();
        }
    }

    public boolean videoRecordStart(String path) {
        try {
            if (!playing || !new File(path).createNewFile())
                return false;
        } catch (IOException e) {
            return false;
        }
        recordPath = path;
        return true;
    }

    public boolean videoRecordStop() {
        boolean saved = recordPath != null && new File(recordPath).exists();
        recordPath = null;
        return saved;
    }

    public boolean videoIsRecording() {
        return recordPath != null;
    }

    public void closeAout() {
    }

    public void destroy() {
        stop();
        recordPath = null;
        videoPlayer = null;
        synchronized (LibVLC.class) {
            if (instance == this)
                instance = null;
        }
    }

    private static int[] frameSize() {
        String[] size = System.getProperty("libvlc.size", "640x480").split("x");
        return new int[] {Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim())};
    }
}
