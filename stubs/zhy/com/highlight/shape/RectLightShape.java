/* Stand-in for the zhy highlight guide library (not served): the rectangle around a highlighted view. */
package zhy.com.highlight.shape;

/**
 * Holds and draws nothing here.
 */
public class RectLightShape {
}
