/*
 * Stand-in for a styled button view of a UI library: a plain button (text from android:text).
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
