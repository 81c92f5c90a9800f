/*
 * Gson fills collection from the reply's collection array; without that key it stays null.
 */
package com.veltator.you.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of track search results. */
public class Search {
    @SerializedName("collection")
    List<Music> collection;

    public List<Music> getCollection() {
        return collection;
    }
}
