/*
 * Shows the signed-in user's avatar, nickname and gender from the locally stored user info. The
 * avatar falls back to the launcher icon when no URL is stored or the image fails to load, and the
 * gender code is mapped to a label.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.velverel.youhui.R;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.AvatarTransform;

public class UserInfoActivity extends BaseActivity {
    @BindView(R.id.user_info_avatar_iv)
    ImageView user_info_avatar_iv;
    @BindView(R.id.user_info_nick_tv)
    TextView user_info_nick_tv;
    @BindView(R.id.user_info_sex_tv)
    TextView user_info_sex_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        // The user info is read from local preferences, not fetched, so the screen shows whatever
        // was last saved.
        UserInfo userInfo = AppPrefs.getUserInfo();
        // An empty avatar URL skips Picasso and shows the launcher icon directly.
        if(TextUtils.isEmpty(userInfo.getAvatar())) user_info_avatar_iv.setImageResource(R.mipmap.ic_launcher);
        else Picasso.with(this).load(userInfo.getAvatar()).error(R.mipmap.ic_launcher).transform(new AvatarTransform()).into(user_info_avatar_iv);
        user_info_nick_tv.setText(userInfo.getNickname());

        // Only "1" and "2" get specific labels. "0" and any other code both show the unknown
        // label; for example, "3" shows 未知.
        switch (userInfo.getGender()){
            case "0":
                user_info_sex_tv.setText("未知");
                break;
            case "1":
                user_info_sex_tv.setText("男");
                break;
            case "2":
                user_info_sex_tv.setText("女");
                break;
            default:
                user_info_sex_tv.setText("未知");
                break;
        }
    }
}
