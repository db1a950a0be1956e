/*
 * Gson target of the discovery reply. Unlike most replies here, "data" is a JSON array, and each
 * entry holds two lists: category groups, each with its InfluencersBean people, and a flat
 * most_popular list of the same person type. Setters on the group and person beans let screens
 * build groups themselves and change the follow state in place.
 */
package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of discovery: a list whose first entry holds the suggested people, grouped by category,
 * and the most popular people.
 */
public class DiscoveryResponse extends CommonResponse {

    /**
     * Declared as a list because the server sends an array; null if the key is absent, empty if
     * the array is.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The key keeps the server's spelling; changing it here would leave the list null.
         */
        @SerializedName("categoroywise_influencers")
        private List<CategoroywiseInfluencersBean> categoroywise_influencers;

        /**
         * Same element type as a group's influencers, so a hand-built group can take this list as
         * its influencers directly.
         */
        @SerializedName("most_popular")
        private List<CategoroywiseInfluencersBean.InfluencersBean> most_popular;

        public List<CategoroywiseInfluencersBean> getCategoroywise_influencers() {
            return categoroywise_influencers;
        }

        public List<CategoroywiseInfluencersBean.InfluencersBean> getMost_popular() {
            return most_popular;
        }

        /**
         * One category and its suggested people. The screens also build one by hand, with id -1,
         * for the "Popular" group.
         */
        public static class CategoroywiseInfluencersBean {

            @SerializedName("category_id")
            private int category_id;

            @SerializedName("category_name")
            private String category_name;

            @SerializedName("influencers")
            private List<InfluencersBean> influencers;

            public int getCategory_id() {
                return category_id;
            }

            public void setCategory_id(int category_id) {
                this.category_id = category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public List<InfluencersBean> getInfluencers() {
                return influencers;
            }

            /**
             * Stores the list as given, so later changes to either reference show in both.
             */
            public void setInfluencers(List<InfluencersBean> influencers) {
                this.influencers = influencers;
            }

            public static class InfluencersBean {

                @SerializedName("id")
                private int id;

                @SerializedName("username")
                private String username;

                @SerializedName("full_name")
                private String full_name;

                /**
                 * Mapped to a camelCase field, unlike its neighbours; only the JSON key matters to
                 * Gson.
                 */
                @SerializedName("bio_text")
                private String bioText;

                @SerializedName("profile_pic")
                private String profile_pic;

                /**
                 * "true" or "false" as text; the adapters compare it with "true".
                 */
                @SerializedName("is_follow")
                private String is_follow;

                /**
                 * A real boolean, unlike is_follow, and false when the key is missing.
                 */
                @SerializedName("is_public")
                private boolean is_public;

                public int getId() {
                    return id;
                }

                public String getUsername() {
                    return username;
                }

                public String getFull_name() {
                    return full_name;
                }

                public String getBioText() {
                    return bioText;
                }

                public String getProfile_pic() {
                    return profile_pic;
                }

                public String getIs_follow() {
                    return is_follow;
                }

                /**
                 * Write the text "true" or "false" so the comparison with "true" stays meaningful;
                 * anything else, such as "True", counts as not followed.
                 */
                public void setIs_follow(String is_follow) {
                    this.is_follow = is_follow;
                }

                public boolean isIs_public() {
                    return is_public;
                }
            }
        }
    }
}
