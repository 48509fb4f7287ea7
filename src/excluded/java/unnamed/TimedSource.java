/*
 * Adds timing queries to kt5: a sample count, times in microseconds and a total duration.
 */
package unnamed;

public interface TimedSource extends kt5 {
    int getSampleCount();

    long getTimeUs(long position);

    long getDurationUs2();
}
