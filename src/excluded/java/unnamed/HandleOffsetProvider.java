/*
 * Picks the offset a selection handle should snap to at word granularity. It takes the word
 * boundary around offset and clamps each end to the line index held by directionState. It then
 * returns the end of the word that suits anchorOffset and the drag direction. The chosen offset
 * always passes through holder.mapOffset before it is returned.
 */
package unnamed;

public final class HandleOffsetProvider implements Function0 {
    public final TextLayoutHolder layout;
    public final int offset;
    public final int anchorOffset;
    public final TaggedHolder selection;
    public final DirectionState directionState;

    public HandleOffsetProvider(TextLayoutHolder textLayout, int offset, int anchorOffset, TaggedHolder selection, DirectionState directionState) {
        this.layout = textLayout;
        this.offset = offset;
        this.anchorOffset = anchorOffset;
        this.selection = selection;
        this.directionState = directionState;
    }

    @Override
    public final Object invoke() {
        TextLayoutHolder holder = this.layout;
        LayoutResult layout = (LayoutResult) holder.result;
        int activeLineIndex = ((Number) directionState.getValue()).intValue();
        TaggedHolder taggedHolder = selection;
        boolean selectionRight = taggedHolder.flag;
        boolean anchorRight = taggedHolder.getCrossState() == CrossState.CROSSED;
        int offset = this.offset;
        long wordBoundary = layout.getWordBoundary(offset);
        // getWordBoundary packs the word start into the high 32 bits and the end into the low 32
        // bits, so (3L<<32)|8 gives start 3 and end 8.
        int start = (int) (wordBoundary >> 32);
        int end = (int) (wordBoundary & 4294967295L);
        int lineIndex = layout.lines.getLineForOffset(start);

        // If the word begins on another line, start moves to the start of the active line. An
        // index past the last line falls back to the last line.
        if (lineIndex != activeLineIndex) {
            int lineCount = layout.lines.lineCount;
            start = activeLineIndex >= lineCount ? layout.getLineStartOffset(lineCount - 1) : layout.getLineStartOffset(activeLineIndex);
        }

        lineIndex = layout.lines.getLineForOffset(end);
        if (lineIndex != activeLineIndex) {
            int lineCount = layout.lines.lineCount;
            end = activeLineIndex >= lineCount ? layout.lines.getLineEnd(lineCount - 1, false) : layout.lines.getLineEnd(activeLineIndex, false);
        }

        int anchor = this.anchorOffset;
        // When one end of the word sits on the anchor, the other end is returned so the selection
        // does not collapse to zero width.
        if (start == anchor) {
            return holder.mapOffset(end);
        }
        if (end == anchor) {
            return holder.mapOffset(start);
        }

        // Direction is the XOR of the selection flag and the crossed state. For word 3..8 and
        // offset 5, forward returns start 3 and backward returns end 8.
        boolean isForward = selectionRight ^ anchorRight;
        int targetOffset = isForward ? (offset > end ? end : start) : (offset >= start ? end : start);
        return holder.mapOffset(targetOffset);
    }
}
