/*
 * Describes one post: its remote file, a local copy, string-valued state flags, ratings, a
 * notification link and a linked question. It is a Realm object and an Android Parcelable.
 * writeToParcel and the Parcel constructor move the same fourteen strings, four ints and the
 * question in one fixed order, so the two must change together. Upload progress, the upload and
 * failure flags, file_size and answered_notify are held on the object but left out of the parcel.
 */
package com.calrabex.dopplet.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

public class PostModel extends RealmObject implements Parcelable {
    private String id;
    private String file_name;
    private String thumbnail;
    private String file_url;
    private String file_type;
    private String file_size;
    private String local_thumbnail;
    private String local_file_url;
    private String local_file_name;
    /**
     * is_locked through is_answered hold their state as strings. The no-argument constructor gives
     * only is_answered a default, "false", so the others start null.
     */
    private String is_locked;
    private String is_favourite;
    private String is_like;
    private String is_answered;

    private String asked_time;
    private String deep_link;
    private int notification_id;
    private int my_ratings;
    private int average_ratings;
    private int ratings_count;
    /**
     * Written nested inside this object's parcel through writeParcelable, so QuestionModel must
     * itself be Parcelable.
     */
    private QuestionModel question;

    public int getAverage_ratings() {
        return average_ratings;
    }

    public void setAverage_ratings(int average_ratings) {
        this.average_ratings = average_ratings;
    }

    /**
     * Returns null until set, because answered_notify is a Boolean with no default and is not
     * restored from a parcel; unboxing it unchecked throws NullPointerException.
     */
    public Boolean getAnswered_notify() {
        return answered_notify;
    }

    public void setAnswered_notify(Boolean answered_notify) {
        this.answered_notify = answered_notify;
    }

    private Boolean answered_notify;

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public String getDeep_link() {
        return deep_link;
    }

    public void setDeep_link(String deep_link) {
        this.deep_link = deep_link;
    }

    public String getAsked_time() {
        return asked_time;
    }

    public void setAsked_time(String asked_time) {
        this.asked_time = asked_time;
    }

    public String getIs_answered() {
        return is_answered;
    }

    public void setIs_answered(String is_answered) {
        this.is_answered = is_answered;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(String is_favourite) {
        this.is_favourite = is_favourite;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * None of these three is parceled. After unparceling, Progress is 0, isUploading is false from
     * the constructor and isFailed is null.
     */
    private int Progress;
    private Boolean isUploading;
    private Boolean isFailed;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.file_name);
        dest.writeString(this.thumbnail);
        dest.writeString(this.file_url);
       dest.writeString(this.file_type);
        dest.writeString(this.local_thumbnail);
        dest.writeString(this.local_file_url);
        dest.writeString(this.local_file_name);
        dest.writeString(this.is_locked);
        dest.writeString(this.is_favourite);
        dest.writeString(this.is_like);
        dest.writeString(this.is_answered);
        dest.writeString(this.asked_time);
        dest.writeString(this.deep_link);
        dest.writeInt(this.my_ratings);
        dest.writeInt(this.average_ratings);
        dest.writeInt(this.ratings_count);
        dest.writeInt(this.notification_id);
        // writeParcelable records the question's class name before its fields so it can be
        // rebuilt, and a null question reads back as null; 100 is passed on as the flags argument
        // to the question's own writeToParcel.
        dest.writeParcelable(this.question, 100);
    }

    /**
     * Realm creates instances through this no-argument constructor. It sets is_answered to "false"
     * and isUploading to false, leaving isFailed and answered_notify null.
     */
    public PostModel() {
        this.is_answered = "false";
        this.isUploading = false;
    }

    /**
     * Sets the same two defaults first. isUploading keeps its false because the parcel does not
     * carry it, while is_answered is replaced by the parceled value.
     */
    protected PostModel(Parcel in) {
        this.is_answered = "false";
        this.isUploading = false;
        this.id = in.readString();
        this.file_name = in.readString();
        this.thumbnail = in.readString();
        this.file_url = in.readString();
        this.file_type = in.readString();
        this.local_thumbnail = in.readString();
        this.local_file_url = in.readString();
        this.local_file_name = in.readString();
        this.is_locked = in.readString();
        this.is_favourite = in.readString();
        this.is_like = in.readString();
        this.is_answered = in.readString();
        this.asked_time = in.readString();
        this.deep_link = in.readString();
        this.my_ratings = in.readInt();
        this.average_ratings = in.readInt();
        this.ratings_count = in.readInt();
        this.notification_id = in.readInt();
        // PostModel's class loader is used to find the question's class by the name stored in the
        // parcel.
        this.question = in.readParcelable(getClass().getClassLoader());
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public Boolean getFailed() {
        return isFailed;
    }

    public void setFailed(Boolean failed) {
        isFailed = failed;
    }

    public Boolean getUploading() {
        return isUploading;
    }

    public void setUploading(Boolean uploading) {
        isUploading = uploading;
    }

    public String getIs_locked() {
        return is_locked;
    }

    public void setIs_locked(String is_locked) {
        this.is_locked = is_locked;
    }

    public String getLocal_thumbnail() {
        return local_thumbnail;
    }

    public void setLocal_thumbnail(String local_thumbnail) {
        this.local_thumbnail = local_thumbnail;
    }

    public String getLocal_file_url() {
        return local_file_url;
    }

    public void setLocal_file_url(String local_file_url) {
        this.local_file_url = local_file_url;
    }

    public String getLocal_file_name() {
        return local_file_name;
    }

    public void setLocal_file_name(String local_file_name) {
        this.local_file_name = local_file_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    /**
     * Android looks up this static field named CREATOR to rebuild a PostModel from a parcel and to
     * allocate arrays of them.
     */
    public static final Creator<PostModel> CREATOR = new Creator<PostModel>() {
        @Override
        public PostModel createFromParcel(Parcel source) {
            return new PostModel(source);
        }

        @Override
        public PostModel[] newArray(int size) {
            return new PostModel[size];
        }
    };

    public QuestionModel getQuestion() {
        return question;
    }

    public void setQuestion(QuestionModel question) {
        this.question = question;
    }



    public int getMy_ratings() {
        return my_ratings;
    }

    public void setMy_ratings(int my_ratings) {
        this.my_ratings = my_ratings;
    }

    public int getRatings_count() {
        return ratings_count;
    }

    public void setRatings_count(int ratings_count) {
        this.ratings_count = ratings_count;
    }
}
