// Stand-in for ExoPlayer 2: default bandwidth meter (measures nothing here).
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {}
