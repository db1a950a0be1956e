/*
 * Wraps a DataBean that groups a list of InterestModel categories, a VideoModel held in user_bio
 * and a UserModel held in user_details. No field here carries @SerializedName, unlike sibling
 * responses. When parsed with Gson's default naming, each JSON key therefore equals its field
 * name. Any missing key leaves its field null.
 */
package com.calrabex.dopplet.responseModel;

import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.model.UserModel;
import com.calrabex.dopplet.model.VideoModel;

import java.util.ArrayList;

public class GetUserDetailResponse extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing GetUserDetailResponse instance.
     */
    public static class DataBean {
        private ArrayList<InterestModel> categories;
        private VideoModel user_bio;
        private UserModel user_details;

        public ArrayList<InterestModel> getCategories() {
            return categories;
        }

        public void setCategories(ArrayList<InterestModel> categories) {
            this.categories = categories;
        }

        public VideoModel getUser_bio() {
            return user_bio;
        }

        public void setUser_bio(VideoModel user_bio) {
            this.user_bio = user_bio;
        }

        public UserModel getUser_details() {
            return user_details;
        }

        public void setUser_details(UserModel user_details) {
            this.user_details = user_details;
        }
    }
}
