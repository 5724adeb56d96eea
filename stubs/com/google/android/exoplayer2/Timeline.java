// Stand-in for ExoPlayer 2: the media structure (never reported here).
package com.google.android.exoplayer2;

public class Timeline {}
