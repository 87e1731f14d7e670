/*
 * Stand-in for libVLC's LibVLC (org.videolan.android:libvlc-all), which loads Android native
 * libraries that cannot load in this build's host. It keeps the options and user agent that the
 * players give it; MediaPlayer uses them to open the stream. See README, "stubs/".
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {

    final ArrayList<String> options;
    String userAgent = "LibVLC";

    public LibVLC(Context context, ArrayList<String> options) {
        this.options = options == null ? new ArrayList<String>() : options;
    }

    public void setUserAgent(String name, String http) {
        userAgent = http;
    }

    /** The value of a "--name=value" option, or def when it is not given. */
    int intOption(String name, int def) {
        for (String option : options) {
            if (option.startsWith("--" + name + "=")) {
                return Integer.parseInt(option.substring(name.length() + 3));
            }
        }
        return def;
    }

    public void release() {
    }
}
