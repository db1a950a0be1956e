/*
 * Describes one interest category: its id, name, thumbnail, answer count, and primary and selected
 * markers. The class can be Java-serialized. Gson's @SerializedName ties three of the fields to
 * JSON keys of the same names.
 */
package com.calrabex.dopplet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InterestModel implements Serializable{

    /**
     * Field initializers run before either constructor's body. A fresh instance therefore has
     * primary_category and isSelected false, category_id and thumbnail empty, answers_count "0"
     * and category_name null.
     */
    private Boolean primary_category=false;
    @SerializedName("category_id")
    private String category_id="";

    @SerializedName("thumbnail")
    private String thumbnail="";

    @SerializedName("category_name")
    private String category_name;

    /**
     * The answer count is kept as text and starts at "0".
     */
    private String answers_count="0";

    public InterestModel() {
    }

    private Boolean isSelected=false;

    /**
     * Replaces only the id and the name; every other field keeps its initializer value.
     */
    public InterestModel(String id,String name) {
        this.category_id=id;
        this.category_name=name;
    }

    public String getAnswers_count() {
        return answers_count;
    }

    public void setAnswers_count(String answers_count) {
        this.answers_count = answers_count;
    }

    public Boolean getPrimary_category() {
        return primary_category;
    }

    public void setPrimary_category(Boolean primary_category) {
        this.primary_category = primary_category;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
