// Stand-in for ExoPlayer 2: playback speed and pitch (unused here).
package com.google.android.exoplayer2;

public final class PlaybackParameters {}
