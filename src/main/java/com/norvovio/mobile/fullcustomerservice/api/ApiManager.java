/*
 * Declares the backend as a Retrofit interface. Each method maps to one HTTP call on the base URL
 * set by ApiProxy and returns a cold RxJava Observable that ApiProxy's converter fills from the
 * JSON body. Most endpoints are GETs on the same index.php entry, told apart by their do value
 * and, for some, an action value. They take the store id as the i query parameter. upload is the
 * only multipart POST.
 */
package com.norvovio.mobile.fullcustomerservice.api;

import com.norvovio.mobile.fullcustomerservice.api.result.AppResult;
import com.norvovio.mobile.fullcustomerservice.api.result.ChatListResult;
import com.norvovio.mobile.fullcustomerservice.api.result.ContactResult;
import com.norvovio.mobile.fullcustomerservice.api.result.HistoryResult;
import com.norvovio.mobile.fullcustomerservice.api.result.LoginResult;
import com.norvovio.mobile.fullcustomerservice.api.result.ReadedResult;
import com.norvovio.mobile.fullcustomerservice.api.result.SendResult;
import com.norvovio.mobile.fullcustomerservice.api.result.ServiceListResult;
import com.norvovio.mobile.fullcustomerservice.api.result.TransferResult;
import com.norvovio.mobile.fullcustomerservice.api.result.UploadResult;
import com.norvovio.mobile.fullcustomerservice.api.result.UserInfoResult;
import com.norvovio.mobile.fullcustomerservice.api.result.WXUserInfoResult;
import com.norvovio.mobile.fullcustomerservice.api.result.WaiterListResult;
import com.norvovio.mobile.fullcustomerservice.api.result.WaiterStatusResult;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiManager {

    /**
     * Lists the chat rooms of one service account. storeid is sent as i in addition to the i
     * already fixed in the path, so the URL carries i twice.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=liaotian&m=qidong_app_plugin_wx")
    Observable<ChatListResult> chatList(
            @Query("i") String storeid,
            @Query("kfopenid") String kfOpenId,
            @Query("jsonid") String jsonid
    );

    /**
     * Returns contact settings for a store and a website value.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=setapp&m=qidong_app_plugin_wx")
    Observable<ContactResult> contact(
            @Query("i") String storeid,
            @Query("web") String website
    );

    /**
     * 删除聊天
     *
     * @return String 1代表成功
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=liaotian&m=qidong_app_plugin_wx&action=del")
    Observable<String> deleteChat(
            @Query("i") String storeid,
            @Query("kfopenid") String waiterid,
            @Query("khopenid") String userid,
            @Query("jsonid") String jsonid
    );

    /**
     * Returns one page of message history for a user in a room; page is passed through as given.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=lishijilu&m=qidong_app_plugin_wx")
    Observable<HistoryResult> history(
            @Query("i") String storeid,
            @Query("khopenid") String userid,
            @Query("jsonid") String jsonid,
            @Query("page") int page
    );

    /**
     * Marks a user's messages as read.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=setread&m=qidong_app_plugin_wx")
    Observable<ReadedResult> readed(
            @Query("i") String storeid,
            @Query("khopenid") String userid
    );

    /**
     * Sends one message from the service account to a user; msgtype tells the server how to read
     * keyword.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=sendmsg&m=qidong_app_plugin_wx")
    Observable<SendResult> send(
            @Query("i") String storeid,
            @Query("jsonid") String jsonid,
            @Query("kfopenid") String openid,
            @Query("khopenid") String userid,
            @Query("keyword") String keyword,
            @Query("msgtype") String msgtype,
            @Query("kfname") String kfname //客服名
    );

    /**
     * Lists the services or apps linked to an openid.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=findyingyong&m=qidong_app_plugin_wx")
    Observable<ServiceListResult> serviceList(
            @Query("i") String storeid,
            @Query("openid") String openid
    );

    /**
     * Hands a conversation from one service account (kfopenid) to another (toopenid), with keyword
     * as the accompanying note.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=zhuanjie&m=qidong_app_plugin_wx")
    Observable<TransferResult> transfer(
            @Query("i") String storeid,
            @Query("jsonid") String jsonid,
            @Query("kfopenid") String openid,
            @Query("khopenid") String userid,
            @Query("toopenid") String touserid,
            @Query("keyword") String hint
    );

    /**
     * The quoted part name makes the Content-Disposition header read name="keyword";
     * filename="pic.jpg", so the body is sent as a file field.
     */
    @Multipart
    @POST("/addons/qidong_app_plugin_wx/saveimage.php")
    Observable<UploadResult> upload(
            @Part("keyword\"; filename=\"pic.jpg\"") RequestBody file
    );

    /**
     * 用户登录
     */
    @GET("/app/index.php?a=wxapp&c=entry&do=login&m=qidong_app_plugin_wx")
    Observable<LoginResult> login(
            @Query("i") String storeid,
            @Query("mobile") String mobile,
            @Query("pwd") String pwd
    );

    /**
     * Logs in by WeChat openid instead of mobile and password.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=login&m=qidong_app_plugin_wx")
    Observable<LoginResult> wxlogin(
            @Query("i") String storeid,
            @Query("kfopenid") String openid
    );

    /**
     * 微信绑定用户
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=login&m=qidong_app_plugin_wx&action=bangding")
    Observable<LoginResult> wxBind(
            @Query("i") String storeid,
            @Query("mobile") String mobile,
            @Query("pwd") String pwd,
            @Query("kfopenid") String openid,
            @Query("avartar") String avartar
    );


    /**
     * Uses a different module (qidong_app) to look up app information for a site value.
     */
    @GET("/app/index.php?do=getid&c=entry&a=phoneapp&m=qidong_app")
    Observable<AppResult> appInfo(
            @Query("i") String site
    );

    /**
     * @param code 授权码
     */
    @GET("/addons/qidong_app_plugin_wx/appshouquan.php")
    Observable<WXUserInfoResult> wxInfo(
            @Query("code") String code
    );

    /**
     * Lists the service staff available for a room.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=kefulist&m=qidong_app_plugin_wx")
    Observable<WaiterListResult> waiterList(
            @Query("i") String storeid,
            @Query("jsonid") String jsonid
    );

    /**
     * Sets a service account's status to the given zhuangtai value.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=zhuangtai&m=qidong_app_plugin_wx")
    Observable<WaiterStatusResult> waiterStatus(
            @Query("i") String storeid,
            @Query("zhuangtai") String status,
            @Query("kfopenid") String openid
    );

    /**
     * Fetches full user information for an openid.
     */
    @GET("/app/index.php?i=153&a=wxapp&c=entry&do=Getuser_all&m=qidong_app_plugin_wx")
    Observable<UserInfoResult> userInfo(
            @Query("i") String storeid,
            @Query("openid") String openid
    );

}
