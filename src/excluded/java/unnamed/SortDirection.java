package unnamed;

/** The direction in which values are sorted. */
public enum SortDirection implements NumberedEnum {
    /** No direction was specified. */
    DIRECTION_UNSPECIFIED(0),
    /** Sort in ascending order. */
    ASCENDING(1),

    /** Sort in descending order. */
    DESCENDING(2),
    UNRECOGNIZED(-1);

    public final int number;

    SortDirection(int number) {
        this.number = number;
    }

    /**
     * @see NumberedEnum#getNumber()
     */
    @Override
    public final int getNumber() {
        // UNRECOGNIZED has no wire number; after logging the failure it reports 0, the same as
        // DIRECTION_UNSPECIFIED.
        if (this == UNRECOGNIZED) {
            ErrorLog.fail("Can't get the number of an unknown enum value.");
            return 0;
        }
        return number;
    }
}
