/*
 * Reads and writes values on a Parcel that must be set before use. A text unit is stored as a type
 * byte, 0, 1 or 2, followed by a float only when the type is not 0, so reads must match the order
 * of writes.
 */
package unnamed;

import android.os.Parcel;

public final class ParcelCodec {
    public Parcel parcel;

    public long readRoundedLong() {
        int i = CodecConfig.VERSION;
        long readLong = parcel.readLong();
        // Low six bits below 16 come back unchanged; otherwise those bits rise by one and the
        // upper bits stay, so low bits of 20 become 21.
        return (0x3F & readLong) < 16 ? readLong : (readLong & (-64)) | ((0x3F & readLong) + 1);
    }

    public long readTextUnit() {
        Parcel parcel = this.parcel;
        byte unitTag = parcel.readByte();
        // tags 1 and 2 select the two packed unit types; anything else means unspecified
        long rawBits = unitTag == 1 ? 4294967296L : unitTag == 2 ? 8589934592L : 0L;
        if (UnitTypes.isSame(rawBits, 0L)) {
            return UnitValues.UNSPECIFIED;
        }
        return Checks.makeTextUnit(rawBits, parcel.readFloat());
    }

    public void writeUnitType(byte b) {
        parcel.writeByte(b);
    }

    public void writeFloatValue(float v) {
        parcel.writeFloat(v);
    }

    public void writeTextUnit(long value) {
        long rawBits = UnitValues.rawBits(value);
        writeUnitType(
            UnitTypes.isSame(rawBits, 0L) ? (byte) 0 :
            UnitTypes.isSame(rawBits, 4294967296L) ? (byte) 1 :
            UnitTypes.isSame(rawBits, 8589934592L) ? (byte) 2 : 0
        );
        // The float is skipped for type 0 because readTextUnit returns early on that tag without
        // reading one.
        if (!UnitTypes.isSame(UnitValues.rawBits(value), 0L)) {
            writeFloatValue(UnitValues.floatValue(value));
        }
    }
}
