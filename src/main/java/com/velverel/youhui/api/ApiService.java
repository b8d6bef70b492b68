/*
 * Declares the server endpoints as a Retrofit interface: ApiClient creates it from its Retrofit
 * instance and calls one method per request, each returning an unexecuted Call whose raw
 * ResponseBody ApiClient parses itself. Paths are relative to the base URL, so "Goods/search"
 * resolves under it, and several methods can share one endpoint with different parameters.
 * fetchUrl takes its address from the caller; Retrofit uses an absolute @Url as given and resolves
 * a relative one against the base URL.
 */
package com.velverel.youhui.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * 初始化
     */
    @GET("Public/appLoadInit")
    Call<ResponseBody> loadAppInit();

    /**
     * 登录
     */
    @POST("Public/login")
    @FormUrlEncoded
    Call<ResponseBody> login(@FieldMap Map<String, String> params);

    /**
     * 首页数据
     */
    @GET("Index/index")
    Call<ResponseBody> getIndex(@QueryMap Map<String, String> params);

    /**
     * 商品列表
     */
    @GET("Goods/search")
    Call<ResponseBody> searchGoods(@QueryMap Map<String, String> params);

    /**
     * 特惠商品
     */
    @GET("Goods/special")
    Call<ResponseBody> getSpecialGoods(@QueryMap Map<String, String> params);

    /**
     * 商品详情
     */
    @GET("Goods/detail")
    Call<ResponseBody> getGoodsDetail(@QueryMap Map<String, String> params);

    /**
     * 获取余额
     */
    @GET("Balance/index")
    Call<ResponseBody> getBalance(@QueryMap Map<String, String> params);

    /**
     * 订单列表
     */
    @GET("Order/index")
    Call<ResponseBody> getOrders(@QueryMap Map<String, String> params);

    /**
     * 提现记录列表
     */
    @GET("Withdraw/index")
    Call<ResponseBody> getWithdraw(@QueryMap Map<String, String> params);

    /**
     * 设置账户
     */
    @POST("Withdraw/setBankAccount")
    @FormUrlEncoded
    Call<ResponseBody> setBankAccount(@FieldMap Map<String, String> params);

    /**
     * 新增提现
     */
    @GET("Withdraw/add")
    Call<ResponseBody> addWithdraw(@QueryMap Map<String, String> params);

    /**
     * 用户详情
     */
    @GET("User/detail")
    Call<ResponseBody> getUserDetail(@QueryMap Map<String, String> params);

    /**
     * 邀请关系列表
     */
    @GET("User/inviteList")
    Call<ResponseBody> getInviteList(@QueryMap Map<String, String> params);

    /**
     * 发送短信验证码
     */
    @POST("Public/sendCode")
    @FormUrlEncoded
    Call<ResponseBody> sendCode(@FieldMap Map<String, String> params);

    /**
     * 修改/绑定手机号
     */
    @POST("User/setMobile")
    @FormUrlEncoded
    Call<ResponseBody> setMobile(@FieldMap Map<String, String> params);

    /**
     * 分享海报
     */
    @GET("User/sharePoster")
    Call<ResponseBody> getSharePoster(@QueryMap Map<String, String> params);

    /**
     * 修改登录密码
     */
    @POST("User/updatePassword")
    @FormUrlEncoded
    Call<ResponseBody> updatePassword(@FieldMap Map<String, String> params);

    /**
     * 修改邀请码
     */
    @POST("User/updateInviteCode")
    @FormUrlEncoded
    Call<ResponseBody> updateInviteCode(@FieldMap Map<String, String> params);

    /**
     * 校验邀请码
     */
    @POST("Public/checkInviteCode")
    @FormUrlEncoded
    Call<ResponseBody> checkInviteCode(@FieldMap Map<String, String> params);

    /**
     * 现金流水
     */
    @GET("CashFlow/index")
    Call<ResponseBody> getCashFlow(@QueryMap Map<String, String> params);

    /**
     * 忘记密码
     */
    @POST("Public/forget")
    @FormUrlEncoded
    Call<ResponseBody> forgetPassword(@FieldMap Map<String, String> params);

    /**
     * 检查更新
     * @param version 当前版本
     */
    @GET("Public/checkUpdate")
    Call<ResponseBody> checkUpdate(@Query("ver") String version, @Query("plat") String platform);

    /**
     * 任意网址
     */
    @GET
    Call<ResponseBody> fetchUrl(@Url String path);
}
