/*
 * Stand-in for libVLC's Media (see LibVLC): the address of a stream and the options set on it.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;

public class Media {

    final LibVLC libVLC;
    final Uri uri;
    final ArrayList<String> options = new ArrayList<>();
    boolean hwDecoderEnabled = true;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
    }
}
