/*
 * Lists the accounts of one ServiceContactItem. Every row shares that item's icon, name and
 * platform, and only the account text differs. The platform string picks both the button label and
 * the tap action. "tel" places a direct call once CALL_PHONE is granted and otherwise asks for the
 * permission. "qq" opens a chat through an mqqwpa URI. "wx" copies the account to the clipboard
 * and shows a toast. The tel and wx paths cast the context to BaseActivity, so the adapter must be
 * built with such an activity.
 */
package com.velverel.youhui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velverel.youhui.R;
import com.velverel.youhui.activity.BaseActivity;
import com.velverel.youhui.model.ServiceContactItem;

import java.util.List;

public class ServiceContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ServiceContactItem serviceInfo;
    private List<String> contacts;

    public ServiceContactAdapter(Context context, ServiceContactItem serviceInfo) {
        this.context = context;
        this.serviceInfo = serviceInfo;
        // The account list is read once here. A null list gives an empty adapter through
        // getItemCount.
        contacts = serviceInfo.getList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ServiceViewHolder viewholder = (ServiceViewHolder) holder;
        final String account = contacts.get(position);

        viewholder.iconView.setImageResource(serviceInfo.getResId());
        viewholder.accountView.setText(account);
        viewholder.platformView.setText(serviceInfo.getName());
        // Any platform other than "tel" or "qq", including "wx", gets the copy label.
        if("tel".equals(serviceInfo.getPlatform())){
            viewholder.operationView.setText("拨打");
        }else if("qq".equals(serviceInfo.getPlatform())){
            viewholder.operationView.setText("聊天");
        }else{
            viewholder.operationView.setText("复制");
        }

        viewholder.operationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the qq branch assigns this.
                String uri = "";

                switch (serviceInfo.getPlatform()){
                    case "tel":
                        // For example, the account 10086 becomes "tel:10086". ACTION_CALL places
                        // the call directly instead of opening the dialer, which is why the
                        // permission check is needed.
                        String number = "tel:" + account;
                        // Without the permission, the code only requests it, using request code 1,
                        // and places no call. Nothing here retries afterwards, so the user has to
                        // tap again once the permission is granted.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ((BaseActivity) context).getPermission(Manifest.permission.CALL_PHONE, 1);
                        }else{
                            Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse(number));
                            context.startActivity(intent);
                        }
                        break;
                    case "wx":
                        // 复制微信到剪贴板
                        ((BaseActivity) context).copyText(account);
                        Toast.makeText(context , "复制成功！" , Toast.LENGTH_SHORT).show();
                        break;
                    case "qq":
                        // The account goes in as the uin query parameter of the chat URI.
                        uri = "mqqwpa://im/chat?chat_type=wpa&uin=" + account;
                        Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(uri));
                        context.startActivity(intent);
                        // Any platform value not listed here falls through the switch with no
                        // action.
                        break;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView accountView , platformView;
        TextView operationView;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.service_image_iv);
            accountView = itemView.findViewById(R.id.service_account_tv);
            operationView = itemView.findViewById(R.id.service_operation_tv);
            platformView = itemView.findViewById(R.id.service_platform_tv);
        }
    }
}
