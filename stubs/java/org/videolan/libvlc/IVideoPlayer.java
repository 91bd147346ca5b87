/*
 * Stand-in for LibVLC's video player interface (org.videolan.libvlc), which is not served by a
 * package registry. Only the member that ImageFocus implements.
 */
package org.videolan.libvlc;

public interface IVideoPlayer {
    /** Called by the player when it knows the size of the frames it renders. */
    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
