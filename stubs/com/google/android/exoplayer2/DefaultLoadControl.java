// Stand-in for ExoPlayer 2: default buffering policy (nothing to tune here).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {}
