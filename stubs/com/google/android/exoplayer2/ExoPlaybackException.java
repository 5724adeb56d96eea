// Stand-in for ExoPlayer 2: a playback error (never raised here).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {}
