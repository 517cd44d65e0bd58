package unnamed;

/**
 * The time range of a time special effect in the video, in milliseconds. A new model holds no
 * range (both ends 0) and is not valid.
 */
public class SeTimeModel {

    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * A range is chosen when it ends after it starts.
     */
    public boolean isValid() {
        return endTime > startTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SeTimeModel)) {
            return false;
        }
        SeTimeModel that = (SeTimeModel) o;
        return startTime == that.startTime && endTime == that.endTime;
    }

    @Override
    public int hashCode() {
        return 31 * (int) (startTime ^ (startTime >>> 32)) + (int) (endTime ^ (endTime >>> 32));
    }
}
