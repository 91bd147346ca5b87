/*
 * Stand-in for LibVLC's MediaList (org.videolan.libvlc): the list the player plays by index.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class MediaList {
    final ArrayList<Media> media = new ArrayList<>();

    public void clear() {
        media.clear();
    }

    public void add(Media item, boolean noVideo) {
        media.add(item);
    }
}
