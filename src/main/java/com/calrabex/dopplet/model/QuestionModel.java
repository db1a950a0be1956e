/*
 * A data holder for one question with its asker, category and counters, kept in Realm as a
 * RealmObject and passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, since a Parcel stores values by
 * position and not by name. Only the scalar fields cross a Parcel. The RealmList fields and
 * is_public do not, so after a round trip they hold their defaults of null and false.
 */
package com.calrabex.dopplet.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmObject;

public class QuestionModel extends RealmObject implements Parcelable{

    /**
     * Counters and times such as uploaded_time, number_of_viewers and number_of_likes are kept as
     * text, so callers must parse them before doing any arithmetic.
     */
    private String id;
    private String category_id;
    private String question,user_id,ask_from_id,ask_to_id;

    /**
     * Like keywords, suggested_questions, hashtag and categories, this list is persisted by Realm
     * but left out of the Parcel form.
     */
    private RealmList<String> matched_words;
    private String old_question;

    private String category_name;
    private String uploaded_time;
    private String number_of_viewers;

    private String number_of_likes;

    private  RealmList<String> keywords;
    private  RealmList<String> suggested_questions;
    private  RealmList<String> hashtag;
    private String user_name,full_name;

    private String profile_pic;
    /**
     * Public, unlike the other fields, so it can be reached directly as well as through
     * getCategories and setCategories.
     */
    public RealmList<CategoryTopic> categories;
    private String external_link;
    private boolean is_public;

    private int my_ratings;
    private int average_ratings;

    /**
     * The last two scalar fields written to the Parcel. follower_id comes after the two ints in
     * both read and write order.
     */
    private String follower_id,full_name_1;

    public RealmList<CategoryTopic> getCategories(){
        return categories;
    }

    /**
     * Keeps a public no-argument constructor, which Realm needs in order to create managed
     * instances.
     */
    public QuestionModel() {

    }

    public void setCategories(RealmList<CategoryTopic> categories) {
        this.categories = categories;
    }

    /**
     * Reads 17 strings and 2 ints in exactly the order writeToParcel wrote them, so any field
     * added to one method must go at the same position in the other. If a slot is missed, every
     * later read shifts and fields get the wrong values, for example question receiving
     * old_question. Fields that are never read here stay null, or false for is_public.
     */
    protected QuestionModel(Parcel in) {
        id = in.readString();
        question = in.readString();
        old_question = in.readString();
        full_name = in.readString();
        user_name = in.readString();
        user_id = in.readString();
        profile_pic = in.readString();
        category_name = in.readString();
        uploaded_time = in.readString();
        number_of_viewers = in.readString();
        number_of_likes = in.readString();
        category_id = in.readString();
        external_link = in.readString();
        ask_from_id = in.readString();
        ask_to_id = in.readString();
        full_name_1 = in.readString();
        my_ratings = in.readInt();
        average_ratings = in.readInt();
        follower_id = in.readString();
    }

    /**
     * Used by the Android framework to rebuild objects from a Parcel. createFromParcel hands off
     * to the Parcel constructor.
     */
    public static final Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {
        @Override
        public QuestionModel createFromParcel(Parcel in) {
            return new QuestionModel(in);
        }

        @Override
        public QuestionModel[] newArray(int size) {
            // Returns an array of the given size whose slots are all null, which the framework
            // then fills.
            return new QuestionModel[size];
        }
    };

    public int getAverage_ratings() {
        return average_ratings;
    }

    public void setAverage_ratings(int average_ratings) {
        this.average_ratings = average_ratings;
    }

    public int getMy_ratings() {
        return my_ratings;
    }

    public void setMy_ratings(int my_ratings) {
        this.my_ratings = my_ratings;
    }

    public String getFull_name_1() {
        return full_name_1;
    }

    public void setFull_name_1(String full_name_1) {
        this.full_name_1 = full_name_1;
    }

    public String getFollower_id() {
        return follower_id;
    }

    public void setFollower_id(String follower_id) {
        this.follower_id = follower_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAsk_from_id() {
        return ask_from_id;
    }

    public void setAsk_from_id(String ask_from_id) {
        this.ask_from_id = ask_from_id;
    }

    public String getAsk_to_id() {
        return ask_to_id;
    }

    public void setAsk_to_id(String ask_to_id) {
        this.ask_to_id = ask_to_id;
    }

    public RealmList<String> getMatched_words() {
        return matched_words;
    }

    public void setMatched_words(RealmList<String> matched_words) {
        this.matched_words = matched_words;
    }

    public String getOld_question() {
        return old_question;
    }

    public void setOld_question(String old_question) {
        this.old_question = old_question;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(question);
        dest.writeString(old_question);
        dest.writeString(full_name);
        dest.writeString(user_name);
        dest.writeString(user_id);
        dest.writeString(profile_pic);
        dest.writeString(category_name);
        dest.writeString(uploaded_time);
        dest.writeString(number_of_viewers);
        dest.writeString(number_of_likes);
        dest.writeString(category_id);
        dest.writeString(external_link);
        dest.writeString(ask_from_id);
        dest.writeString(ask_to_id);
        dest.writeString(full_name_1);
        dest.writeInt(my_ratings);
        dest.writeInt(average_ratings);
        dest.writeString(follower_id);
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getExternal_link() {
        return external_link;
    }

    public void setExternal_link(String external_link) {
        this.external_link = external_link;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no written field is a file descriptor.
        return 0;
    }

    public RealmList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(RealmList<String> keywords) {
        this.keywords = keywords;
    }

    public RealmList<String> getSuggested_questions() {
        return suggested_questions;
    }

    public void setSuggested_questions(RealmList<String> suggested_questions) {
        this.suggested_questions = suggested_questions;
    }

    public RealmList<String> getHashtag() {
        return hashtag;
    }

    public void setHashtag(RealmList<String> hashtag) {
        this.hashtag = hashtag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getUploaded_time() {
        return uploaded_time;
    }

    public void setUploaded_time(String uploaded_time) {
        this.uploaded_time = uploaded_time;
    }

    public String getNumber_of_viewers() {
        return number_of_viewers;
    }

    public void setNumber_of_viewers(String number_of_viewers) {
        this.number_of_viewers = number_of_viewers;
    }

    public String getNumber_of_likes() {
        return number_of_likes;
    }

    public void setNumber_of_likes(String number_of_likes) {
        this.number_of_likes = number_of_likes;
    }

    /**
     * Named with the is prefix on top of the field name, so the accessor reads isIs_public.
     */
    public boolean isIs_public() {
        return is_public;
    }

    public void setIs_public(boolean is_public) {
        this.is_public = is_public;
    }
}
