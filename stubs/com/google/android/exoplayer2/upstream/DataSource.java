// Stand-in for ExoPlayer 2: a byte source and its factory type.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {}
}
