/*
 * Value object for an "MLLT" metadata frame that holds two reference spacings, a bit width and two
 * deviation arrays. Equality and hashing compare array contents, and the frame travels through a
 * Parcel as three ints followed by two int arrays, which the Parcel constructor reads back in that
 * same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class MpegLocationLookupFrame extends MetadataFrame {
    public static final Parcelable.Creator<MpegLocationLookupFrame> CREATOR = new FrameCreator(29);
    public final int bitsForBytesDeviation;
    public final int bytesBetweenReferences;

    public final int[] bytesDeviations;

    public final int millisecondsBetweenReferences;
    public final int[] millisecondsDeviations;

    public MpegLocationLookupFrame(int bytesBetweenReferences, int millisecondsBetweenReferences,
                                   int[] bytesDeviations, int[] millisecondsDeviations,
                                   int bitsForBytesDeviation) {
        super("MLLT");
        this.bytesBetweenReferences = bytesBetweenReferences;
        this.millisecondsBetweenReferences = millisecondsBetweenReferences;
        this.bitsForBytesDeviation = bitsForBytesDeviation;
        // Arrays are stored as given, not copied, so later changes by the caller show through
        // equals and hashCode.
        this.bytesDeviations = bytesDeviations;
        this.millisecondsDeviations = millisecondsDeviations;
    }

    @Override 
    public final int describeContents() {
        return 0;
    }

    @Override 
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        Class<?> cls = obj.getClass();
        // This is an exact class match, so only another MpegLocationLookupFrame can compare equal;
        // Arrays.equals then checks the deviation arrays element by element, and two null arrays
        // match.
        if (MpegLocationLookupFrame.class == cls) {
            MpegLocationLookupFrame mpegLocationLookupFrame = (MpegLocationLookupFrame) obj;
            if (bytesBetweenReferences == mpegLocationLookupFrame.bytesBetweenReferences && millisecondsBetweenReferences == mpegLocationLookupFrame.millisecondsBetweenReferences && bitsForBytesDeviation == mpegLocationLookupFrame.bitsForBytesDeviation && Arrays.equals(
                    bytesDeviations,
                    mpegLocationLookupFrame.bytesDeviations) && Arrays.equals(
                    millisecondsDeviations,
                    mpegLocationLookupFrame.millisecondsDeviations)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Worked example: spacings 1 and 2, bit width 3 and both arrays null (hash 0) give
        // ((528*31+2)*31+3)*31*31 = 487681553.
        return Arrays.hashCode(
                millisecondsDeviations) + ((Arrays.hashCode(bytesDeviations) +
                (((((bytesBetweenReferences + 527) * 31) + millisecondsBetweenReferences) * 31) +
                        bitsForBytesDeviation) * 31)) * 31;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The write order must stay in step with the Parcel constructor, which reads these five
        // values back by position.
        parcel.writeInt(bytesBetweenReferences);
        parcel.writeInt(millisecondsBetweenReferences);
        parcel.writeInt(bitsForBytesDeviation);
        parcel.writeIntArray(bytesDeviations);
        parcel.writeIntArray(millisecondsDeviations);
    }

    public MpegLocationLookupFrame(Parcel parcel) {
        super("MLLT");
        this.bytesBetweenReferences = parcel.readInt();
        this.millisecondsBetweenReferences = parcel.readInt();
        this.bitsForBytesDeviation = parcel.readInt();
        // createIntArray returns what writeIntArray wrote, including null when a null array was
        // written.
        int[] bytesDeviations = parcel.createIntArray();
        int i = AudioChannelMapper.Default;
        this.bytesDeviations = bytesDeviations;
        this.millisecondsDeviations = parcel.createIntArray();
    }
}
