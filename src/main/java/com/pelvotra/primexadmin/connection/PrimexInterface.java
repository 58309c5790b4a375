/*
 * Declares the backend's HTTP calls for Retrofit, which builds the implementation from the
 * annotations. Each method returns a Call of ColRespone that sends nothing until it is executed or
 * enqueued. Every method except login, getVersionApp and findNoResi takes the Authorization header
 * value from the caller. List calls take a search text and often a page number. Writes are
 * form-encoded POSTs, except storeBoxLoadReceived, which is multipart so it can carry images. Path
 * values such as status, id and IdEmployee are put into the relative URL, which Retrofit resolves
 * against the base URL it was built with.
 */
package com.pelvotra.primexadmin.connection;

import com.pelvotra.primexadmin.models.ColRespone;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PrimexInterface {
    /**
     * Credentials go in the form body as username and password. Its ColRespone is where a caller
     * would get whatever later calls pass as the Authorization header.
     */
    @FormUrlEncoded
    @POST("login-admin")
    Call<ColRespone> login(@Field("username") String username,
                           @Field("password") String password);

    /**
     * status is put into the URL path, so a different status hits a different URL, for example
     * status 2 posts to destroy-box-load/2.
     */
    @FormUrlEncoded
    @POST("destroy-box-load/{status}")
    @Headers("Accept: application/json")
    Call<ColRespone> destroyBoxLoadDriver(@Header("Authorization")String tokens, @Path("status") int status
            ,@Field("UserEntry") int UserEntry,@Field("IdBom") int IdBom);

    @FormUrlEncoded
    @POST("destroy-box-out-meta")
    Call<ColRespone> destroyBoxOutMeta(@Header("Authorization")String tokens
            , @Field("UserEntry") int UserEntry,@Field("IdBem") int IdBem);
    @FormUrlEncoded
    @POST("destroy-box-entry-meta")
    Call<ColRespone>destroyBoxEntryMeta(@Header("Authorization")String tokens
            ,@Field("UserEntry") int UserEntry,@Field("IdBoxEntry") int IdBoxEntry
            ,@Field("IdBoxMeta") int IdBoxMeta);

    /**
     * Retrofit turns each field into text, so Status is sent as true or false and the ints as
     * decimal numbers.
     */
    @FormUrlEncoded
    @POST("updatestatus-box-entry-meta")
    Call<ColRespone>updateStatusBoxEntryMeta(@Header("Authorization")String tokens
            , @Field("UserEntry") int UserEntry,@Field("Id") int Id,@Field("Name") String Name,@Field("Status") boolean Status);


    @GET("data-versionapp")
    Call<ColRespone> getVersionApp();

    /**
     * No Authorization header, so this lookup can be made before login.
     */
    @GET("data-noresi")
    Call<ColRespone> findNoResi(@Query("search") String search);

    /**
     * A null search leaves the search query out of the URL, since Retrofit drops query parameters
     * whose value is null.
     */
    @Headers("Accept: application/json")
    @GET("warehouse")
    Call<ColRespone> getWareHouse
            (@Header("Authorization")String tokens,@Query("search")String search);


    /**
     * page goes out as a query value next to search, for example box?search=abc&page=2; the
     * response decides what a page holds.
     */
    @Headers("Accept: application/json")
    @GET("box")
    Call<ColRespone> getDataBox(@Header("Authorization")String tokens, @Query("search") String search
            , @Query("page") int page);

    @Headers("Accept: application/json")
    @GET("driver-load/{IdEmployee}")
    Call<ColRespone> getDriverLoad(@Header("Authorization")String tokens,@Path("IdEmployee") int IdEmployee
            , @Query("search") String search
            , @Query("page") int page);

    @Headers("Accept: application/json")
    @GET("driver-load-meta/{id}")
    Call<ColRespone> getDriverLoadMeta
            (@Header("Authorization")String tokens,@Path("id") int id
                    ,@Query("search")String search
                    ,@Query("page")int page);

    @Headers("Accept: application/json")
    @GET("box-out-meta/{id}")
    Call<ColRespone> getBoxOutMeta
            (@Header("Authorization")String tokens,@Path("id") int id
                    ,@Query("search")String search
                    ,@Query("page")int page);

    @Headers("Accept: application/json")
    @GET("box-entry-meta/{id}")
    Call<ColRespone> getBoxEntryMeta
            (@Header("Authorization")String tokens,@Path("id") int id
                    ,@Query("search")String search
                    ,@Query("page")int page);

    @Headers("Accept: application/json")
    @GET("drivers")
    Call<ColRespone> getDrivers(@Header("Authorization")String tokens,@Query("search")String search);

    @Headers("Accept: application/json")
    @GET("box-entry")
    Call<ColRespone> getDataBoxEntry(@Header("Authorization")String tokens,@Query("search") String search
            ,@Query("page") int page);
    @Headers("Accept: application/json")
    @GET("box-out")
    Call<ColRespone> getDataBoxOut(@Header("Authorization")String tokens, @Query("search") String search
            , @Query("page") int page);

    /**
     * Named search calls send UserEntry, WareHouse and IdBoxEntry as query values, all in the URL
     * with nothing in a body.
     */
    @Headers("Accept: application/json")
    @GET("box-entry-meta-search")
    Call<ColRespone> getBoxEntryMetaSearch
            (@Header("Authorization")String tokens,@Query("UserEntry") int UserEntry
                    ,@Query("WareHouse") String WareHouse,@Query("IdBoxEntry") int IdBoxEntry
                    ,@Query("search")String search);

    @Headers("Accept: application/json")
    @GET("box-entry-meta-check-search")
    Call<ColRespone> getBoxEntryCheckMetaSearch
            (@Header("Authorization")String tokens,@Query("UserEntry") int UserEntry
                    ,@Query("WareHouse") String WareHouse,@Query("IdBoxEntry") int IdBoxEntry
                    ,@Query("search")String search);

    /**
     * The box-out searches mirror the box-entry ones, with Driver and IdBoxOut in place of
     * WareHouse and IdBoxEntry.
     */
    @Headers("Accept: application/json")
    @GET("box-out-meta-search")
    Call<ColRespone> getBoxOutMetaSearch(@Header("Authorization")String tokens,@Query("UserEntry") int UserEntry
            , @Query("Driver") String Driver,@Query("IdBoxOut") int IdBoxOut
            ,@Query("search")String search);

    @Headers("Accept: application/json")
    @GET("box-out-meta-check-search")
    Call<ColRespone> getCheckBoxOutMetaSearch(@Header("Authorization")String tokens,@Query("UserEntry") int UserEntry
            , @Query("Driver") String Driver,@Query("IdBoxOut") int IdBoxOut
            ,@Query("search")String search);

    /**
     * Form-encoded POST; DateEntry is sent as the caller formats it, with no conversion here.
     */
    @FormUrlEncoded
    @POST("store-warehouse")
    Call<ColRespone> storeWareHouseEntry
            (@Header("Authorization")String tokens, @Field("IdWareHouse") int IdWareHouse
                    , @Field("DateEntry") String DateEntry,@Field("UserEntry") int UserEntry);

    @FormUrlEncoded
    @POST("store-drivers")
    Call<ColRespone> storeDriverBoxOut
            (@Header("Authorization")String tokens, @Field("IdEmployee") int IdEmployee
                    , @Field("DateEntry") String DateEntry,@Field("UserEntry") int UserEntry);

    @Multipart
    @Headers("Accept: application/json")
    @POST("store-box-received")
    Call<ColRespone> storeBoxLoadReceived(
            @Header("Authorization")String token
            , @Part("UserEntry") RequestBody UserEntry
            , @Part("IdBom") RequestBody IdBom
            , @Part("DateReceived") RequestBody DateReceived
            , @Part("Remarks") RequestBody Remarks
            , @Part("ReceivedBy") RequestBody ReceivedBy
            , @Part("NoKTP") RequestBody NoKTP
            ,@Part() List<MultipartBody.Part>image);

    /**
     * Unlike the received call this one is form-encoded with no image data, and has no Accept
     * header.
     */
    @FormUrlEncoded
    @POST("store-box-return")
    Call<ColRespone> storeBoxLoadReturn
            (@Header("Authorization")String tokens
            , @Field("UserEntry") int UserEntry
            , @Field("IdBom") int IdBom
            , @Field("DateReturn") String DateReturn
            , @Field("Remarks") String Remarks);

    /**
     * searchtime is sent as a whole number next to search and page; what range it selects is
     * decided on the server.
     */
    @Headers("Accept: application/json")
    @GET("box-old-time")
    Call<ColRespone> getDataBoxOldTime(@Header("Authorization")String tokens
            , @Query("searchtime") int searchtime,@Query("search") String search
                                    , @Query("page") int page);

}
