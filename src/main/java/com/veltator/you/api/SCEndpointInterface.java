/*
 * Declares the HTTP GET calls that Retrofit turns into request objects; each method returns a Call
 * that the caller executes or enqueues, and relative paths are resolved against the base URL of
 * the Retrofit instance that builds it. @Path values fill the {id} placeholders and @Query values
 * become query-string parameters. Most calls pass a client_id key, and the list calls page with
 * limit, offset and linked_partitioning.
 */
package com.veltator.you.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SCEndpointInterface {
    /**
     * Example: id 5, limit 20, offset 40 requests
     * playlists/5?limit=20&offset=40&linked_partitioning=…&client_id=….
     */
    @GET("playlists/{id}")
    Call<Playlist> getPlaylist(@Path("id") int id, @Query("limit") int limit,@Query("offset") int offset, @Query("linked_partitioning") int linked,  @Query("client_id") String client_key );

    @GET("tracks/{id}")
    Call<Music> getTrack(@Path("id")int id,@Query("client_id") String client_key );

    @GET("users/{id}/playlists")
    Call<List<Music>> getUserPlaylist(@Path("id") int id, @Query("client_id") String client_key );

    /**
     * The ids string is sent as a single query value, so several track ids go in one request.
     */
    @GET("tracks")
    Call<List<Music>> getMusicMulti(@Query("ids")   String ids ,@Query("client_id") String client_key );

    @GET("search/tracks")
    Call<Search> getSearch(@Query("q")   String q ,@Query("client_id") String client_key , @Query("limit") int limit,@Query("offset") int offset, @Query("linked_partitioning") int linked);

    /**
     * Also sends app_version and app_locale along with the paging values; the response is parsed
     * into AutoComplate.Collection.
     */
    @GET("search/queries")
    Call<AutoComplate.Collection> getComplate(@Query("q")   String q ,@Query("client_id") String client_key , @Query("limit") int limit,@Query("offset") int offset, @Query("linked_partitioning") int linked , @Query("app_version") int app_version , @Query("app_locale") String app_locale);

    @GET("selections")
    Call<Selections> getSelection(@Query("client_id") String client_key  , @Query("limit") int limit,@Query("offset") int offset, @Query("linked_partitioning") int linked);

    @GET("tracks/{id}/related")
    Call<Search> getRelated(@Path("id") int id,@Query("client_id") String client_key  , @Query("limit") int limit,@Query("offset") int offset, @Query("linked_partitioning") int linked);


    @GET("i1/tracks/{id}/streams")
    Call<Streams> getStreams(@Path("id") int id, @Query("client_id") String client_key);


    /**
     * The id is placed inside a path segment between fixed parts of the path.
     */
    @GET("media/soundcloud:tracks:{id}/legacy-mp3/stream/progressive")
    Call<V2Stream> getStreamv2(@Path("id") int id,@Query("client_id") String client_key);


    /**
     * Takes no parameters; it always fetches the same JSON file for the app's settings.
     */
    @GET("musica1.json")
    Call<Costum_api> get_app_info();

    /**
     * Uses a key parameter instead of client_id, plus fixed filter values for part, category and
     * type.
     */
    @GET("youtube/v3/search")
    Call<Youtube_Search> getYoutubeSearch(@Query("q")   String q ,@Query("part") String part , @Query("videoCategoryId") int videoCategoryId ,@Query("type") String type ,@Query("key") String key);
}
