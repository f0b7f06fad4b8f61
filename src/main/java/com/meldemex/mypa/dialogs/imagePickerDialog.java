/*
 * Shows a dialog titled "Select image" whose content is built in code: two stacked buttons, Camera
 * and Gallery, each forwarding its press to the matching method of the listener passed to the
 * constructor.
 */
package com.meldemex.mypa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class imagePickerDialog extends Dialog {

    public interface callbackListner {
        void onCamera();

        void onGallery();
    }

    /**
     * Each button press only calls this listener and does not dismiss the dialog, so closing it
     * after a choice is up to the listener's code.
     */
    private callbackListner mListener;

    public imagePickerDialog(Context context, callbackListner listener) {
        super(context);
        mListener = listener;
        setTitle("Select image");

        LinearLayout ly_options = new LinearLayout(context);
        ly_options.setOrientation(LinearLayout.VERTICAL);

        Button btn_camera = new Button(context);
        btn_camera.setText("Camera");
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCamera();
            }
        });
        ly_options.addView(btn_camera);

        Button btn_gallery = new Button(context);
        btn_gallery.setText("Gallery");
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGallery();
            }
        });
        ly_options.addView(btn_gallery);

        setContentView(ly_options);
    }
}
