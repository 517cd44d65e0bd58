/*
 * Parcelable message carrying one flag. The feedback dialog posts it on the default EventBus to
 * report whether its feedback request succeeded.
 */
package tv.garvoza.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackEvent implements Parcelable {

    public boolean success;

    public FeedbackEvent(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 for true and 0 for false. The Parcel constructor maps
        // any nonzero byte back to true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    protected FeedbackEvent(Parcel in) {
        this.success = 0 != in.readByte();
    }

    public static final Parcelable.Creator<FeedbackEvent> CREATOR = new Parcelable.Creator<FeedbackEvent>() {
        @Override
        public FeedbackEvent createFromParcel(Parcel source) {
            return new FeedbackEvent(source);
        }

        @Override
        public FeedbackEvent[] newArray(int size) {
            return new FeedbackEvent[size];
        }
    };
}
