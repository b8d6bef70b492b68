/*
 * Wraps the app's HTTP API behind one object. The constructor builds a Retrofit service over
 * OkHttp with the User-Agent interceptor. Each public request method puts its arguments into a
 * string map, picks an ApiService endpoint and hands the call to enqueueRequest, whose handler
 * reads the JSON "code" field to decide the outcome. It tells the optional refresh layout and
 * finish listener first, then the result callback. The callback, target type, listener and layout
 * are fields set beforehand through the setters and read only when a response arrives, so the
 * callback must be set before any response returns.
 */
package com.velverel.youhui.api;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velverel.youhui.util.HashUtil;
import com.velverel.youhui.util.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * JSON keys read from each 200 response body: the status code string and an optional message.
     */
    private final String codeKey = "code";
    private final String msgKey = "msg";
    /**
     * Message given to onError for transport failures, non-200 statuses and exceptions, and the
     * fallback when a body carries no msg.
     */
    private final String networkErrorMessage = "网络异常";
    private FinishListener listener;
    private ResultCallback callback;
    /**
     * When null, onSuccess receives the raw body string; otherwise Gson converts the whole body to
     * this type.
     */
    private Type type;
    private Gson gson;
    private ApiService apiService;
    /**
     * Optional pull-to-refresh view whose refresh and load-more indicators are finished on every
     * outcome.
     */
    private SmartRefreshLayout refreshLayout;

    public ApiClient() {
        gson = new Gson();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Every request from this client passes through the interceptor, which rewrites the
        // User-Agent header.
        httpClient.addInterceptor(new UserAgentInterceptor());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /** The API server's address; the pages it serves (e.g. the registration agreement) hang off it too. */
    public static String baseUrl() {
        // Falls back to the default when the youhui.api.base system property is unset; Retrofit
        // requires the base URL to end in a slash so the relative endpoint paths resolve under it.
        return System.getProperty("youhui.api.base", "https://api.coupon.example/");
    }

    /**
     * Read when a response arrives, not when a request is enqueued, so replacing it redirects the
     * outcome of requests still in flight; the same holds for the type, layout and listener.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Null keeps the raw JSON string for onSuccess; a Type, for example from a Gson TypeToken,
     * makes the handler parse the body into that type.
     */
    public void setType(Type type) {
        this.type = type;
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    /**
     * Told "success", "fail" or the server's own code string when a request completes, before the
     * result callback runs.
     */
    public interface FinishListener {
        void requestFinished(String result);
    }

    /**
     * Only the exact string "success" counts as success for the layout, so a server code such as
     * "0" finishes both indicators as failed.
     */
    private void notifyFinished(String result) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(result.equals("success"));
            refreshLayout.finishLoadMore(result.equals("success"));
        }
        if (listener != null) listener.requestFinished(result);
    }

    /**
     * Every request method ends here. Transport failures go to onFailure; a non-200 status keeps
     * result "fail" and the network-error message; a 200 body's "code" becomes the result and
     * "msg" the error text. For example {"code":"1001","msg":"x"} gives onError("1001", x), while
     * {"code":"success"} gives onSuccess.
     */
    public void enqueueRequest(Call<ResponseBody> call) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.error("response == " + response.toString());
                String result = "fail";
                String msg = networkErrorMessage;
                String responseStr = "";
                try {
                    if (response.code() == 200) {
                        // An OkHttp body can be read only once, so the string is kept and reused
                        // for both the JSON check and the Gson parse.
                        responseStr = response.body().string();
                        Logger.error("result == " + responseStr);
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // getString turns a numeric code into its text, so 0 becomes "0"; a
                            // JSON object with no "code" key also throws here and takes the catch
                            // below.
                            result = jsonObject.getString(codeKey);
                            // optString keeps the network-error message when msg is absent.
                            msg = jsonObject.optString(msgKey, msg);
                        } catch (JSONException e) {
                            // a body that is not the expected JSON counts as success
                            result = "success";
                        }
                    }
                    // Listeners hear the outcome before the callback runs, so a refresh indicator
                    // stops even if the callback throws; a non-200 response arrives here with
                    // result "fail" and takes the else branch.
                    notifyFinished(result);
                    if ("success".equals(result))
                        callback.onSuccess(type != null ? gson.fromJson(responseStr, type) : responseStr);
                    else callback.onError(result, new Throwable(msg));
                } catch (Exception e) {
                    // Catches body-read failures, Gson parse errors and exceptions thrown by the
                    // callback itself; when this happens after notifyFinished already ran,
                    // listeners are told a second time, now with "fail".
                    Logger.error("request exception: " + e.getMessage());
                    e.printStackTrace();
                    notifyFinished("fail");
                    callback.onError("fail", new Throwable(networkErrorMessage));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Runs for connection errors, timeouts, cancellation and requests Retrofit could
                // not build; reported the same way as a failed response.
                Logger.error("Throwable == " + t.toString());
                notifyFinished("fail");
                callback.onError("fail", new Throwable(networkErrorMessage));
            }
        });
    }

    public void initApp() {
        Call<ResponseBody> call = apiService.loadAppInit();
        enqueueRequest(call);
    }

    /**
     * Uses the same login endpoint as passwordLogin, told apart by login_mode.
     */
    public void weixinLogin(String inviteCode, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("login_mode", "weixin");
        params.put("invite_code", inviteCode);
        params.put("weixin_login_code", code);
        params.put("weixin_encrypted_data", "1");
        params.put("weixin_iv", "1");
        params.put("source", "android");
        // Logs every parameter except the login code, which is shown as ***.
        for (Map.Entry<String, String> p : params.entrySet()) {
            Logger.error(p.getKey() + "   " + ("weixin_login_code".equals(p.getKey()) ? "***" : p.getValue()));
        }
        Call<ResponseBody> call = apiService.login(params);
        enqueueRequest(call);
    }

    /**
     * The password field carries the value HashUtil.hexDigest returns, not the argument itself.
     */
    public void passwordLogin(String mobile, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("login_mode", "mobile");
        params.put("password", HashUtil.hexDigest(password, ""));
        Call<ResponseBody> call = apiService.login(params);
        enqueueRequest(call);
    }

    /**
     * The code the user later enters goes to updateMobile, saveBankAccount or forgetPassword, not
     * here.
     */
    public void sendSmsCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        Call<ResponseBody> call = apiService.sendCode(params);
        enqueueRequest(call);
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a missing token is left out of the query
     * instead of being sent blank; the other token-optional loaders follow the same rule.
     */
    public void loadIndex(String token) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) params.put("token", token);
        Call<ResponseBody> call = apiService.getIndex(params);
        enqueueRequest(call);
    }

    /**
     * Hits the same Goods/search endpoint as the category and keyword loaders; only which keys are
     * present differs.
     */
    public void loadSearchGoods(String token, String page) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) params.put("token", token);
        // Retrofit rejects a null value in a query or field map, so page and the other
        // unconditional arguments must be non-null, or the request ends in onFailure as "fail".
        params.put("page", page);
        Call<ResponseBody> call = apiService.searchGoods(params);
        enqueueRequest(call);
    }

    /**
     * Same as loadCategoryGoods plus the with_coupon filter.
     */
    public void loadCategoryGoodsWithCoupon(String token, String categoryId, String sortType, String withCoupon, String page) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) params.put("token", token);
        params.put("category_id", categoryId);
        params.put("sort_type", sortType);
        params.put("with_coupon", withCoupon);
        params.put("page", page);
        Call<ResponseBody> call = apiService.searchGoods(params);
        enqueueRequest(call);
    }

    public void loadCategoryGoods(String token, String categoryId, String sortType, String page) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) params.put("token", token);
        params.put("category_id", categoryId);
        params.put("sort_type", sortType);
        params.put("page", page);
        Call<ResponseBody> call = apiService.searchGoods(params);
        enqueueRequest(call);
    }

    /**
     * Sends no token at all, unlike the category loaders, and logs every parameter.
     */
    public void searchGoodsByKeyword(String keyword, String sortType, String withCoupon, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("sort_type", sortType);
        params.put("with_coupon", withCoupon);
        for (Map.Entry<String, String> p : params.entrySet()) {
            Logger.error(p.getKey() + "   " + p.getValue());
        }
        Call<ResponseBody> call = apiService.searchGoods(params);
        enqueueRequest(call);
    }

    public void loadGoodsDetail(String token, String goodsId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) params.put("token", token);
        params.put("goods_id", goodsId);
        Call<ResponseBody> call = apiService.getGoodsDetail(params);
        enqueueRequest(call);
    }

    /**
     * The token is put unconditionally here, unlike the loaders that skip an empty one.
     */
    public void loadBalance(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        Call<ResponseBody> call = apiService.getBalance(params);
        enqueueRequest(call);
    }

    public void updateMobile(String token, String mobile, String smsCode, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mobile", mobile);
        params.put("sms_code", smsCode);
        // The password key is omitted for a null or empty new password, sending only token, mobile
        // and code.
        if (!TextUtils.isEmpty(newPassword))
            params.put("password", HashUtil.hexDigest(newPassword, ""));
        Call<ResponseBody> call = apiService.setMobile(params);
        enqueueRequest(call);
    }

    public void loadSharePoster(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        Call<ResponseBody> call = apiService.getSharePoster(params);
        enqueueRequest(call);
    }

    public void loadSpecialGoods(String token, String goodsType, String page) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) params.put("token", token);
        params.put("type", goodsType);
        params.put("page", page);
        Call<ResponseBody> call = apiService.getSpecialGoods(params);
        enqueueRequest(call);
    }

    public void checkUpdate(String ver) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", ver);
        params.put("plat", "android");
        // Version and platform travel as the @Query arguments of checkUpdate, with the platform
        // fixed to android.
        Call<ResponseBody> call = apiService.checkUpdate(ver, "android");
        enqueueRequest(call);
    }

    public void loadUserDetail(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        Call<ResponseBody> call = apiService.getUserDetail(params);
        enqueueRequest(call);
    }

    public void loadOrders(String token, String startDay, String endDay, String orderStatus, String source, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("start_day", startDay);
        params.put("end_day", endDay);
        params.put("order_status", orderStatus);
        params.put("source", source);
        params.put("page", page);
        // Logs all order filters with the token masked.
        for (Map.Entry<String, String> p : params.entrySet()) {
            Logger.error(p.getKey() + "   " + ("token".equals(p.getKey()) ? "***" : p.getValue()));
        }
        Call<ResponseBody> call = apiService.getOrders(params);
        enqueueRequest(call);
    }

    /**
     * Posted as form fields, so the bank details travel in the request body rather than the URL.
     */
    public void saveBankAccount(String token, String bankAccountRealName, String bankName, String subBankName, String bankAccount, String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("bank_account_real_name", bankAccountRealName);
        params.put("bank_name", bankName);
        params.put("sub_bank_name", subBankName);
        params.put("bank_account", bankAccount);
        params.put("sms_code", smsCode);
        Call<ResponseBody> call = apiService.setBankAccount(params);
        enqueueRequest(call);
    }

    /**
     * addWithdraw is a GET, so the token goes in the query string.
     */
    public void addWithdraw(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        Call<ResponseBody> call = apiService.addWithdraw(params);
        enqueueRequest(call);
    }

    public void loadWithdraw(String token, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", page);
        Call<ResponseBody> call = apiService.getWithdraw(params);
        enqueueRequest(call);
    }

    /**
     * relation is sent under invite_level and levelFilter under level.
     */
    public void loadInviteList(String token, String relation, String levelFilter, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("invite_level", relation);
        params.put("level", levelFilter);
        params.put("page", page);
        Call<ResponseBody> call = apiService.getInviteList(params);
        enqueueRequest(call);
    }

    /**
     * Both passwords pass through HashUtil.hexDigest as in passwordLogin, so the same text yields
     * the same value login sends.
     */
    public void updatePassword(String token, String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("old_password", HashUtil.hexDigest(oldPassword, ""));
        params.put("new_password", HashUtil.hexDigest(newPassword, ""));
        Call<ResponseBody> call = apiService.updatePassword(params);
        enqueueRequest(call);
    }

    /**
     * The SMS code goes under the key "code" here, while updateMobile and saveBankAccount use
     * sms_code.
     */
    public void forgetPassword(String mobile, String smsCode, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", smsCode);
        params.put("password", HashUtil.hexDigest(password, ""));
        Call<ResponseBody> call = apiService.forgetPassword(params);
        enqueueRequest(call);
    }

    public void updateInviteCode(String token, String inviteCode) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("invite_code", inviteCode);
        Call<ResponseBody> call = apiService.updateInviteCode(params);
        enqueueRequest(call);
    }

    /**
     * Sends the code alone, with no token.
     */
    public void checkInviteCode(String inviteCode) {
        Map<String, String> params = new HashMap<>();
        params.put("invite_code", inviteCode);
        Call<ResponseBody> call = apiService.checkInviteCode(params);
        enqueueRequest(call);
    }

    /**
     * Same filter keys as loadOrders without order_status, and nothing is logged.
     */
    public void loadCashFlow(String token, String startDay, String endDay, String source, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("start_day", startDay);
        params.put("end_day", endDay);
        params.put("source", source);
        params.put("page", page);
        Call<ResponseBody> call = apiService.getCashFlow(params);
        enqueueRequest(call);
    }
}
