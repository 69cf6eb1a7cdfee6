/*
 * Stand-in for the zhy highlight guide library (not served). A plain overlay over the activity's
 * window: show() lays out the tips (one at a time when enableNext is set), a tap on the overlay calls
 * the click callback, next() moves to the next tip, remove() takes the overlay away.
 */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.RectLightShape;

public class HighLight {
    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private final Context context;
    private final List<View> tips = new ArrayList<>();
    private boolean next;
    private int shown;
    private FrameLayout overlay;
    private HighLightInterface.OnClickCallback clickCallback;
    private HighLightInterface.OnLayoutCallback layoutCallback;

    public HighLight(Context context) {
        this.context = context;
    }

    /**
     * The flag is ignored, so a tap leaves the overlay up, while the library removes it on click
     * when this is true.
     */
    public HighLight autoRemove(boolean autoRemove) {
        return this;
    }

    /**
     * Ignored here; in the library this sets whether the mask takes touches.
     */
    public HighLight intercept(boolean intercept) {
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        clickCallback = callback;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        layoutCallback = callback;
        ViewGroup root = root();
        if (root != null && callback != null) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    layoutCallback.onLayouted();
                }
            });
        }
        return this;
    }

    /**
     * The shape is ignored: the overlay has no cut-out over the view, while the library draws one
     * in that shape.
     */
    public HighLight addHighLight(View view, int tipLayoutId, OnTopPosCallback pos, RectLightShape shape) {
        View tip = LayoutInflater.from(context).inflate(tipLayoutId, null);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MarginInfo margin = new MarginInfo();
        pos.getPosition(0, 0, new RectF(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()), margin);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) margin.leftMargin;
        lp.topMargin = Math.max(0, at[1] - (int) margin.bottomMargin + view.getHeight());
        tip.setLayoutParams(lp);
        tips.add(tip);
        return this;
    }

    public void show() {
        ViewGroup root = root();
        if (root == null) {
            return;
        }
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x99000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
            }
        });
        for (int i = 0; i < tips.size(); i++) {
            overlay.addView(tips.get(i));
            tips.get(i).setVisibility(!next || i == 0 ? View.VISIBLE : View.GONE);
        }
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void next() {
        if (overlay == null) {
            return;
        }
        shown++;
        if (shown >= tips.size()) {
            remove();
            return;
        }
        for (int i = 0; i < tips.size(); i++) {
            tips.get(i).setVisibility(i == shown ? View.VISIBLE : View.GONE);
        }
    }

    public void remove() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private ViewGroup root() {
        return context instanceof Activity ? (ViewGroup) ((Activity) context).getWindow().getDecorView() : null;
    }
}
