package resources;

/**
 * CoordinatorLayout's styleable attribute ids: its own (keylines, statusBarBackground) and those
 * its LayoutParams read (android:layout_gravity, layout_anchor, layout_anchorGravity,
 * layout_behavior, layout_dodgeInsetEdges, layout_insetEdge, layout_keyline). Abstract so it is
 * never instantiated.
 */
public abstract class ResourceIds {
    public static final int[] coordinatorLayoutAttrs = {2130969232, 2130969666};
    public static final int[] coordinatorLayoutParamsAttrs = {16842931, 2130969244, 2130969245, 2130969246, 2130969295, 2130969305, 2130969306};
}
