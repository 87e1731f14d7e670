/*
 * Stand-in for VLCOptions of the VLC app (org.videolan.vlc.util, not a served library), in the
 * forms PlayerCanal and PlayerVod call: libVLC options from the network cache, and the decoding
 * options of a media from the hardware acceleration setting. See README, "stubs/".
 */
package org.videolan.vlc.util;

import android.content.Context;

import org.videolan.libvlc.Media;

import java.util.ArrayList;

public class VLCOptions {

    public static final int MEDIA_VIDEO = 0x01;

    public static final int HW_ACCELERATION_AUTOMATIC = -1;
    public static final int HW_ACCELERATION_DISABLED = 0;
    public static final int HW_ACCELERATION_DECODING = 1;
    public static final int HW_ACCELERATION_FULL = 2;

    public static ArrayList<String> getLibOptions(Context context, int networkCaching) {
        ArrayList<String> options = new ArrayList<>();
        if (networkCaching > 0) {
            options.add("--network-caching=" + networkCaching);
        }
        return options;
    }

    public static void setMediaOptions(Media media, Context context, int flags, int hardwareAcceleration) {
        if (hardwareAcceleration == HW_ACCELERATION_DISABLED) {
            media.setHWDecoderEnabled(false, false);
        } else if (hardwareAcceleration == HW_ACCELERATION_DECODING || hardwareAcceleration == HW_ACCELERATION_FULL) {
            media.setHWDecoderEnabled(true, true);
            if (hardwareAcceleration == HW_ACCELERATION_DECODING) {
                media.addOption(":no-mediacodec-dr");
                media.addOption(":no-omxil-dr");
            }
        }
        if ((flags & MEDIA_VIDEO) == 0) {
            media.addOption(":no-video");
        }
    }
}
