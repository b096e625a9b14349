/*
 * Retrofit interface for the backend, grouped by area; Retrofit generates the implementation, and
 * each method only builds a Call that does nothing until execute or enqueue is called on it. Paths
 * are relative to the client's base URL. Many list and search calls POST a Filter body, while
 * single lookups pass ids as query parameters. Payloads are wrapped in BaseResponse, whose type
 * argument gives the data; a raw BaseResponse carries no typed payload.
 */
package com.rensalor.webservice;

import com.rensalor.model.BaseResponse;
import com.rensalor.model.CheckPointRequestDTO;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.ContentCampaignDTO;
import com.rensalor.model.ContentCampaignPostDTO;
import com.rensalor.model.EventTypeDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.GalleryDTO;
import com.rensalor.model.LocationCheckPointDTO;
import com.rensalor.model.LoginGuestModel;
import com.rensalor.model.LoginModel;
import com.rensalor.model.LuckRewardRes;
import com.rensalor.model.NewsDTO;
import com.rensalor.model.OrgaqnizationMobileDTO;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.OrganizationNotificationStatus;
import com.rensalor.model.OrganizationSuggestionDTO;
import com.rensalor.model.PercentProfileModel;
import com.rensalor.model.PersonLevelAssignDTO;
import com.rensalor.model.PersonOrganizationRelationMobileDTO;
import com.rensalor.model.PhoneContactDTO;
import com.rensalor.model.QuestionDTO;
import com.rensalor.model.RensalorInfoModel;
import com.rensalor.model.RewardAssignResultDTO;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.model.RewardConversionPopulrtyDTO;
import com.rensalor.model.RewardForLuckDTO;
import com.rensalor.model.RewardReportMobileDTO;
import com.rensalor.model.RuleManagementMobileDTO;
import com.rensalor.model.ScenarioMobileDTO;
import com.rensalor.model.StatusAppModel;
import com.rensalor.model.SuggestionList;
import com.rensalor.model.UseInfo;
import com.rensalor.model.UserDTO;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.UserScenarioLogDTO;
import com.rensalor.model.VoteDTO;
import com.rensalor.model.VwCcardDTO;
import com.rensalor.model.VwProductDTO;
import com.rensalor.model.VwRewardConversionDTO;
import com.rensalor.model.profile.PersonProfileModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend API. The ticket header is added by the client for every call.
 */
public interface ApiService {

    // login and user

    @POST("api/login/code")
    Call<BaseResponse<String>> requestActivationCode(@Body LoginModel loginModel);

    /**
     * Takes the same LoginModel body as requestActivationCode and returns the person's profile
     * instead of a string.
     */
    @POST("api/login")
    Call<BaseResponse<PersonProfileModel>> login(@Body LoginModel loginModel);

    @POST("api/login/guest")
    Call<BaseResponse<UserLoginData>> loginGuest(@Body LoginGuestModel loginGuestModel);

    /**
     * personId is boxed, so Retrofit leaves it out of the query when it is null, while userId is a
     * primitive long and is always sent.
     */
    @GET("api/login/person")
    Call<BaseResponse<UseInfo>> loginAsPerson(@Query("personId") Long personId, @Query("userId") long userId);

    /**
     * The map is sent as the JSON body, so the caller decides which keys go in; the same holds for
     * every HashMap body below.
     */
    @POST("api/invitation")
    Call<BaseResponse> submitInvitationCode(@Body HashMap<String, String> params);

    @GET("api/user")
    Call<BaseResponse<UserDTO>> getUser();

    @GET("api/person/percent")
    Call<BaseResponse<PercentProfileModel>> getProfilePercent();

    /**
     * organizationId is a String here, unlike the Long taken by the organization status and flag
     * calls.
     */
    @GET("api/person/level")
    Call<BaseResponse<PersonLevelAssignDTO>> getPersonLevelAssignments(@Query("organizationId") String organizationId);

    @POST("api/person/update")
    Call<BaseResponse> updateProfile(@Body HashMap<String, String> params);

    /**
     * Each history row arrives as a list of strings.
     */
    @POST("api/person/history")
    Call<BaseResponse<List<List<String>>>> getUserHistory(@Body Filter filter);

    @POST("api/file/upload")
    Call<BaseResponse<List<Integer>>> uploadImage(@Body File file);

    /**
     * Returns a raw ResponseBody instead of a BaseResponse, so the caller reads the image bytes
     * itself and must close the body.
     */
    @POST("api/file/image")
    Call<ResponseBody> getImage(@Body Filter filter);

