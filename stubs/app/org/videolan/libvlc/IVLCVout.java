/*
 * Stand-in for libVLC's IVLCVout (see LibVLC): the video output. Nothing is rendered here, so the
 * views are only kept and no video layout is ever reported.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;

public interface IVLCVout {

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height,
                              int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    void setVideoView(SurfaceView videoSurfaceView);

    void setVideoView(TextureView videoTextureView);

    void setSubtitlesView(SurfaceView subtitlesSurfaceView);

    void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener);

    void detachViews();

    void setWindowSize(int width, int height);
}
