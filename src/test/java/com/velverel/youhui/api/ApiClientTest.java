/*
 * Tests ApiClient calls against the test HTTP server. Each test builds a client whose result
 * callback and finish listener are both one Reply, makes one API call and waits until the Reply is
 * marked done. Reply keeps the decoded data or the error code and message, plus every finish
 * result. Tests cover login and using the issued token, a server error message, decoding and sort
 * order of a goods search, and the clearing of a stored token through BaseActivity.getApiRetrofit.
 */
package com.velverel.youhui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.AppTestBase;
import com.velverel.youhui.activity.BaseActivity;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.Goods;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** ApiClient, built as BaseActivity builds it, against the stand-in API server on 127.0.0.1. */
public class ApiClientTest extends AppTestBase {

    /** What one request delivered to its callback and its FinishListener. */
    static class Reply implements ResultCallback<Object>, ApiClient.FinishListener {
        /**
         * Either onSuccess or onError sets done, which is what await waits on.
         */
        Object data;
        String code, msg;
        List<String> finished = new ArrayList<>();
        boolean done;

        public void onSuccess(Object data) { this.data = data; done = true; }

        public void onError(String code, Throwable e) { this.code = code; msg = e.getMessage(); done = true; }

        /**
         * Collects every finish result; a successful login must leave exactly "[success]".
         */
        public void requestFinished(String result) { finished.add(result); }
    }

    /**
     * The Type tells the client what to decode the body into; no refresh layout is attached.
     */
    private static ApiClient client(Reply reply, Type type) {
        ApiClient client = new ApiClient();
        client.setCallback(reply);
        client.setType(type);
        client.setRefreshLayout(null);
        client.setListener(reply);
        return client;
    }

    /** OkHttp answers on its own threads and Retrofit posts the callback to the main looper. */
    private static void await(Reply reply) {
        waitFor("reply from the stand-in server", () -> reply.done);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void phoneLoginDeliversUserWithToken() throws Exception {
        Reply login = new Reply();
        // An anonymous TypeToken subclass keeps the full generic type ApiResponse<UserInfo> for
        // Gson.
        client(login, new TypeToken<ApiResponse<UserInfo>>() {}.getType()).passwordLogin("13800000001", "123456");
        await(login);
        UserInfo user = ((ApiResponse<UserInfo>) login.data).getData();
        assertFalse(user.getToken().isEmpty());
        assertEquals("YH8888", user.getInvite_code());
        assertEquals("团长", user.getLevel_name());
        assertEquals("[success]", login.finished.toString());

        // the issued token opens the account's own data
        Reply detail = new Reply();
        // The token issued by the login call is sent back to load the account's details.
        client(detail, new TypeToken<ApiResponse<UserInfo>>() {}.getType()).loadUserDetail(user.getToken());
        await(detail);
        assertEquals("13800000001", ((ApiResponse<UserInfo>) detail.data).getData().getMobile());
    }

    @Test
    public void wrongPasswordReachesOnErrorWithServerMessage() throws Exception {
        Reply reply = new Reply();
        client(reply, new TypeToken<ApiResponse<UserInfo>>() {}.getType()).passwordLogin("13800000001", "654321");
        await(reply);
        assertNull(reply.data);
        // A refused login arrives in onError with code "fail" and the server's message, and no
        // data.
        assertEquals("fail", reply.code);
        assertEquals("密码错误", reply.msg);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void goodsSearchDecodesIntoGoodsList() throws Exception {
        Reply reply = new Reply();
        // The second argument "3" is the sort type; the loop below checks it means price
        // ascending.
        client(reply, new TypeToken<ApiResponse<ArrayList<Goods>>>() {}.getType()).searchGoodsByKeyword("面膜", "3", "0", "1");
        await(reply);
        ArrayList<Goods> goods = ((ApiResponse<ArrayList<Goods>>) reply.data).getData();
        assertFalse(goods.isEmpty());
        // Starting at 0, the first price only has to be non-negative; each later price must be at
        // least the one before.
        float last = 0;
        for (Goods g : goods) {
            assertTrue(g.getGoods_name().contains("面膜"));
            float price = Float.parseFloat(g.getAfter_coupon_price());
            assertTrue("sort type 3 is price up", price >= last);
            last = price;
        }
        // thumbnails are placeholder PNGs that the server draws itself
        try (InputStream in = new URL(goods.get(0).getGoods_thumbnail_url()).openStream()) {
            // A PNG starts with byte 0x89 and then the ASCII letters PNG, so bytes 1 to 3 are
            // compared.
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        }
    }

    @Test
    public void callWithoutValidTokenClearsStoredToken() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // An expired token is stored before the call, so the request goes out with it.
        AppPrefs.setToken("expired-token");
        Reply reply = new Reply();
        activity.getApiRetrofit(reply, new TypeToken<ApiResponse<UserInfo>>() {}.getType(), null, false)
                .loadUserDetail(activity.getToken());
        await(reply);
        // The server answers "not_login" and the stored token is cleared to the empty string.
        assertEquals("not_login", reply.code);
        assertEquals("", AppPrefs.getToken());
    }
}