    @GET("api/ccard")
    Call<BaseResponse<VwCcardDTO>> getCcard();

    /**
     * Settings arrive as a flat map from string keys to string values.
     */
    @GET("api/settings")
    Call<BaseResponse<HashMap<String, String>>> getSettings();

    @GET("api/info")
    Call<BaseResponse<RensalorInfoModel>> getRensalorInfo();

    @POST("api/notification/read")
    Call<BaseResponse> markNotificationRead(@Body HashMap<String, String> params);

    @GET("api/notification/status/list")
    Call<BaseResponse<List<OrganizationNotificationStatus>>> getNotificationStatuses();

    @POST("api/notification/status/save")
    Call<BaseResponse> setNotificationStatus(@Body OrganizationNotificationStatus notificationStatus);

    // organizations (clubs)

    @GET("api/organization/list")
    Call<BaseResponse<List<OrganizationDTO>>> getOrganizationList();

    /**
     * Takes no parameters, like getOrganizationList above; getOrganizations below narrows its
     * result with a Filter.
     */
    @GET("api/organization/all")
    Call<BaseResponse<List<OrganizationDTO>>> getAllOrganizations();

    @POST("api/organization/search")
    Call<BaseResponse<List<OrganizationDTO>>> getOrganizations(@Body Filter filter);

    /**
     * Posts an OrganizationDTO and gets back an OrgaqnizationMobileDTO with contact details and
     * the user's credit and points there.
     */
    @POST("api/organization/detail")
    Call<BaseResponse<OrgaqnizationMobileDTO>> getOrganization(@Body OrganizationDTO organization);

    /**
     * The boxed Long id is dropped from the query when null, both here and in
     * getOrganizationFlags.
     */
    @GET("api/organization/status")
    Call<BaseResponse<List<StatusAppModel>>> getAppStatuses(@Query("organizationId") Long organizationId);

    /**
     * The flags come back as a map from names to booleans.
     */
    @GET("api/organization/flags")
    Call<BaseResponse<HashMap<String, Boolean>>> getOrganizationFlags(@Query("organizationId") Long organizationId);

    /**
     * Returns typed PersonOrganizationRelationMobileDTO entries, while getUserOrganizations below
     * has an untyped payload.
     */
    @POST("api/person/clubs")
    Call<BaseResponse<List<PersonOrganizationRelationMobileDTO>>> getClubs(@Body Filter filter);

    @POST("api/person/organization")
    Call<BaseResponse> getUserOrganizations(@Body Filter filter);

    @POST("api/gallery/list")
    Call<BaseResponse<List<GalleryDTO>>> getGalleries(@Body Filter filter);

    @GET("api/suggestion/list")
    Call<BaseResponse<List<OrganizationSuggestionDTO>>> getOrganizationSuggestions();

    @POST("api/suggestion/save")
    Call<BaseResponse> submitSuggestions(@Body SuggestionList suggestionList);

    @POST("api/product/list")
    Call<BaseResponse<List<VwProductDTO>>> getProducts(@Body Filter filter);

    /**
     * The reply payload maps string keys to Double values.
     */
    @POST("api/product/code")
    Call<BaseResponse<HashMap<String, Double>>> submitProductCode(@Body HashMap<String, String> params);

    @GET("api/event/types")
    Call<BaseResponse<List<EventTypeDTO>>> getEventTypes();

    // rules, check points, scenarios

    @POST("api/rule/list")
    Call<BaseResponse<List<RuleManagementMobileDTO>>> getRuleManagements(@Body Filter filter);

    /**
     * The id is a boxed Long, so a null id is left out of the query.
     */
    @GET("api/checkpoint/list")
    Call<BaseResponse<List<LocationCheckPointDTO>>> getLocationCheckPoints(@Query("id") Long id);

    /**
     * Posts a CheckPointRequestDTO and gets a string back in the payload.
     */
    @POST("api/checkpoint/check")
    Call<BaseResponse<String>> checkPoint(@Body CheckPointRequestDTO checkPointRequest);

    @POST("api/scenario/list")
    Call<BaseResponse<List<ScenarioMobileDTO>>> getScenarios(@Body Filter filter);

    /**
     * scenarioId is a primitive and always sent; a null questionId is omitted from the query.
     */
    @GET("api/scenario/question")
    Call<BaseResponse<QuestionDTO>> getQuestion(@Query("scenarioId") int scenarioId, @Query("questionId") Integer questionId);

