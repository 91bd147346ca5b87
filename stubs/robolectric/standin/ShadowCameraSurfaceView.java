/*
 * Stand-in for the device's video surface under Robolectric: Robolectric's SurfaceView holder
 * hands out no Surface, so this shadow's holder hands out a valid one. As a device does, it tells
 * its callbacks surfaceChanged when the format or the buffer size is set.
 */
package standin;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowCameraSurfaceView extends ShadowSurfaceView {
    private final CameraSurfaceHolder holder = new CameraSurfaceHolder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    static class CameraSurfaceHolder extends FakeSurfaceHolder {
        private Surface surface;
        private int format = PixelFormat.OPAQUE;
        private int width;
        private int height;

        @Override
        public Surface getSurface() {
            if (surface == null)
                surface = new Surface(new SurfaceTexture(0));
            return surface;
        }

        @Override
        public void setFormat(int format) {
            super.setFormat(format);
            this.format = format;
            emitSurfaceChanged(format, width, height);
        }

        @Override
        public void setFixedSize(int width, int height) {
            this.width = width;
            this.height = height;
            emitSurfaceChanged(format, width, height);
        }
    }
}
