// Stand-in for ExoPlayer 2: track selection type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {}
}
