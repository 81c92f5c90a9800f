/*
 * Gson maps the JSON keys id, title and user.username onto these fields. There are no setters, so
 * the values come only from a parsed reply, and a missing key leaves 0 or null.
 */
package com.veltator.you.api;

import com.google.gson.annotations.SerializedName;

/** A track: its id, title and uploader. */
public class Music {
    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;
    @SerializedName("user")
    User user;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        @SerializedName("username")
        String username;

        public String getUsername() {
            return username;
        }
    }
}
