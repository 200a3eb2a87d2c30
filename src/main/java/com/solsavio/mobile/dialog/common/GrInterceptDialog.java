/*
 * Builds a white, vertically stacked dialog in code with the prompt text, a QR image of the URL,
 * the formatted amount and a done button. qrCode draws the QR bitmap from a ZXing bit matrix at
 * twelve times the padding size. Pressing done dismisses the dialog before calling the listener,
 * so the listener runs after the dialog has been asked to close.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solsavio.mobile.R;

/**
 * 扫码支付框：提示语、URL 的二维码、金额，"完成"按钮关闭并调用 onComplete
 */
public class GrInterceptDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete();
    }

    public GrInterceptDialog(Activity activity, String msg, String url, String amount, final OnCompleteListener listener) {
        super(activity, R.style.solsavio_LoginDialog);
        // Sixteen density-independent pixels converted to real pixels. At density 2.0 this is 32
        // px, so the QR code below is 32 × 12 = 384 px square.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(activity);
        message.setText(msg);
        layout.addView(message);

        ImageView qrCode = new ImageView(activity);
        // If encoding fails, qrCode returns null and the ImageView shows no image, but the rest of
        // the dialog still appears.
        qrCode.setImageBitmap(qrCode(url, pad * 12));
        layout.addView(qrCode);

        TextView money = new TextView(activity);
        money.setText(activity.getString(R.string.solsavio_pay_qr_amount, amount));
        layout.addView(money);

        Button done = new Button(activity);
        done.setText(R.string.solsavio_pay_qr_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onComplete();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }

    /**
     * Turns the matrix into a size × size ARGB bitmap, black where a module is set and white
     * elsewhere. Returns null on WriterException.
     */
    private static Bitmap qrCode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major index: pixel (x, y) sits at y * size + x. With size 384, x 5 and y
                    // 2 give index 2 × 384 + 5 = 773.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
