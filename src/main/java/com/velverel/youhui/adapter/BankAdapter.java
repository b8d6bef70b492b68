/*
 * Shows a list of BankItem rows in a RecyclerView, each with a name and an icon decoded from the
 * app's assets by file name, and passes the tapped item to an ItemCallback. The list is held by
 * reference, so callers change it and notify the adapter themselves, and a null list shows zero
 * rows.
 */
package com.velverel.youhui.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velverel.youhui.R;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.BankItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ItemCallback listener;
    /**
     * Assigned straight from the constructor argument, not copied, and may be null, which
     * getItemCount treats as empty.
     */
    private List<BankItem> banks;

    public BankAdapter(Context context, List<BankItem> banks, ItemCallback listener) {
        this.context = context;
        this.listener = listener;
        this.banks = banks;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BankViewHolder bankViewHolder = (BankViewHolder) holder;
        final BankItem bankItem = banks.get(position);
        bankViewHolder.nameText.setText(bankItem.getBank_name());
        // Decodes the asset again on every bind, on the calling thread; when the file can't be
        // opened the helper returns null, which leaves the ImageView empty.
        bankViewHolder.iconView.setImageBitmap(getImageFromAssetsFile(bankItem.getBank_icon_name()));
        bankViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound, with an empty string as
                // the third argument.
                listener.onItem(bankItem, position, "");
            }
        });

    }

    @Override
    public int getItemCount() {
        return null != banks ? banks.size() : 0;
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView iconView;
        LinearLayout rootLayout;

        public BankViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.bank_tv);
            iconView = (ImageView) itemView.findViewById(R.id.bank_iv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }

    /**
     * 根据文件名读取assets目录下的图片
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        // Returns null when the asset can't be opened, because the IOException is only printed and
        // not rethrown, so callers must accept a null bitmap.
        Bitmap bitmap = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            // decodeStream also yields null when the bytes aren't a decodable image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }
}
