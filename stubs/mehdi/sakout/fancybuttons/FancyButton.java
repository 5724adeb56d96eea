// Stand-in for Fancybuttons: a styled button; here a plain framework Button.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context) { super(context); }
    public FancyButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
