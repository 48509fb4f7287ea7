/*
 * Size values for a component. Implementers must supply padding, shape and stroke width; the rest
 * have fixed defaults.
 */
package unnamed;

public interface SizeDefaults {
    default float getMinWidth() {
        return 2.0f;
    }

    default long getSize() {
        return DpSizes.of(48.0f, 48.0f);
    }

    long getPadding();

    long getShape();

    default float getMaxHeight() {
        return Float.MAX_VALUE;
    }

    default float getMinHeight() {
        return 16.0f;
    }

    float getStrokeWidth();
}
