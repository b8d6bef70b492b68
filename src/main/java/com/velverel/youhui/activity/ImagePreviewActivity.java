/*
 * Shows a share poster full screen, with a QR code and an invite code drawn onto it. init binds
 * the views and reads three extras from the intent: the poster image path, the URL to encode, and
 * a SharePoster layout. It then displays the result of composePoster. composePoster places the QR
 * code and the text using percentages of the poster's size taken from SharePoster. The Picasso
 * target runs the same composition on a bitmap it receives, and tapping the image or the close
 * icon finishes the activity.
 */
package com.velverel.youhui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.velverel.youhui.R;
import com.velverel.youhui.util.SystemUtil;
import com.velverel.youhui.model.SharePoster;

public class ImagePreviewActivity extends BaseActivity {

    @BindView(R.id.image_iv)
    ImageView image_iv;

    /**
     * Holds the layout as percent strings. Each is parsed with Float.parseFloat, so a value that
     * is not a number makes composePoster throw NumberFormatException.
     */
    private SharePoster posterConfig;
    private String imageUrl;
    /**
     * Composes any bitmap Picasso delivers. Failure and placeholder callbacks do nothing, so the
     * view keeps its current image.
     */
    private Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            image_iv.setImageBitmap(composePoster(bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        String imagePath = getIntent().getStringExtra("path");
        imageUrl = getIntent().getStringExtra("url");
        posterConfig = (SharePoster) getIntent().getSerializableExtra("data");

        // decodeFile gives null for an unreadable path, and composePoster answers null by
        // finishing the activity.
        image_iv.setImageBitmap(composePoster(BitmapFactory.decodeFile(imagePath)));
    }

    @OnClick(R.id.image_iv)
    public void clickImage() {
        finish();
    }

    @OnClick(R.id.close_iv)
    public void closeThis() {
        finish();
    }

    /**
     * Returns a new bitmap the size of the poster. For a null poster it calls finish() and returns
     * null instead.
     */
    private Bitmap composePoster(Bitmap posterBitmap) {
        Paint paint = null;
        int inviteHeight = 0;
        int textSize = 0;
        Bitmap newb = null;
        Bitmap qrCodeBitmap;
        Canvas cv;

        if (posterBitmap == null) {
            finish();
        } else {
            // invite_height is a percent of the poster height, and textSize is three quarters of
            // it by integer halving. A height of 1000 with "8" gives inviteHeight 80 and textSize
            // 40 + 20 = 60.
            inviteHeight = (int) (posterBitmap.getHeight() * (Float.parseFloat(posterConfig.getInvite_height())) / 100);
            textSize = inviteHeight / 2 + inviteHeight / 2 / 2;

            paint = new Paint();
            newb = Bitmap.createBitmap(posterBitmap.getWidth(), posterBitmap.getHeight(), posterBitmap.getConfig());

            // The QR code is square, with a side of code_width percent of the poster width. A
            // width of 720 with "25" gives 180 by 180.
            qrCodeBitmap = SystemUtil.createQrCode(imageUrl, (int) (posterBitmap.getWidth() * ((Float.parseFloat(posterConfig.getCode_width())) / 100)), (int) (posterBitmap.getWidth() * ((Float.parseFloat(posterConfig.getCode_width())) / 100)));
            cv = new Canvas(newb);
            cv.drawBitmap(posterBitmap, 0, 0, paint);
            // Drawn after the poster so it sits on top. code_left and code_top are percents of the
            // poster's width and height.
            cv.drawBitmap(qrCodeBitmap, posterBitmap.getWidth() * (Float.parseFloat(posterConfig.getCode_left())) / 100, posterBitmap.getHeight() * (Float.parseFloat(posterConfig.getCode_top())) / 100, paint);

            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);

            // Center alignment puts the code's midpoint at invite_left plus half of invite_width.
            // For example, width 720, left "10" and width "30" give x = 72 + 108 = 180. The
            // baseline sits one textSize below invite_top, so the text hangs inside its box.
            cv.drawText(posterConfig.getInvite_code(), posterBitmap.getWidth() * (Float.parseFloat(posterConfig.getInvite_left())) / 100 + posterBitmap.getWidth() * (Float.parseFloat(posterConfig.getInvite_width())) / 100 / 2, (posterBitmap.getHeight() * (Float.parseFloat(posterConfig.getInvite_top())) / 100) + textSize, paint);
        }

        return newb;
    }
}
