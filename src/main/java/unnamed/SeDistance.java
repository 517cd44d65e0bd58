package unnamed;

/**
 * A stretch of the video with a filter special effect: the filter and its start and end, in
 * milliseconds. Two distances are equal when all three match, so SpecialEffectModel can tell an
 * edit from an unchanged list.
 */
public class SeDistance {

    private int filterType;
    private long startTime;
    private long endTime;

    public SeDistance(int filterType, long startTime, long endTime) {
        this.filterType = filterType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getFilterType() {
        return filterType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SeDistance)) {
            return false;
        }
        SeDistance that = (SeDistance) o;
        return filterType == that.filterType && startTime == that.startTime && endTime == that.endTime;
    }

    @Override
    public int hashCode() {
        int result = filterType;
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        return 31 * result + (int) (endTime ^ (endTime >>> 32));
    }
}
