// Stand-in for ExoPlayer 2: renders nothing; its state and clock-driven position behave like a playing player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.source.MediaSource;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * prepare() reports STATE_BUFFERING at once and STATE_READY from the next turn of the main
 * looper. While ready and playWhenReady, the position advances with SystemClock.elapsedRealtime()
 * (the clock Robolectric moves). State changes are reported through onPlayerStateChanged.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long basePosition, since;
    private int preparation;
    private MediaSource source;

    SimpleExoPlayer() {}

    public void prepare(MediaSource source) {
        final int mine = ++preparation;
        this.source = source;
        basePosition = 0;
        setState(STATE_BUFFERING);
        main.post(() -> { if (mine == preparation && state == STATE_BUFFERING) setState(STATE_READY); });
    }

    /** What prepare() was given (tests read it; the app does not). */
    public MediaSource getMediaSource() { return source; }

    @Override public void addListener(EventListener l) { listeners.add(l); }
    @Override public void removeListener(EventListener l) { listeners.remove(l); }
    @Override public int getPlaybackState() { return state; }
    @Override public boolean getPlayWhenReady() { return playWhenReady; }

    @Override public void setPlayWhenReady(boolean play) {
        if (play == playWhenReady) return;
        basePosition = getCurrentPosition();
        since = SystemClock.elapsedRealtime();
        playWhenReady = play;
        notifyState();
    }

    @Override public long getCurrentPosition() {
        boolean playing = playWhenReady && state == STATE_READY;
        return playing ? basePosition + SystemClock.elapsedRealtime() - since : basePosition;
    }

    @Override public void stop() { preparation++; setState(STATE_IDLE); }

    @Override public void release() { stop(); listeners.clear(); }

    private void setState(int s) {
        if (s == state) return;
        basePosition = getCurrentPosition();
        since = SystemClock.elapsedRealtime();
        state = s;
        notifyState();
    }

    private void notifyState() {
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }
}
