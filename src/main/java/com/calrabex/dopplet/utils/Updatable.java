package com.calrabex.dopplet.utils;

/**
 * A pager page that takes the state of its host's toggle; FavoriteFragmentNew passes its Edit/Done
 * label this way.
 */
public interface Updatable {
    void update(String data);
}
