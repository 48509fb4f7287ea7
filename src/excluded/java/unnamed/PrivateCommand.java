/*
 * SCTE-35 private command holding an identifier, a PTS adjustment and raw bytes, written to and
 * rebuilt from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class PrivateCommand extends SpliceCommand {
    public static final Parcelable.Creator<PrivateCommand> CREATOR = new ParcelCreator(10);
    public final long identifier;
    public final long ptsAdjustment;
    public final byte[] data;

    public PrivateCommand(long identifier, byte[] data, long ptsAdjustment) {
        this.ptsAdjustment = ptsAdjustment;
        this.identifier = identifier;
        this.data = data;
    }

    @Override
    public final String toString() {
        // The text form shows the two numbers but not the data bytes.
        StringBuilder sb = new StringBuilder("SCTE-35 PrivateCommand { ptsAdjustment=");
        sb.append(this.ptsAdjustment);
        sb.append(", identifier= ");
        return TextFormatter.appendAndFinish(this.identifier, " }", sb);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writes in the order ptsAdjustment, identifier, data, and the Parcel constructor reads in
        // that same order. Changing one side without the other swaps the two longs.
        parcel.writeLong(this.ptsAdjustment);
        parcel.writeLong(this.identifier);
        parcel.writeByteArray(this.data);
    }

    public PrivateCommand(Parcel parcel) {
        this.ptsAdjustment = parcel.readLong();
        this.identifier = parcel.readLong();
        byte[] byteArray = parcel.createByteArray();
        int i = PlatformUtil.sdkLevel;
        this.data = byteArray;
    }
}
