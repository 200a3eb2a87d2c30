/*
 * Shows a full-screen notice image with a back button at its right edge, inside a box centred on
 * screen and sized by the width and height extras. onCreate decodes a cached copy from the
 * SolsavioDownload folder on external storage, and that copy is shown only when the handler
 * receives a message. addView then builds the views and starts a download from the address extra.
 * A finished download is saved back under the same name and replaces the shown image. The back
 * button and the back key both run the after-notice login step and finish.
 */
package com.solsavio.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.defineview.RoundCornerImageView;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.mobile.netControl.GrDownUtil;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.Util;

/**
 * gaore游戏通知Activity
 *
 */
public class GrGameNotifyActivity extends Activity {
    private RoundCornerImageView imgShow;
    private RoundCornerImageView imgBack;
    private int width;
    private String path;
    private int height;
    private RelativeLayout noticeLayout;
    private String fileName;
    private Bitmap bitmap;
    /**
     * Any message shows the bitmap decoded in onCreate, which is null when no cached file could be
     * read. GrDownUtil.down receives this handler.
     */
    private WeakHandler handler = new WeakHandler(android.os.Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
                imgShow.setScaleType(ImageView.ScaleType.FIT_XY);
                imgShow.setImageBitmap(bitmap);
            return false;
        }
    });

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(GrR.layout.gr_gamenotice);
        Intent intent = getIntent();
        // Absent extras fall back to WRAP_CONTENT, so the box then sizes to its content.
        width = intent.getIntExtra("width", RelativeLayout.LayoutParams.WRAP_CONTENT);
        height = intent.getIntExtra("height", RelativeLayout.LayoutParams.WRAP_CONTENT);
        path = intent.getStringExtra("address");
        // The cache file is named after the SOLSAVIO_GAME_ID metadata. The same name is handed to
        // addImageToCache after a download.
        fileName = Util.getIntFromMateData(this, "SOLSAVIO_GAME_ID") + "";
        // decodeFile returns null when the file is missing or unreadable.
        bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/SolsavioDownload/" + fileName);

        noticeLayout = (RelativeLayout) findViewById(GrR.id.gr_img_gamenotife);
        addView();

    }

    private void addView() {
        // The image fills this box. The back button is added second, so it draws above the image
        // at the box's top right.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout reLayout = new RelativeLayout(this);
        reLayout.setLayoutParams(relativeParams);
        noticeLayout.addView(reLayout);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imgShow = new RoundCornerImageView(this);
        reLayout.addView(imgShow, params);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgBack = new RoundCornerImageView(this);
        imgBack.setImageResource(GrR.drawable.gr_pop_back);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        reLayout.addView(imgBack, backParams);

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginAfterFinish();
            }
        });
        // A non-null bitmap is cached under fileName and displayed, and a null result leaves the
        // view unchanged. A length of 0 is not stored.
        GrDownUtil.down(this, handler, 1, path, new GrDownUtil.OnDownCompelet() {

            @Override
            public void downCompelet(String path, Object object, int imageLength, Context context) {
                if (object != null) {
                    if (imageLength != 0) {
                        ImageUtils.setSharePreferences(context, "solsavio_image_length", imageLength);
                    }
                    Bitmap bitmap = (Bitmap) object;
                    ImageUtils.addImageToCache(bitmap, fileName);
                    imgShow.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgShow.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Every exit runs the login step after the notice before the activity closes.
     */
    private void loginAfterFinish() {
        GrShowGameNotice.getInstance().doLoginAfterShowNotice();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        loginAfterFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super, and the method returns false for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loginAfterFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
