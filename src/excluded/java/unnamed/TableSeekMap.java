/*
 * Converts between playback time and byte position using an optional 100-entry table, where entry
 * i gives the position, in 256ths of the data size, at i percent of the duration. getSeekPoints
 * interpolates from time to position and getTimeUs interpolates back; without a table both fall
 * back to fixed answers.
 */
package unnamed;

public final class TableSeekMap implements TimedSource {
    public final long[] seekTable;
    public final long dataStart;
    public final int blockAlign;
    public final long durationUs;
    public final int frameBytes;
    public final long dataSize;
    public final long endPosition;

    public TableSeekMap(long dataStart, int blockAlign, long durationUs, int frameBytes, long dataSize, long[] seekTable) {
        this.dataStart = dataStart;
        this.blockAlign = blockAlign;
        this.durationUs = durationUs;
        this.frameBytes = frameBytes;
        this.dataSize = dataSize;
        this.seekTable = seekTable;
        // A dataSize of -1 marks an unknown length, and the end position is then -1 as well.
        this.endPosition = dataSize != -1L ? dataStart + dataSize : -1L;
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        if (!this.isSeekable()) {
            // Without a table every seek lands at time 0, one block past the data start.
            SeekPoint point = new SeekPoint(0L, this.dataStart + (long) this.blockAlign);
            return new SeekPoints(point, point);
        } else {
            long clampedTimeUs = MediaUtil.constrainValue(timeUs, 0L, this.durationUs);
            double percent = (double) clampedTimeUs * 100.0 / (double) this.durationUs;
            double scaledPosition;
            if (percent <= 0.0) {
                scaledPosition = 0.0;
            } else if (percent >= 100.0) {
                scaledPosition = 256.0;
            } else {
                int index = (int) percent;
                long[] table = this.seekTable;
                Checks.checkNotNull(table);
                scaledPosition = (double) table[index];
                double nextPosition;
                if (index == 99) {
                    nextPosition = 256.0;
                } else {
                    nextPosition = (double) table[index + 1];
                }

                // Example: duration 10,000,000 us and time 2,550,000 give percent 25.5; with
                // table[25] = 64 and table[26] = 66 this yields 65, and 65/256 of a 25,600-byte
                // dataSize is offset 6,500.
                scaledPosition += (nextPosition - scaledPosition) * (percent - (double) index);
            }

            scaledPosition /= 256.0;
            long size = this.dataSize;
            // The rounded offset is clamped between blockAlign and the last byte, then added to
            // dataStart.
            long offset = MediaUtil.constrainValue(Math.round(scaledPosition * (double) size), (long) this.blockAlign, size - 1L);
            SeekPoint point = new SeekPoint(clampedTimeUs, this.dataStart + offset);
            return new SeekPoints(point, point);
        }
    }

    @Override
    public final long getTimeUs(long position) {
        long offset = position - this.dataStart;
        // Positions no more than one block past the data start, or any position without a table,
        // map to time 0.
        if (this.isSeekable() && offset > (long) this.blockAlign) {
            long[] table = this.seekTable;
            Checks.checkNotNull(table);
            double scaledPosition = (double) offset * 256.0 / (double) this.dataSize;
            // Reversing the example, offset 6,500 scales to 65; index 25 spans 2,500,000 to
            // 2,600,000 us with fraction (65 - 64) / 2 = 0.5, giving 2,550,000 us.
            int index = MediaUtil.binarySearchFloor(table, (long) scaledPosition, true);
            long duration = this.durationUs;
            long startTimeUs = (long) index * duration / 100L;
            long startPosition = table[index];
            int nextIndex = index + 1;
            long endTimeUs = duration * nextIndex / 100L;
            long endPosition;
            if (index == 99) {
                endPosition = 256L;
            } else {
                endPosition = table[nextIndex];
            }

            double fraction;
            // Equal neighbouring entries would make the divisor zero, so the fraction is taken as
            // 0.
            if (startPosition == endPosition) {
                fraction = 0.0;
            } else {
                fraction = (scaledPosition - (double) startPosition) / (double) (endPosition - startPosition);
            }

            return startTimeUs + Math.round(fraction * (double) (endTimeUs - startTimeUs));
        } else {
            return 0L;
        }
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final long getDataEndPosition() {
        return this.endPosition;
    }

    @Override
    public final int getSampleCount() {
        return this.frameBytes;
    }

    @Override
    public final boolean isSeekable() {
        return this.seekTable != null;
    }
}
