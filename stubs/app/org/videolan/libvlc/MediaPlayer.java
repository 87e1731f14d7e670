/*
 * Stand-in for libVLC's MediaPlayer (see LibVLC). It renders nothing: play() opens the media's
 * address over HTTP with the LibVLC user agent, network caching as the read timeout, and tells the
 * listener, on the main thread, Opening and then Buffering 100 and Playing when the stream answers
 * 200, or EncounteredError when it does not. Its clock runs while playing; the length comes from
 * the stream's Content-Duration header (seconds, RFC 3803), 0 when the stream does not give it.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {

    public static class Event {
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int EncounteredError = 266;

        public final int type;
        private final float buffering;

        protected Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final LibVLC libVLC;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private EventListener listener;
    private Media media;
    private volatile boolean playing;
    private long length;
    private long timeBase;
    private long playingSince;
    private int opening;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
        playing = false;
        timeBase = 0;
        length = 0;
    }

    public void play() {
        if (media == null || playing) {
            return;
        }
        if (length > 0) {
            // Resuming after pause(): the stream is already open.
            playingSince = SystemClock.elapsedRealtime();
            playing = true;
            send(Event.Playing, 0);
            return;
        }
        final int attempt = ++opening;
        final Media opened = media;
        send(Event.Opening, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long duration = open(opened);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (attempt != opening || opened != media) {
                            return;
                        }
                        if (duration < 0) {
                            avisar(Event.EncounteredError, 0);
                        } else {
                            length = duration;
                            playingSince = SystemClock.elapsedRealtime();
                            playing = true;
                            avisar(Event.Buffering, 100f);
                            avisar(Event.Playing, 0);
                        }
                    }
                });
            }
        }, "MediaPlayer").start();
    }

    /** Opens the stream; its length in ms (0 when unknown), or -1 when it cannot be played. */
    private long open(Media opened) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(opened.uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", libVLC.userAgent);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(Math.max(1000, libVLC.intOption("network-caching", 6000)));
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            InputStream in = connection.getInputStream();
            in.read(new byte[4096]);
            in.close();
            String duration = connection.getHeaderField("Content-Duration");
            return duration == null ? 0 : Long.parseLong(duration.trim()) * 1000;
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void send(final int type, final float buffering) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                avisar(type, buffering);
            }
        });
    }

    private void avisar(int type, float buffering) {
        if (listener != null) {
            listener.onEvent(new Event(type, buffering));
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        timeBase = getTime();
        playing = false;
    }

    public void stop() {
        playing = false;
        opening++;
        timeBase = 0;
    }

    public void release() {
        stop();
        listener = null;
    }

    public long getTime() {
        long time = timeBase + (playing ? SystemClock.elapsedRealtime() - playingSince : 0);
        return length > 0 ? Math.min(time, length) : time;
    }

    public long setTime(long time) {
        timeBase = Math.max(0, time);
        playingSince = SystemClock.elapsedRealtime();
        return timeBase;
    }

    public long getLength() {
        return length;
    }

    public float getPosition() {
        return length > 0 ? (float) getTime() / length : 0f;
    }

    public void setPosition(float position) {
        setTime((long) (position * length));
    }

    private static class Vout implements IVLCVout {
        SurfaceView videoView;
        SurfaceView subtitlesView;
        OnNewVideoLayoutListener layoutListener;
        int width;
        int height;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            videoView = videoSurfaceView;
        }

        @Override
        public void setVideoView(TextureView videoTextureView) {
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesSurfaceView) {
            subtitlesView = subtitlesSurfaceView;
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            layoutListener = onNewVideoLayoutListener;
        }

        @Override
        public void detachViews() {
            layoutListener = null;
            videoView = null;
            subtitlesView = null;
        }

        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
