/*
 * Gson model for one question in a listing that also implements Parcelable. JSON keys map to typed
 * fields through @SerializedName, while categories has no annotation and is matched by its field
 * name. Android rebuilds instances through CREATOR, which hands the parcel to a constructor that
 * restores only categories, user_name_1, user_id and id, in that order. Every other field stays at
 * its default in a rebuilt copy.
 */
package com.calrabex.dopplet.model.all_answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrabex.dopplet.model.CategoryTopic;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GeneralQuestion implements Parcelable {
    /**
     * Public and unannotated, so Gson fills it from a "categories" key by field name unless
     * Expose-only exclusion is on. Other code can also assign it directly.
     */
    public ArrayList<CategoryTopic> categories;
    /**
     * Starts at -1, so a question whose JSON lacks "id" keeps -1: Gson calls the no-argument
     * constructor, which runs this initializer, before it reads any keys.
     */
    @SerializedName("id")
    @Expose
    private Integer id = -1;
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("keywords")
    @Expose
    private List<String> keywords = null;
    @SerializedName("external_link")
    @Expose
    private String externalLink;
    @SerializedName("asked_time")
    @Expose
    private String asked_time;
    @SerializedName("uploaded_time")
    @Expose
    private String uploadedTime;
    /**
     * Boxed Integer, so a missing key gives null rather than 0, and unboxing that null into an int
     * throws NullPointerException.
     */
    @SerializedName("number_of_viewers")
    @Expose
    private Integer numberOfViewers;
    @SerializedName("number_of_likes")
    @Expose
    private Integer numberOfLikes;
    @SerializedName("suggested_questions")
    @Expose
    private List<String> suggestedQuestions = null;
    @SerializedName("follower_id")
    @Expose
    private String follower_id;
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("user_name_1")
    @Expose
    private String user_name_1;
    @SerializedName("profile_pic")
    @Expose
    private String profile_pic;
    @SerializedName("full_name_1")
    @Expose
    private String full_name_1;
    /**
     * Boxed Boolean: null when the key is absent, which differs from false, and testing it
     * directly in a condition throws NullPointerException on null.
     */
    @SerializedName("is_public")
    @Expose
    private Boolean is_public;


    /**
     * Gson uses this constructor, so field initializers such as id = -1 take effect; without a
     * no-argument constructor Gson allocates the object without running them.
     */
    public GeneralQuestion() {
    }

    /**
     * Reads four values in a fixed order: the categories list, user_name_1, user_id, then an int
     * boxed into id. A parcel handed here must hold them in that order and with those types. All
     * other fields stay null, and readInt replaces the -1 default. readArrayList receives a null
     * class loader.
     */
    protected GeneralQuestion(Parcel in) {
        categories = in.readArrayList(null);
        user_name_1 = in.readString();
        user_id = in.readString();
        id = in.readInt();
    }

    public String getFollower_id() {
        return follower_id;
    }

    public void setFollower_id(String follower_id) {
        this.follower_id = follower_id;
    }

    public Boolean getIs_public() {
        return is_public;
    }

    public void setIs_public(Boolean is_public) {
        this.is_public = is_public;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name_1() {
        return user_name_1;
    }

    public void setUser_name_1(String user_name_1) {
        this.user_name_1 = user_name_1;
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray returns a typed array of the requested size with
     * null slots.
     */
    public static final Creator<GeneralQuestion> CREATOR = new Creator<GeneralQuestion>() {
        @Override
        public GeneralQuestion createFromParcel(Parcel in) {
            return new GeneralQuestion(in);
        }

        @Override
        public GeneralQuestion[] newArray(int size) {
            return new GeneralQuestion[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Returns the String categoryId through an Object type, so callers that need text must cast it
     * or call toString.
     */
    public Object getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public String getUploadedTime() {
        return uploadedTime;
    }

    public void setUploadedTime(String uploadedTime) {
        this.uploadedTime = uploadedTime;
    }

    public Integer getNumberOfViewers() {
        return numberOfViewers;
    }

    public void setNumberOfViewers(Integer numberOfViewers) {
        this.numberOfViewers = numberOfViewers;
    }

    public Integer getNumberOfLikes() {
        return numberOfLikes;
    }

    public void setNumberOfLikes(Integer numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }

    public List<String> getSuggestedQuestions() {
        return suggestedQuestions;
    }

    public void setSuggestedQuestions(List<String> suggestedQuestions) {
        this.suggestedQuestions = suggestedQuestions;
    }

    /**
     * Returning 0 declares that the flattened form contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public String getFull_name_1() {
        return full_name_1;
    }

    public void setFull_name_1(String full_name_1) {
        this.full_name_1 = full_name_1;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getAsked_time() {
        return asked_time;
    }

    public void setAsked_time(String asked_time) {
        this.asked_time = asked_time;
    }

    public ArrayList<CategoryTopic> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoryTopic> categories) {
        this.categories = categories;
    }
}
