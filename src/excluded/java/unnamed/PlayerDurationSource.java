/*
 * Wraps a seek map through its superclass but reports the duration live from the extractor state's
 * durationUs on each call.
 */
package unnamed;

public final class PlayerDurationSource extends DelegatingSeekMap {
    public final ExtractorState player;

    public PlayerDurationSource(ExtractorState extractorState, SeekPointMap seekMap) {
        super(seekMap);
        this.player = extractorState;
    }

    @Override 
    public final long getDurationUs() {
        return player.durationUs;
    }
}
