/*
 * Previews a picked photo from a Uri in an untitled, non-cancelable dialog and lets the user send
 * it with a caption. loadPhoto first tries a sampled decode from the file path, then MediaStore's
 * full bitmap; if either throws, OutOfMemoryError included, it falls back to ShamraUtils.loadImage
 * on the Uri. The send button passes the trimmed caption to PhotoSendListener and closes the
 * dialog.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.PhotoSendListener;
import com.quavonia.shamra.tools.BitmapUtils;
import com.quavonia.shamra.tools.ShamraUtils;

public class PhotoDialog extends Dialog implements View.OnClickListener {

    private TextView sendButton;
    private ImageView photoView;
    private EditText captionEdit;
    private Context context;
    private Uri photoUri;
    private PhotoSendListener listener;

    public PhotoDialog(Context context, PhotoSendListener listener, Uri photoUri) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.photoUri = photoUri;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo);
        this.bindViews();
        this.setupSendClick();
        // loadPhoto runs after bindViews because it writes into photoView.
        this.loadPhoto();
        this.setCancelable(false);
    }

    private void loadPhoto() {
        boolean success = false;
        try {
            // The Uri is turned into a file path so a downsampled bitmap can be decoded from it; a
            // null result moves on to the MediaStore decode.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(ShamraUtils.getRealPathFromUri(context, photoUri));
            if (bitmap == null) {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
                Log.e("EXIFUtils", "Failed");
            }
            photoView.setImageBitmap(bitmap);
            success = true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // success stays false whenever a decode threw, and the image is then loaded straight from
        // the Uri instead.
        if (!success) {
            ShamraUtils.loadImage(photoUri, photoView);
        }
    }

    private void bindViews() {
        sendButton = (TextView) findViewById(R.id.dialog_photo_send_btn);
        captionEdit = (EditText) findViewById(R.id.dialog_photo_caption_edit);
        photoView = (ImageView) findViewById(R.id.dialog_photo_new_image);
    }

    private void setupSendClick() {
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.dialog_photo_send_btn:
                // With no listener the dialog still closes and the caption is discarded.
                if (listener != null) {
                    listener.send_photo(captionEdit.getText().toString().trim());
                }
                dismiss();
                break;
        }
    }
}
