/*
 * Carries one feedback choice, a numeric type and its text, across a Parcel. There are no setters,
 * so only the Parcel constructor fills the fields, and the feedback dialog builds its list from
 * these objects.
 */
package tv.garvoza.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 反馈
 */
public class FeedbackBean implements Parcelable {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.content);
    }

    public FeedbackBean() {
    }

    /**
     * Reads in the order writeToParcel wrote: int first, then string. Swapping the two reads would
     * misread both values.
     */
    protected FeedbackBean(Parcel in) {
        this.type = in.readInt();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<FeedbackBean> CREATOR = new Parcelable.Creator<FeedbackBean>() {
        @Override
        public FeedbackBean createFromParcel(Parcel source) {
            return new FeedbackBean(source);
        }

        @Override
        public FeedbackBean[] newArray(int size) {
            return new FeedbackBean[size];
        }
    };
}
