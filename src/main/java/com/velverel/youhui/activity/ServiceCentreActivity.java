/*
 * Shows the customer-service contact channels in three vertical lists, one each for WeChat, QQ and
 * phone numbers. onCreate inflates the layout, and init binds the views, sets the toolbar title
 * and gives each RecyclerView a linear layout manager. initCustomServices then reads the app
 * configuration and attaches a ServiceContactAdapter to each list whose data is present.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velverel.youhui.R;
import com.velverel.youhui.adapter.ServiceContactAdapter;
import com.velverel.youhui.model.AppConfig;
import com.velverel.youhui.model.ServiceContactItem;

import java.util.ArrayList;

public class ServiceCentreActivity extends BaseActivity {


    @BindView(R.id.service_wx_rv)
    RecyclerView service_wx_rv;
    @BindView(R.id.service_qq_rv)
    RecyclerView service_qq_rv;
    @BindView(R.id.service_tel_rv)
    RecyclerView service_tel_rv;

    /**
     * Each adapter stays null when its contact list is absent from the configuration.
     */
    private com.velverel.youhui.adapter.ServiceContactAdapter wxAdapter;
    private ServiceContactAdapter qqAdapter;
    private ServiceContactAdapter telAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        init();
    }
    private void init() {
        // Must come after setContentView, since binding looks up the RecyclerViews in the inflated
        // layout; the fields are null before this call.
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.serviceCentre));
        service_wx_rv.setLayoutManager(new LinearLayoutManager(this));
        service_qq_rv.setLayoutManager(new LinearLayoutManager(this));
        service_tel_rv.setLayoutManager(new LinearLayoutManager(this));
        initCustomServices();
    }

    /**
     * 初始化客服联系方式
     */
    private void initCustomServices() {
        AppConfig config = getInitInfo();
        ArrayList<String> wxs;
        ArrayList<String> qqs;
        ArrayList<String> tels;
        // With no custom section in the configuration, all three lists are left without adapters
        // and show nothing.
        if (config.getCustom() != null) {
            //微信
            wxs = config.getCustom().getWei_xin();
            // A null list skips only this channel; an empty list still passes this check and gets
            // an adapter.
            if (wxs != null) {
                ServiceContactItem wx = new ServiceContactItem();
                wx.setName("客服微信");
                // The display name, platform tag, icon resource and contact list are packed into
                // one item that is handed to the adapter; the QQ and phone blocks below follow the
                // same pattern.
                wx.setPlatform("wx");
                wx.setResId(R.drawable.ssdk_oks_classic_wechat);
                wx.setList(wxs);
                wxAdapter = new ServiceContactAdapter(this, wx);
                service_wx_rv.setAdapter(wxAdapter);
            }
            //QQ
            qqs = config.getCustom().getQq();
            if (qqs != null) {
                ServiceContactItem qq = new ServiceContactItem();
                qq.setName("客服QQ");
                qq.setPlatform("qq");
                qq.setResId(R.drawable.ssdk_oks_classic_qq);
                qq.setList(qqs);
                qqAdapter = new ServiceContactAdapter(this, qq);
                service_qq_rv.setAdapter(qqAdapter);
            }
            //电话号码
            tels = config.getCustom().getTel();
            if (tels != null) {
                ServiceContactItem tel = new ServiceContactItem();
                tel.setName("客服电话");
                tel.setPlatform("tel");
                tel.setResId(R.mipmap.icon_tel);
                tel.setList(tels);
                telAdapter = new ServiceContactAdapter(this, tel);
                service_tel_rv.setAdapter(telAdapter);
            }
        }
    }
}
