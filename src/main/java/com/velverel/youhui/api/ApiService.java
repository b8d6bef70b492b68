package com.velverel.youhui.api;

import a.ad;

import java.util.Map;

import retrofit2.b_2;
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
    b_2<ad> loadAppInit();

    /**
     * 登录
     */
    @POST("Public/login")
    @FormUrlEncoded
    b_2<ad> login(@FieldMap Map<String, String> params);

    /**
     * 首页数据
     */
    @GET("Index/index")
    b_2<ad> getIndex(@QueryMap Map<String, String> params);

    /**
     * 商品列表
     */
    @GET("Goods/search")
    b_2<ad> searchGoods(@QueryMap Map<String, String> params);

    /**
     * 特惠商品
     */
    @GET("Goods/special")
    b_2<ad> getSpecialGoods(@QueryMap Map<String, String> params);

    /**
     * 商品详情
     */
    @GET("Goods/detail")
    b_2<ad> getGoodsDetail(@QueryMap Map<String, String> params);

    /**
     * 获取余额
     */
    @GET("Balance/index")
    b_2<ad> getBalance(@QueryMap Map<String, String> params);

    /**
     * 订单列表
     */
    @GET("Order/index")
    b_2<ad> getOrders(@QueryMap Map<String, String> params);

    /**
     * 提现记录列表
     */
    @GET("Withdraw/index")
    b_2<ad> getWithdraw(@QueryMap Map<String, String> params);

    /**
     * 设置账户
     */
    @POST("Withdraw/setBankAccount")
    @FormUrlEncoded
    b_2<ad> setBankAccount(@FieldMap Map<String, String> params);

    /**
     * 新增提现
     */
    @GET("Withdraw/add")
    b_2<ad> addWithdraw(@QueryMap Map<String, String> params);

    /**
     * 用户详情
     */
    @GET("User/detail")
    b_2<ad> getUserDetail(@QueryMap Map<String, String> params);

    /**
     * 邀请关系列表
     */
    @GET("User/inviteList")
    b_2<ad> getInviteList(@QueryMap Map<String, String> params);

    /**
     * 发送短信验证码
     */
    @POST("Public/sendCode")
    @FormUrlEncoded
    b_2<ad> sendCode(@FieldMap Map<String, String> params);

    /**
     * 修改/绑定手机号
     */
    @POST("User/setMobile")
    @FormUrlEncoded
    b_2<ad> setMobile(@FieldMap Map<String, String> params);

    /**
     * 分享海报
     */
    @GET("User/sharePoster")
    b_2<ad> getSharePoster(@QueryMap Map<String, String> params);

    /**
     * 修改登录密码
     */
    @POST("User/updatePassword")
    @FormUrlEncoded
    b_2<ad> updatePassword(@FieldMap Map<String, String> params);

    /**
     * 修改邀请码
     */
    @POST("User/updateInviteCode")
    @FormUrlEncoded
    b_2<ad> updateInviteCode(@FieldMap Map<String, String> params);

    /**
     * 校验邀请码
     */
    @POST("Public/checkInviteCode")
    @FormUrlEncoded
    b_2<ad> checkInviteCode(@FieldMap Map<String, String> params);

    /**
     * 现金流水
     */
    @GET("CashFlow/index")
    b_2<ad> getCashFlow(@QueryMap Map<String, String> params);

    /**
     * 忘记密码
     */
    @POST("Public/forget")
    @FormUrlEncoded
    b_2<ad> forgetPassword(@FieldMap Map<String, String> params);

    /**
     * 检查更新
     * @param version 当前版本
     */
    @GET("Public/checkUpdate")
    b_2<ad> checkUpdate(@Query("ver") String version, @Query("plat") String platform);

    /**
     * 任意网址
     */
    @GET
    b_2<ad> fetchUrl(@Url String path);
}
