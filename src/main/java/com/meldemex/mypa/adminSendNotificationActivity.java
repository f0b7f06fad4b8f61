/*
 * Shows a send-notification screen with a title, a message field and a submit button, and gives
 * the title the bold font and the field and button the light font.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldemex.mypa.util.fontManager;

public class adminSendNotificationActivity extends AppCompatActivity {

    private TextView txt_title;
    private EditText edt_message;
    private Button btn_submit;
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_push);
        mContext = this;
        initViews();

    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Send Notification");

        edt_message = (EditText) findViewById(R.id.edt_message);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        setTypeface();
    }

    /**
     * The text views must already be looked up, so this runs only at the end of initViews.
     */
    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        edt_message.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }
}
