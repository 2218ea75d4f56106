/*
 * Declares the server's REST endpoints as a Retrofit interface; Retrofit.create turns it into
 * working calls on whichever ApiClient instance the caller uses, and that choice decides whether
 * credential headers are added. Every method returns an RxJava 2 Observable, and through the
 * RxJava2 call adapter the HTTP request runs when the Observable is subscribed, not when the
 * method is called. All paths are relative with no leading slash, so they resolve under the api/
 * segment of the base URL; a leading slash would resolve against the host root instead. Bodies and
 * responses pass through the Gson converter ApiClient installs.
 */
package com.quavonia.shamra.api;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import com.quavonia.shamra.data.ADDetailsResult;
import com.quavonia.shamra.data.Academia;
import com.quavonia.shamra.data.AcademiaAddResearchResult;
import com.quavonia.shamra.data.AcademiaInfoResult;
import com.quavonia.shamra.data.AcademiaItem;
import com.quavonia.shamra.data.AddAdResponse;
import com.quavonia.shamra.data.AddOffferResponse;
import com.quavonia.shamra.data.AddPlaceResult;
import com.quavonia.shamra.data.AdvertismentsResult;
import com.quavonia.shamra.data.BoardResult;
import com.quavonia.shamra.data.ChatTokenResult;
import com.quavonia.shamra.data.CobonResponse;
import com.quavonia.shamra.data.CommentingResult;
import com.quavonia.shamra.data.CommentsResult;
import com.quavonia.shamra.data.CommonResponse;
import com.quavonia.shamra.data.ConversationMessagesResult;
import com.quavonia.shamra.data.ConversationsResult;
import com.quavonia.shamra.data.CurrencyDetailsResult;
import com.quavonia.shamra.data.CurrencyResult;
import com.quavonia.shamra.data.CustomerInfo;
import com.quavonia.shamra.data.DeviceResult;
import com.quavonia.shamra.data.LastNewsResult;
import com.quavonia.shamra.data.LogResult;
import com.quavonia.shamra.data.LogoResult;
import com.quavonia.shamra.data.MainAdsResult;
import com.quavonia.shamra.data.MessageResult;
import com.quavonia.shamra.data.MyPlace;
import com.quavonia.shamra.data.MyPlaceResult;
import com.quavonia.shamra.data.NearbyPlaceSearchResult;
import com.quavonia.shamra.data.NewMessagesResponse;
import com.quavonia.shamra.data.NewPlace;
import com.quavonia.shamra.data.NewsItem;
import com.quavonia.shamra.data.NotificationChangeData;
import com.quavonia.shamra.data.OwningResult;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.data.PlaceInfo;
import com.quavonia.shamra.data.ProfileData;
import com.quavonia.shamra.data.RatingResult;
import com.quavonia.shamra.data.RegisterResult;
import com.quavonia.shamra.data.RegistrationData;
import com.quavonia.shamra.data.ReplayResult;
import com.quavonia.shamra.data.ReplaysResult;
import com.quavonia.shamra.data.ResearchesResult;
import com.quavonia.shamra.data.ResetResult;
import com.quavonia.shamra.data.Response;
import com.quavonia.shamra.data.ResponseMessage;
import com.quavonia.shamra.data.Salt;
import com.quavonia.shamra.data.ScholarshipsResult;
import com.quavonia.shamra.data.SearchResult;
import com.quavonia.shamra.data.SimplePlace;
import com.quavonia.shamra.data.SocialLoginResponse;
import com.quavonia.shamra.data.SuggestedPlacesResult;
import com.quavonia.shamra.data.SupportedLangResponse;
import com.quavonia.shamra.data.TranslateResponse;
import com.quavonia.shamra.data.UpdateResult;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.VideoItem;
import com.quavonia.shamra.data.VideoResult;
import com.quavonia.shamra.data.Weather;
import com.quavonia.shamra.data.WebSearchResult;
import com.quavonia.shamra.nass.data.ExtraInfoResponse;
import com.quavonia.shamra.nass.data.JobData;
import com.quavonia.shamra.nass.data.NassResponse;
import com.quavonia.shamra.nass.data.PeopleSearchResult;
import com.quavonia.shamra.nass.data.PlaceData;
import com.quavonia.shamra.nass.data.PublicProfileData;
import com.quavonia.shamra.nass.data.SpecialityData;
import com.quavonia.shamra.nass.data.StickerResponse;
import com.quavonia.shamra.nass.data.UserCareers;
import com.quavonia.shamra.nass.data.UserEducations;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ShamraApi {

        /**
         * addComment and addReply send the same POST to comments. Only the declared response type
         * differs, so the choice decides how Gson parses the reply, not what the server receives.
         */
        @POST("comments")
        Observable<CommentingResult>
        addComment(
                @Body Map<String, String> body
        );

        @POST("comments")
        Observable<ReplayResult>
        addReply(
                @Body Map<String, String> body
        );

        /**
         * A Map body is serialized by Gson as a flat JSON object of string fields.
         */
        @POST("devices")
        Observable<DeviceResult>
        registerDevice(
                @Body Map<String, String> body
        );

        /**
         * The reply is declared as a String rather than a structured result type.
         */
        @POST("devices/activates")
        Observable<String>
        changeNotificationState(
                @Body Map<String, String> body
        );

        /**
         * Both path values are URL-encoded by Retrofit. The three int parameters are primitives
         * and are always sent, so page, pageSize and deleted appear in every query string,
         * including zeros.
         */
        @GET("comments/{type}/{typeId}")
        Observable<CommentsResult>
        getComments(
                @Path(value = "type") String type
                ,@Path(value = "typeId") long typeId
                ,@Query(value = "page") int page
                ,@Query(value = "pageSize") int pageSize
                        ,@Query(value = "deleted") int deletedA
        );

        /**
         * Paged like getComments, but keyed by the parent comment's id in the path.
         */
        @GET("comments/{comment_id}/replays")
        Observable<ReplaysResult>
        getReplies(
                @Path("comment_id") long commentId
                ,@Query("page") int page
                ,@Query("pageSize") int pageSize
                ,@Query("deleted") int deleted
        );

        /**
         * Each QueryMap entry becomes a query parameter; Retrofit rejects a null key or value with
         * an IllegalArgumentException instead of skipping it.
         */
        @GET("search/people")
        Observable<PeopleSearchResult>
        serachForPeople(
            @QueryMap Map<String, String> body
        );

        /**
         * A null search string drops q entirely, since Retrofit omits null query values.
         */
        @GET("acadima/scholar")
        Observable<ScholarshipsResult>
                getScholarships(
                        @Query("q") String search,
                        @Query("page") int page
        );

        @POST("adds/advertises")
        Observable<AddAdResponse>
        addAdvertisment(
                @Body Map<String, String> body
        );

        /**
         * Each CustomerInfo value is serialized by Gson as a nested JSON object under its key.
         */
        @POST("adds/advertisings/customers")
        Observable<CommonResponse>
        addCustomer(
                @Body Map<String, CustomerInfo> body
        );

        @GET("all/adsfor/user/list")
        Observable<AdvertismentsResult>
        getAdvertisments(
        );


        /**
         * The long argument is sent under the query key q.
         */
        @GET("list/adv/records/by/adv/job/id")
        Observable<ADDetailsResult>
        getAdInfo(
                @Query("q") long deviceId
        );


        @GET("three/ads/s")
        Observable<MainAdsResult>
        getMainAds(  );


        @GET("place/offer/code")
        Observable<CobonResponse>
        getCobon(
                @Query("id") int cobonId
        );


        /**
         * Shares its endpoint and keys with checkCobon. This overload sends an int code and parses
         * the reply as a string map, while checkCobon sends a String code and parses a
         * ResponseMessage.
         */
        @GET("check/place/offer/code")
        Observable<Map<String,String>>
        checkPlaceOfferCode(
                @Query("q") int cobon,
                @Query("id") int placeId
        );

        /**
         * The query text becomes a path segment, which Retrofit URL-encodes; a null value throws
         * IllegalArgumentException rather than being left out.
         */
        @GET("finds/{query}/place")
        Observable<List<PlaceData>>
        getNassPlace(
                @Path("query") String query
        );

        @GET("nassjobs")
        Observable<List<JobData>> getNassJobs();

        /**
         * The image travels as a field of a JSON body, not as a multipart part like addResearch
         * and updateUserSticker.
         */
        @PUT("advs/{id}/image")
        Observable<String>
        setAdPhoto(
                @Path("id") long id
                ,@Body Map<String, String> body
        );


        @POST("reports/vedios")
        Observable<Response>
        reportVideo(
                @Body Map<String, String> body
        );

        @GET("supported/languages")
        Observable<SupportedLangResponse> getSupportedLang();

        /**
         * All three strings are query parameters, so the text is URL-encoded; a null argument
         * drops that parameter.
         */
        @GET("translate")
        Observable<TranslateResponse> translate(
                @Query("text") String text,
                @Query("source_language") String source_language,
                @Query("target_language") String target_language
        );

        @GET("vote")
        Observable<String>
        voteForTranslation(
                @Query("id") String id,
                @Query("vote") String vote
        );

        @GET("suggest")
        Observable<String>
        suggestTranslation(
                @Query("id") String wordId,
                @Query("target") String targetLang
        );

        /**
         * Shares points/log with getPointsLog; this call sends no page parameter and reads the
         * body as a String, while getPointsLog parses one LogResult page.
         */
        @GET("points/log")
        Observable<String>
        getPoints();

        @GET("points/log")
        Observable<LogResult>
        getPointsLog(@Query("page") int page);

        /**
         * NotificationChangeData is written into the JSON body by Gson from its fields.
         */
        @PUT("categories")
        Observable<String>
        changeCategories(
                @Body NotificationChangeData data
        );


        @PUT("user/preferredcity")
        Observable<String>
        changePreferedCity(
                @Body Map<String, String> body
        );


        /**
         * The search endpoints from here take their filters as a QueryMap, so the keys the caller
         * supplies are the parameter names the server sees.
         */
        @GET("web/search")
        Observable<WebSearchResult>
        getWeb(
             @QueryMap Map<String, String> params
        );


        @GET("news/search")
        Observable<SearchResult<NewsItem>>
        getNews(
                @QueryMap Map<String, String> params
        );

        /**
         * Overloaded with the lat, lng and page form further down. That form calls all/places/list
         * and returns SuggestedPlacesResult, and Java picks between the two by argument types.
         */
        @GET("all/places/by/category/list")
        Observable<NearbyPlaceSearchResult>
        getNearbyPlaces(
                @QueryMap Map<String, String> params
        );

        @GET("academia/search")
        Observable<SearchResult<AcademiaItem>>
        getAcademia(
                @QueryMap Map<String, String> params
        );

        @GET("video/search")
        Observable<SearchResult<VideoItem>>
        getVideos(
                @QueryMap Map<String, String> params
        );


        /**
         * Only a page number is sent; apart from the headers the client adds, nothing in the
         * request names a user.
         */
        @GET("related/researches/list")
        Observable<SearchResult<Academia>>
        getTaggedResearches(
                @Query("page") int page
        );

        @GET("researches/adder/list")
        Observable<SearchResult<Academia>>
        getMyAddedResearches(
                @Query("page") int page
        );

        @GET("category/result")
        Observable<SearchResult<Academia>>
        getAcademiaByType(
                @QueryMap Map<String, String> params
        );

        @GET("researches/publisher/list")
        Observable<SearchResult<Academia>>
        getAcademiaByPublisher(
                @QueryMap Map<String, String> params
        );

        /**
         * Any value type is accepted here, so Retrofit sends each value's toString() form as the
         * query value.
         */
        @GET("researches/by/category/and/field")
        Observable<ResearchesResult>
        getAcademiaByTypeAndField(
                @QueryMap Map<String, ?> params
        );


        /**
         * This takes the same query-map form as getAcademiaByTypeAndField.
         */
        @GET("researches/by/category/and/publisher")
        Observable<ResearchesResult>
        getAcademiaByTypeAndPublisher(
                @QueryMap Map<String, ?> params
        );

        @GET("field/result")
        Observable<SearchResult<Academia>>
        getAcademiaByField(
                @QueryMap Map<String, String> params
        );

        /**
         * The reply is read whole through the converter as a String; the file name goes in the
         * name query parameter.
         */
        @GET("research/file")
        Observable<String>
        downloadFile(
                @Query("name") String fileName
        );

        @GET("tag/result")
        Observable<SearchResult<Academia>>
        getAcademiaByTag(
                 @QueryMap Map<String, String> params
        );

        @GET("researches/contributer/list")
        Observable<SearchResult<Academia>>
        getAcademiaByContributer(
                @QueryMap Map<String, String> params
        );



        @GET("academia/info")
        Observable<AcademiaInfoResult>
        getResearchInfo(
                @Query("id") long acadmiaId
        );

        /**
         * The place id is typed as a String here, so any text is accepted and URL-encoded into the
         * path.
         */
        @GET("places/{place_id}/info")
        Observable<PlaceInfo>
        getPlaceInfo(
                @Path("place_id") String placeId
        );


        @GET("nass/specialities")
        Observable<List<SpecialityData>>
        getSpecialities();

        @GET("all/owner/places/list")
        Observable<List<SimplePlace>>
        getAllOwnedPlaces();

        @GET("chat/token")
        Observable<ChatTokenResult>
        getChatToken();

        /**
         * The time value fills a path segment, so Retrofit percent-encodes characters such as
         * spaces instead of passing them raw.
         */
        @GET("chat/messages/new/{time}")
        Observable<NewMessagesResponse>
        getUnreadMessages(
                @Path("time") String lastTime
        );

        /**
         * Doubles are sent in their Java string form; 33.5 and 36.3 become lat=33.5 and lng=36.3,
         * and page is always present.
         */
        @GET("all/places/list")
        Observable<SuggestedPlacesResult>
        getNearbyPlaces(
                @Query("lat") double lat
                ,@Query("lng") double lng
                ,@Query("page") int page
        );

        @GET("places/{username}/list")
        Observable<List<MyPlace>>
        getMyPlaces(
                @Path("username") String username
        );

        @Multipart
        @POST("news/researches")
        Observable<AcademiaAddResearchResult>
        addResearch(
                @Part MultipartBody.Part file
                ,@Part MultipartBody.Part place
        );

        @POST("places")
        Observable<AddPlaceResult>
        addPlace(
                @Body NewPlace place
        );

        /**
         * Retrofit binds parameters by annotation, not position, so placing the body before the
         * path id changes nothing.
         */
        @PUT("edits/{id}/place")
        Observable<AddPlaceResult>
        editPlace(
                @Body NewPlace place
                ,@Path("id") long placeId
        );

        /**
         * The page number is a path segment here, not a query parameter as in most paged calls.
         */
        @GET("mies/{page}/places/list")
        Observable<MyPlaceResult>
        getMyPlacesPaged(
                @Path("page") int page
        );

        @GET("owners/{page}/places/list")
        Observable<MyPlaceResult>
        getOwnerPlaces(
                @Path("page") int page
        );


        @GET("places/search")
        Observable<SearchResult<Place>>
        getPlaces(
                @QueryMap Map<String, String> params
        );

        /**
         * Each conversation lookup has two overloads sharing path and response type. The cursor
         * form omits cursor when it is null, while the int form always sends page.
         */
        @GET("chat/conversation/{id}")
        Observable<ConversationMessagesResult>
        getConversatinByID(
                @Path("id") String senderId,
                @Query("cursor") String cursor
        );

        @GET("chat/conversation/{id}")
        Observable<ConversationMessagesResult>
        getConversatinByID(
                @Path("id") String senderId,
                @Query("page") int page
        );

        /**
         * Same cursor and page pair as getConversatinByID, addressed by username in the path
         * instead of an id.
         */
        @GET("chat/conversation/username/{username}")
        Observable<ConversationMessagesResult>
        getConversatinByUser(
                @Path("username") String senderId,
                @Query("cursor") String cursor
        );

        @GET("chat/conversation/username/{username}")
        Observable<ConversationMessagesResult>
        getConversatinByUser(
                @Path("username") String senderId,
                @Query("page") int page
        );

        @GET("chat/conversations")
        Observable<ConversationsResult>
        getConversatins();

        @GET("news/cat")
        Observable<LastNewsResult>
        getLastNews(
                @QueryMap Map<String, String> params
        );

        /**
         * The catalogue calls from here through getAcademiaFields each send an optional lastUpdate
         * string and return UpdateResult. Passing null omits the parameter.
         */
        @GET("user/cities")
        Observable<UpdateResult>
        getCities(
                @Query("lastUpdate") String lastUpdate
        );


        @GET("category")
        Observable<UpdateResult>
        getCategories(
                @Query("lastUpdate") String lastUpdate
        );

        @GET("placestypes")
        Observable<UpdateResult>
        getPlacseCategories(
                @Query("lastUpdate") String lastUpdate
        );

        @GET("places/entities")
        Observable<UpdateResult>
        getPlaceTypes(
                @Query("lastUpdate") String lastUpdate
        );

        @GET("academiatypes")
        Observable<UpdateResult>
        getAcademiaTypes(
                @Query("lastUpdate") String lastUpdate
        );

        @GET("vedio/types")
        Observable<UpdateResult>
        getVideoTypes(
                @Query("lastUpdate") String lastUpdate
        );

        @GET("academiapublishers")
        Observable<UpdateResult>
        getAcademiaPublishers(
                @Query("lastUpdate") String lastUpdate
        );

        @GET("academiafields")
        Observable<UpdateResult>
        getAcademiaFields(
                @Query("lastUpdate") String lastUpdate
        );

        @GET("exchange/new")
        Observable<CurrencyResult>
        getCurrency();


        /**
         * The list name fills a path segment, so one method reaches each custom list; the page
         * goes in the query.
         */
        @GET("customs/{list}/list")
        Observable<VideoResult>
        getCustomVideos(
                @Path("list") String listName,
                @Query("page") int page
        );


        /**
         * The user value is URL-encoded into the path ahead of the literal salt.json segment.
         */
        @GET("users/{user}/salt.json")
        Observable<Salt>
        getUserSalt(
                @Path("user") String user
        );

        /**
         * Pausing and resuming are plain GETs with only the advertisement id in the path. Deleting
         * uses DELETE on advs/{id}.
         */
        @GET("pauses/{id}")
        Observable<CommonResponse>
        pauseAdvertisement(
                @Path("id") long id
        );

        /**
         * The values are Longs, so Gson writes them as JSON numbers rather than strings.
         */
        @POST("places/rates")
        Observable<RatingResult>
        ratePlace(
                @Body Map<String, Long> body
        );


        @GET("video/redirect")
        Observable<String>
        redirectVideo(
                @QueryMap Map<String, String> params
        );


        @GET("restarts/{id}")
        Observable<CommonResponse>
        resumeAdvertisement(
                @Path("id") long id
        );

        @DELETE("advs/{id}")
        Observable<CommonResponse>
        deleteAdvertisement(
                @Path("id") long id
        );

        /**
         * deviceId is a primitive long and is always sent, zero included; a null version drops
         * ver.
         */
        @GET("login/info")
        Observable<User>
        getUserInfo(
                @Query("deviceId") long deviceId,
                @Query("ver") String version
        );

        /**
         * placeId is a boxed Long, so a null leaves out the id parameter. The nested map is
         * written as a JSON object whose values are JSON objects.
         */
        @POST("adds/places/offers")
        Observable<AddOffferResponse>
        sendPlaceOffer(
                @Query("id") Long placeId
                ,@Body Map<String, Map<String, String>> body
        );

        /**
         * A single multipart part, named by the part itself rather than by the annotation.
         */
        @Multipart
        @POST("uploads/stickers")
        Observable<StickerResponse>
        updateUserSticker(
                @Part MultipartBody.Part photo
        );

        @GET("picture/url")
        Observable<String>
        getUserSticker();

        @PUT("user/image")
        Observable<String>
        setUserPhoto(
                @Body Map<String, String> body
        );

        @POST("edits/settings")
        Observable<ExtraInfoResponse>
        setPrivacySettings(
                @Body Map<String, Map<String, String>> body
        );

        /**
         * The values are typed Object, so Gson serializes each by its runtime type: numbers as
         * numbers, strings as strings and maps as nested objects.
         */
        @POST("changes/passwords")
        Observable<String>
        changePassword(
                @Body Map<String, Object> body
        );


        /**
         * Adds an image to the place given in the path and reads the reply as a String, whereas
         * changePlaceLogo parses a LogoResult.
         */
        @PUT("places/{id}/image")
        Observable<String>
        addPlacePhoto(
                @Path("id") long userId
                ,@Body Map<String, String> body
        );
        @PUT("places/{id}/logo")
        Observable<LogoResult>
        changePlaceLogo(
                @Path("id") long placeId
                ,@Body Map<String, String> body
        );

        @DELETE("images/{id}")
        Observable<CommonResponse>
        deletePlacePhoto(
                @Path("id") long userId
        );

        @POST("users")
        Observable<RegisterResult>
        createAccount(
                @Body RegistrationData registerData
        );

        @POST("resetPassword")
        Observable<ResetResult>
        resetPassword(
                @Body Map<String,String> data
        );

        /**
         * fieldname becomes the path segment between users and checks; the value to check goes in
         * the JSON body.
         */
        @POST("users/{fieldname}/checks")
        Observable<String>
        checkUPE(
                @Path("fieldname") String fieldname
                ,@Body Map<String,String> data
        );


        @POST("users/edits/profiles")
        Observable<CommonResponse>
        updateProfileInfo(
                @Body ProfileData data
        );

        @POST("owners/requests")
        Observable<OwningResult>
        owningRequest(
                 @Query("id") long place_id
                        ,@Body Map<String, Map<String, String>> body
        );


        /**
         * The comment id goes in the path and the vote details go in the JSON body.
         */
        @POST("comments/{comment_id}/votes")
        Observable<MessageResult>
        addVote(
                @Path("comment_id") long commentId
                ,@Body Map<String, String> body
        );

        /**
         * removeComment and removeReply issue the identical DELETE on comments/{id}; only the
         * parameter name differs.
         */
        @DELETE("comments/{comment_id}")
        Observable<MessageResult>
        removeComment(
                @Path("comment_id") long commentId
        );

        @DELETE("comments/{reply_id}")
        Observable<MessageResult>
        removeReply(
                @Path("reply_id") long replyId
        );

        /**
         * Shares delete/education with deleteUserEducation, which sends the id as a String and
         * parses a NassResponse instead of a MessageResult.
         */
        @DELETE("delete/education")
        Observable<MessageResult>
        removeResearch(
                @Query("id") long educationId
        );

        @POST("adds/educations")
        Observable<NassResponse>
        addUserEducation(
                @Body Map<String, String> body
        );

        @POST("adds/careers")
        Observable<NassResponse>
        addUserCareer(
                @Body Map<String, String> body
        );

        @PUT("edit/education")
        Observable<NassResponse>
        editUserEducation(
                @Body Map<String, String> body
        );
        @GET("educations")
        Observable<UserEducations> getUserEducations();

        @GET("careers")
        Observable<UserCareers> getUserCareers();

        @DELETE("delete/education")
        Observable<NassResponse>
        deleteUserEducation(
                @Query("id") String id
        );
        @PUT("edit/career")
        Observable<NassResponse>
        editUserCareer(
                @Body Map<String, String> body
        );
        @DELETE("delete/career")
        Observable<NassResponse>
        deleteUserCareer(
                @Query("id") String id
        );

        @GET("profiles/{userName}/info")
        Observable<PublicProfileData>
        getPublicProfile(
                @Path("userName") String username
        );
        @POST("reacts")
        Observable<NassResponse>
        do_react(
                @Body Map<String,String> react_data
        );

    /**
     * Every value travels in the query string and no body parameter is declared. Null token,
     * network or version values are omitted, while deviceId is always sent.
     */
    @POST("social/auth")
    Observable<SocialLoginResponse>
    authenticateSocialAccount(
            @Query("access_token") String token
            ,@Query("network") String app_id
            ,@Query("ver") String version
            ,@Query("deviceId") long deviceId
    );


    @POST("social/registration")
    Observable<User>
    completeSocialRegisteration(
            @Body Map<String, String> registerData
    );


    @POST("extras/infos")
    Observable<ExtraInfoResponse>
    setExtraInfo(
            @Body Map<String,Map<String,String>> data
    );
    @POST("reports/places")
    Observable<Response>
    reportPlace(
            @Body Map<String, String> body
    );

    /**
     * Four getWeather overloads share one path. They send no query, lat and lng, or city as a
     * number or as text. The numeric and text city forms use the same key, so city=5 looks the
     * same on the wire from either one.
     */
    @GET("weathers")
    Observable<List<Weather>>
    getWeather();

    @GET("weathers")
    Observable<List<Weather>> getWeather(
            @Query("lat") double lat
            , @Query("lng") double lng
    );

    @GET("weathers")
    Observable<List<Weather>> getWeather(@Query("city") long pids);

    @GET("weathers")
    Observable<List<Weather>> getWeather(@Query("city") String city);

    /**
     * The currency abbreviation becomes the path segment after infos and is URL-encoded by
     * Retrofit.
     */
    @GET("infos/{abv}")
    Observable<CurrencyDetailsResult> getCurrencyInfo(
            @Path("abv") String abv
    );

    @GET("check/place/offer/code")
    Observable<ResponseMessage> checkCobon(
            @Query("q") String cobon_code,
            @Query("id") int place_id
    );

    @GET("contest/honorboard")
    Observable<List<BoardResult>> getHonorBoard();

}
