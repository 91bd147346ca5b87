/*
 * Stand-in for LibVLC's Media (org.videolan.libvlc): one entry of the player's list, by location.
 */
package org.videolan.libvlc;

public class Media {
    final String location;

    public Media(LibVLC libVLC, String location) {
        this.location = location;
    }
}
