// Stand-in for SimpleRatingBar: a star rating display; here a framework RatingBar.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SimpleRatingBar extends RatingBar {
    public SimpleRatingBar(Context context) { super(context); }
    public SimpleRatingBar(Context context, AttributeSet attrs) { super(context, attrs); }
}
