/*
 * Text view that starts selected so a marquee can scroll, and that reports itself focused only
 * after setMarquess(true).
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarquessTextView extends AppCompatTextView {

	public MarquessTextView(Context con) {
		super(con);
		setup();
	}
	
	private void setup() {
		setSelected(true);
	}
	
	public MarquessTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public MarquessTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}
	
	private boolean isMarquess;

   /**
    * Returns the flag instead of real focus; the flag starts false.
    */
   @Override
   public boolean isFocused() {
       return isMarquess;
   }
   
   public void setMarquess(boolean isMarquess)
   {
	   this.isMarquess=isMarquess;
   }

}
