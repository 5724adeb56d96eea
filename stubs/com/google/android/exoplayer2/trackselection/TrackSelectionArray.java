// Stand-in for ExoPlayer 2: the selected tracks (never reported here).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {}
