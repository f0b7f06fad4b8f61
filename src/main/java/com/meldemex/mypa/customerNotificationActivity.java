/*
 * Shows the signed-in customer a list of notifications fetched from the server. onCreate fills the
 * shared top bar with the stored name, mobile number and today's date, wires the footer dial
 * button and binds the list views, then starts the fetch, which shows a blocking progress dialog.
 * The result listener moves to the main thread, dismisses that dialog and parses a JSON array into
 * two parallel string arrays of messages and record times. It then either attaches
 * notificationAdapter or shows the empty-result text. The adapter reads both arrays by the same
 * index, so they must stay equal in length.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class customerNotificationActivity extends AppCompatActivity {
    /**
     * Static handle set in onCreate to the latest instance; getNotificationThread builds its
     * progress dialog from it.
     */
    public static Activity mContext;

    private TextView txt_title;
    private TextView txt_no_result_found;
    private ListView lv_notification;

    /**
     * Parallel arrays filled together by the result listener: index i of each holds the message
     * and the record time of the i-th JSON element. They stay null until a response parses, and
     * the adapter is only built once they are non-null and non-empty.
     */
    private String[] notificationArr = null;
    private String[] notificationTimeArr = null;

    /**
     * Progress dialog shown while a request runs; set to null once dismissed so onPause and the
     * result callback never dismiss it twice.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_customer_notification_list);
        mContext = this;

        topBarViews();
        footerViews();
        initViews();

        // The fetch runs last because its callback touches txt_no_result_found and
        // lv_notification, which initViews must have bound first.
        getNotificationThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving a paused screen; because mDialog is also
        // set to null, a response arriving later skips the dismissal and only updates the list.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Fills the header with the name and mobile number saved in preferences (empty strings if
     * absent) and today's date, and makes the home icon close this screen.
     */
    private void topBarViews() {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);

        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try {
            String sCustomerName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String sCustomerMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");

            // The pattern gives a two-digit day, the short month name and a four-digit year joined
            // by hyphens, in the device's default locale and time zone.
            DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            Date today = Calendar.getInstance().getTime();
            String reportDate = df.format(today);
            System.out.println("today Date is====" + reportDate);

            txt_name.setText(sCustomerName);
            txt_mobile.setText(sCustomerMobile);
            txt_date.setText("" + reportDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerNotificationActivity.this.finish();
            }
        });
    }


    /**
     * The footer call icon opens the dialer prefilled with the call-center number from string
     * resources; ACTION_DIAL only shows the number and does not place the call.
     */
    private void footerViews() {
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sCallCenter = getResources().getString(R.string.txt_call_center);
                // An empty resource string means no number is configured, so the tap does nothing.
                if (sCallCenter.length() > 0) {
                    // Any failure to start the dialer, such as no app handling the intent, is only
                    // logged.
                    try {
                        Intent callIntent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + sCallCenter));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds the views the result listener needs, so it must run before a response can arrive.
     */
    private void initViews(){
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        lv_notification = (ListView) findViewById(R.id.lv_notification);

        setTypeface();
    }
    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * When offline it returns with a toast and shows no dialog, so the list area keeps its layout
     * defaults. Otherwise it sends the request with an empty parameter list behind a dialog that a
     * touch outside cannot cancel.
     */
    private void getNotificationThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        String sAlertByAreaUrl = serverApis.GET_NOTIFICATION_API;

        ArrayList<serverKeyValue> paramList = new ArrayList<>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        serverThread mThread = new serverThread(sAlertByAreaUrl, paramList, false, mResultListener);
        mThread.execute();
    }
    /**
     * Receives the raw response body; it may be called off the UI thread, so all work is posted to
     * the main looper, where views and the dialog may be touched.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    try {
                        // A body that is not a JSON array throws here before the arrays are
                        // created, so after the toast the check below finds them null and shows
                        // the empty-result text.
                        JSONArray mJsonArray = new JSONArray(result);
                        notificationArr = new String[mJsonArray.length()];
                        notificationTimeArr = new String[mJsonArray.length()];
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                            // Each element contributes its "Message" and "RecordTime" fields; for
                            // an array of three objects both arrays get length 3 and row i shows
                            // element i.
                            String sNotification = serverResponseParser.getkeyValue_Str(mJsonObject, "Message");
                            String sRecordTime = serverResponseParser.getkeyValue_Str(mJsonObject, "RecordTime");

                            notificationArr[i] = sNotification;
                            notificationTimeArr[i] = sRecordTime;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(customerNotificationActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }catch (Exception mException){
                        mException.printStackTrace();
                        Toast.makeText(customerNotificationActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // An empty JSON array gives length 0, so "[]" shows the no-result text just as
                    // a failed parse does.
                    if(notificationArr != null && notificationArr.length > 0){
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_notification.setVisibility(View.VISIBLE);

                        notificationAdapter mNewAdapter = new notificationAdapter(customerNotificationActivity.this);
                        lv_notification.setAdapter(mNewAdapter);
                    }else{
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_notification.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Adapter over the two outer arrays: getCount reads notificationArr.length, so it may only be
     * created after those arrays are set, as the listener does.
     */
    public class notificationAdapter extends BaseAdapter {
        private Activity activity;


        public notificationAdapter(Activity activity) {
            this.activity = activity;

        }

        @Override
        public int getCount() {
            return notificationArr.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, not the message text.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Inflates the row and looks up its text views only for a new row, caching them in a
            // ViewHolder tag; recycled rows reuse that holder and skip the lookups and the
            // typeface setup.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.view_customer_notification, null);
                holder = new ViewHolder();

                holder.txt_message = (TextView) convertView.findViewById(R.id.txt_message);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);

                holder.txt_message.setTypeface(fontManager.getTypeFaceHelveticaBold());
                holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Text is set on every call because a recycled row still shows the text of the
            // position it last displayed.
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
