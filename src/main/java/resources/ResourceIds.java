package resources;

/**
 * Constant attribute id arrays; abstract so it is never instantiated.
 */
public abstract class ResourceIds {
    public static final int[] iconAttrs = {2130969232, 2130969666};
    public static final int[] listAttrs = {16842931, 2130969244, 2130969245, 2130969246, 2130969295, 2130969305, 2130969306};
}
