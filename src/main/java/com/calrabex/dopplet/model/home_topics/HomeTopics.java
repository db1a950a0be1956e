/*
 * Gson payload of home_topics, holding followed topics as Topic and suggested ones as
 * SuggestedTopic; the Expose marks only matter if the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package com.calrabex.dopplet.model.home_topics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of home_topics: the topics the user follows, and suggested ones.
 */
public class HomeTopics {

    @SerializedName("topics")
    @Expose
    private List<Topic> topics;

    @SerializedName("suggested_topics")
    @Expose
    private List<SuggestedTopic> suggestedTopics;

    public List<Topic> getTopics() {
        return topics;
    }

    public List<SuggestedTopic> getSuggestedTopics() {
        return suggestedTopics;
    }
}
