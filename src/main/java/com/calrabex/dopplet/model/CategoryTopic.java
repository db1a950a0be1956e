/*
 * Represents one category as an integer id and a name. It is stored as a Realm object and can be
 * written to and read from an Android Parcel. writeToParcel and the Parcel constructor handle the
 * id first and the name second, so their order must match.
 */
package com.calrabex.dopplet.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

public class CategoryTopic extends RealmObject implements Parcelable{
    private Integer category_id;
    private String category_name;


    /**
     * Realm creates instances through this no-argument constructor.
     */
    public CategoryTopic() {

    }

    public CategoryTopic(int categoryId, String categoryName) {
        category_id=categoryId;
        category_name=categoryName;
    }

    public Integer getCategoryId() {
        return category_id;
    }

    public void setCategoryId(Integer categoryId) {
        this.category_id = categoryId;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setCategoryName(String categoryName) {
        this.category_name = categoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes category_id, so the id must be set before parceling; a null id throws
        // NullPointerException here.
        dest.writeInt(this.category_id);
        dest.writeString(this.category_name);
    }

    protected CategoryTopic(Parcel in) {
        this.category_id = in.readInt();
        this.category_name = in.readString();
    }

    public static final Parcelable.Creator<CategoryTopic> CREATOR = new Parcelable.Creator<CategoryTopic>() {
        @Override
        public CategoryTopic createFromParcel(Parcel source) {
            return new CategoryTopic(source);
        }

        @Override
        public CategoryTopic[] newArray(int size) {
            return new CategoryTopic[size];
        }
    };
}
