/*
 * Loads notifications by handing serverThread the notification endpoint, an empty parameter list
 * and mResultListener, then shows each message with its record time in a ListView. The listener
 * switches to the main thread and parses the JSON array into two parallel arrays. It then either
 * installs notificationAdapter or shows the no-result text. notificationArr and
 * notificationTimeArr are the state shared with the adapter, which reads them directly by
 * position, so both must have the same length whenever the adapter is set.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianNotificationActivity extends AppCompatActivity {

    public static Activity mContext;

    private TextView txt_title,txt_no_result_found;

    /**
     * Both arrays stay null until a response parses; the adapter is only created when
     * notificationArr is non-null and non-empty.
     */
    private String[] notificationArr = null;
    private String[] notificationTimeArr = null;

    private LinearLayout ly_back;

    private ListView lv_notification;

    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_technician_notification_list);

        // Set before initViews and getNotificationThread, because the progress dialog is built
        // from mContext.
        mContext = technicianNotificationActivity.this;

        initViews();

        getNotificationThread();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The result handler checks mDialog for null, so a response that arrives after this
        // dismissal simply skips its own.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
            mDialog  = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only while it still refers to this instance, so a newer
        // instance's reference survives.
        if (mContext == this) mContext = null;
    }

    private void initViews() {

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Notifications");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        txt_no_result_found = (TextView)findViewById(R.id.txt_no_result_found);

        lv_notification = (ListView)findViewById(R.id.lv_notification);

        setTypeface();
    }

    private void setTypeface() {

        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    serverResultListener mResultListener = new serverResultListener() {

        @Override
        public void onComplete(final String result) {

            // Posting to a Handler on the main Looper makes the dialog, toast and view updates
            // below run on the UI thread, whatever thread calls onComplete.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if(mDialog != null && mDialog.isShowing()){

                        mDialog.dismiss();
                        mDialog = null;
                    }

                    try {

                        JSONArray jsonArray = new JSONArray(result);

                        // Both arrays are sized from the same length, so index i pairs a message
                        // with its time; a two-element response yields two rows.
                        notificationArr = new String[jsonArray.length()];
                        notificationTimeArr = new String[jsonArray.length()];

                        for(int i=0;i<jsonArray.length();i++){

                            // An element that is not a JSON object is replaced by an empty object,
                            // so it still produces a row, holding whatever getkeyValue_Str returns
                            // for absent keys.
                            JSONObject jobj = jsonArray.optJSONObject(i) != null ? jsonArray.optJSONObject(i) : new JSONObject();

                            String message = serverResponseParser.getkeyValue_Str(jobj, "Message");
                            String recordTime = serverResponseParser.getkeyValue_Str(jobj, "RecordTime");

                            notificationArr[i] = message;
                            notificationTimeArr[i] = recordTime;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(technicianNotificationActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } catch(Exception e){
                        e.printStackTrace();
                        Toast.makeText(technicianNotificationActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // If parsing failed before the arrays were assigned, they keep their earlier
                    // values, which are null on the first load, so the no-result text is shown.
                    if(notificationArr != null && notificationArr.length > 0){

                        txt_no_result_found.setVisibility(View.GONE);
                        lv_notification.setVisibility(View.VISIBLE);

                        notificationAdapter mAdapter = new notificationAdapter(technicianNotificationActivity.this);
                        lv_notification.setAdapter(mAdapter);

                    }else {

                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_notification.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Get all notification from server
     */
    private void getNotificationThread() {

        // The connectivity check and the toast use the application context, while the dialog below
        // uses mContext because a dialog needs an activity context.
        boolean isConnectedToInternet = connectionManager.checkInternetConnection(getApplicationContext());

        if (!isConnectedToInternet) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The request carries no key-value parameters.
        ArrayList<serverKeyValue> mKeyValueList = new ArrayList<serverKeyValue>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        serverThread mServerThread = new serverThread(serverApis.GET_NOTIFICATION_API, mKeyValueList, false, mResultListener);
        mServerThread.execute();
    }

    /**
     * Class for display notification list
     */
    public class notificationAdapter extends BaseAdapter {

        /**
         * Used only to look up the LayoutInflater service when a new row is inflated.
         */
        private Activity activity;

        public notificationAdapter(Activity activity) {

            this.activity = activity;
        }

        @Override
        public int getCount() {

            // Reads the activity's array at call time, so the count follows whatever
            // notificationArr currently holds.
            return notificationArr.length;
        }

        @Override
        public Object getItem(int location) {

            // Returns the position itself, not the notification text.
            return location;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Rows are inflated and given fonts only once. Recycled views reuse the ViewHolder
            // stored in their tag, so only the two texts are rebound.
            if (convertView == null) {

                LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.view_customer_notification, null);

                holder = new ViewHolder();

                holder.txt_message = (TextView) convertView.findViewById(R.id.txt_message);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);

                holder.txt_message.setTypeface(fontManager.getTypeFaceHelveticaBold());
                holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txt_message.setText(notificationArr[position]);
            holder.txt_date.setText(notificationTimeArr[position]);

            return convertView;
        }

        public class ViewHolder {
            public TextView txt_message;
            public TextView txt_date;
        }
    }
}
