package bravarix;

/**
 * A changed region of a diff, 0-based with inclusive ends: lines start..end of the one text stand
 * where lines otherStart..otherEnd of the other do. An empty side ends one before it starts.
 */
final class Run {
    private final int start;
    private final int end;
    private final int otherStart;
    private final int otherEnd;

    Run(int start, int end, int otherStart, int otherEnd) {
        this.start = start;
        this.end = end;
        this.otherStart = otherStart;
        this.otherEnd = otherEnd;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getOtherStart() {
        return otherStart;
    }

    public int getOtherEnd() {
        return otherEnd;
    }
}
