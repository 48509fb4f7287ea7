/*
 * Maps a double through an RgbSpace. Mode 0 encodes and then clamps the result to the space's min
 * and max, while any other mode clamps the input first and then decodes it.
 */
package unnamed;

public final class DoubleMapper implements DoubleTransform {
	public final int mode;
	public final RgbSpace target;

	public DoubleMapper(RgbSpace space, int mode) {
		this.mode = mode;
		target = space;
	}
	
	@Override
	public final double apply(double value) {
		switch (this.mode) {
			case 0:
				value = target.encode.apply(value);
				return DateUtils2.clamp(value, target.min, target.max);
			default:
				value = target.decode.apply(DateUtils2.clamp(value, target.min, target.max));
				return value;
		}
	}
}
