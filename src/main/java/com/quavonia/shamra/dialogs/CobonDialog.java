/*
 * Shows a coupon's title, discount percent, serial text and QR code image in a cancelable dialog
 * that is built entirely in the constructor. The QR image is loaded from its URL through
 * ShamraUtils together with a transparent drawable, and the progress bar is hidden once the load
 * reports completion.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.Cobon;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.ShamraUtils;

public class CobonDialog extends Dialog {

    private TextView titleView, discountView, serialView;
    private ImageView qrCodeView;
    private ProgressBar progressBar;

    public CobonDialog(Context context, Cobon cobon) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cobon_details);
        initViews();

        titleView.setText(cobon.getTitle());
        // Appending "" makes the discount a String, so setText shows it as text rather than taking
        // a number as a resource id.
        discountView.setText(cobon.getCobonDiscountPercent() + "");
        serialView.setText(cobon.getRandom());
        // completed hides the progress bar whether or not the load succeeded, so a failed load
        // does not leave the spinner running.
        ShamraUtils.loadImageFull(cobon.getQrCodeURL(), qrCodeView, new CompletionListener() {
            @Override
            public void completed(boolean success) {
                progressBar.setVisibility(View.GONE);
            }
        }, new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        setCancelable(true);

    }

    private void initViews() {
        titleView = findViewById(R.id.cobon_title);
        discountView = findViewById(R.id.cobon_discount_percent);
        serialView = findViewById(R.id.cobon_serial_number);
        qrCodeView = findViewById(R.id.iv_cobon_qrcode);
        progressBar = findViewById(R.id.cobon_dialog_prgrs);
    }
}
