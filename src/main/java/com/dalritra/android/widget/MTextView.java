/*
 * Handles touches so that a ClickableSpan inside a list item can be tapped without the TextView
 * taking every touch. It never calls the TextView's own onTouchEvent; it consumes an event only
 * when a ClickableSpan is found, and returns false otherwise so the touch can go on to the parent.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * <br>功能详细描述: 重写TextView的onTouchEvent，否则Item的TextView的ClickableSpan无法点击
 */
public class MTextView extends TextView {   
  
   public MTextView(Context context, AttributeSet attrs) {   
       super(context, attrs);
   }
   
   @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isEnabled() && getText() instanceof Spannable && getLayout() != null) {
            boolean touchSpan = false;
            if(getMovementMethod() != null)
                touchSpan |= getMovementMethod().onTouchEvent(this, ((Spannable)getText()), event);
             ClickableSpan span1 = null;
             if(getLinksClickable()) {
                 // Looks for a ClickableSpan covering the current selection range, which the
                 // movement method's handling just above can change.
                 ClickableSpan aclickablespan[] = (ClickableSpan[])((Spannable)getText()).getSpans(getSelectionStart(), getSelectionEnd(), android.text.style.ClickableSpan.class);
                 if(aclickablespan.length > 0) {
                     span1 = aclickablespan[0];
                     touchSpan |= true;
                 }
             }
             // True is returned only when a span was found; a movement method result alone does
             // not consume the event.
             if(touchSpan && span1 != null)
                 return true;
         }
         return false;
    }
}
