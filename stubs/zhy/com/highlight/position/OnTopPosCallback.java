/* Stand-in for the zhy highlight guide library (not served): places a tip above the highlighted view. */
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnTopPosCallback {
    private final float offset;

    public OnTopPosCallback(float offset) {
        this.offset = offset;
    }

    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left;
        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
    }
}
