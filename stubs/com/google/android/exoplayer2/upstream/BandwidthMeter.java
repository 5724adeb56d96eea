// Stand-in for ExoPlayer 2: bandwidth estimate type.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {}