    @POST("api/scenario/question/detail")
    Call<BaseResponse<QuestionDTO>> getQuestionDetail(@Body HashMap<String, String> params);

    /**
     * Sends a UserScenarioLogDTO filled through its setters; the payload comes back as a Long.
     */
    @POST("api/scenario/log")
    Call<BaseResponse<Long>> logScenario(@Body UserScenarioLogDTO scenarioLog);

    // gifts (reward conversion formulas) and luck rewards

    @POST("api/gift/list")
    Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> getGifts(@Body Filter filter);

    @POST("api/gift/history")
    Call<BaseResponse<List<VwRewardConversionDTO>>> getVwRewardConversions(@Body Filter filter);

    /**
     * The reward is chosen by the keys of the posted map, and the reply is a
     * RewardAssignResultDTO.
     */
    @POST("api/reward/assign")
    Call<BaseResponse<RewardAssignResultDTO>> assignReward(@Body HashMap<String, String> params);

    @POST("api/reward/report")
    Call<BaseResponse<List<RewardReportMobileDTO>>> getRewardReports(@Body Filter filter);

    @POST("api/reward/like/add")
    Call<BaseResponse> addRewardLike(@Body RewardConversionPopulrtyDTO like);

    @POST("api/reward/like/remove")
    Call<BaseResponse> removeRewardLike(@Body HashMap<String, String> params);

    /**
     * The luck calls take primitive long ids, so each id is always sent as a query parameter.
     */
    @GET("api/luck/rewards")
    Call<BaseResponse<List<RewardForLuckDTO>>> getRewardsForLuck(@Query("id") long id);

    /**
     * Needs both a rule management id and an organization id, unlike getRewardsForLuck, which
     * takes one id.
     */
    @GET("api/luck/rewards/organization")
    Call<BaseResponse<List<RewardForLuckDTO>>> getRewardsForLuckByOrganization(@Query("ruleManagementId") long ruleManagementId,
                                                                               @Query("organizationId") long organizationId);

    @GET("api/luck/check")
    Call<BaseResponse<String>> checkLuckReward(@Query("id") long id);

    /**
     * Same id parameter as checkLuckReward, but the payload is a LuckRewardRes instead of a
     * string.
     */
    @GET("api/luck/reward")
    Call<BaseResponse<LuckRewardRes>> getLuckReward(@Query("id") long id);

    // news, campaigns, comments, likes, votes

    @POST("api/news/list")
    Call<BaseResponse<List<NewsDTO>>> getNews(@Body Filter filter);

    @POST("api/campaign/list")
    Call<BaseResponse<List<ContentCampaignDTO>>> getContentCampaigns(@Body Filter filter);

    @POST("api/campaign/post/list")
    Call<BaseResponse<List<ContentCampaignPostDTO>>> getContentCampaignPosts(@Body Filter filter);

    @POST("api/campaign/post/save")
    Call<BaseResponse> postContentCampaign(@Body ContentCampaignPostDTO post);

    /**
     * like and unlike take the same kind of params map and differ only in their path.
     */
    @POST("api/campaign/post/like")
    Call<BaseResponse> likePost(@Body HashMap<String, String> params);

    @POST("api/campaign/post/unlike")
    Call<BaseResponse> unlikePost(@Body HashMap<String, String> params);

    @POST("api/comment/list")
    Call<BaseResponse<List<CommentDTO>>> getComments(@Body Filter filter);

    /**
     * Posts a CommentDTO, while getComments above reads them back through a Filter.
     */
    @POST("api/comment/save")
    Call<BaseResponse> postComment(@Body CommentDTO comment);

    @POST("api/like")
    Call<BaseResponse> likeItem(@Body HashMap<String, String> params);

    /**
     * Posts a VoteDTO; the reply has no typed payload.
     */
    @POST("api/vote")
    Call<BaseResponse> submitVote(@Body VoteDTO vote);

    // contacts

    @POST("api/contact/list")
    Call<BaseResponse<List<PhoneContactDTO>>> getPhoneContacts(@Body Filter filter);

    /**
     * Like getPhoneContacts and searchContacts, it posts a Filter and gets PhoneContactDTO
     * entries, whose member flag marks contacts who are already members.
     */
    @POST("api/contact/friends")
    Call<BaseResponse<List<PhoneContactDTO>>> getFriends(@Body Filter filter);

    @POST("api/contact/search")
    Call<BaseResponse<List<PhoneContactDTO>>> searchContacts(@Body Filter filter);
}
