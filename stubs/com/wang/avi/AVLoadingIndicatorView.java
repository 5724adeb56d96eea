// Stand-in for AVLoadingIndicatorView: an animated loading indicator; here a framework ProgressBar.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) { super(context); }
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); }
}
