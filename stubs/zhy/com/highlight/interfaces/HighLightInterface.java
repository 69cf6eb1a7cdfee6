/* Stand-in for the zhy highlight guide library (not served): the callbacks the app centre sets. */
package zhy.com.highlight.interfaces;

public interface HighLightInterface {
    interface OnClickCallback {
        void onClick();
    }

    interface OnLayoutCallback {
        void onLayouted();
    }
}
