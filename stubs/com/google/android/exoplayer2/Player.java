// Stand-in for ExoPlayer 2: the player interface PlayActivity and PlayerView use.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void addListener(ExoPlayer.EventListener listener);
    void removeListener(ExoPlayer.EventListener listener);
    int getPlaybackState();
    boolean getPlayWhenReady();
    void setPlayWhenReady(boolean playWhenReady);
    long getCurrentPosition();
    void stop();
    void release();
}
