/*
 * Shows the list of plans fetched from the server in a RecyclerView, with a header showing the
 * stored name, mobile number and today's date, and a footer whose call icon opens the dialer.
 * onCreate builds the header, footer and list before it makes a single request, so the result
 * listener can attach an adapter to rv_amc_plans. The listener dismisses the progress dialog,
 * rebuilds amcPlansItems from the JSON array and installs a CustomAdapter over that same list; a
 * reply that is not an array only shows an error toast. The plans are not fetched again while this
 * screen lives.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.amcPlansItem;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class amcPlansActivity extends AppCompatActivity {
    private Activity mContext;
    private ProgressDialog mDialog = null;
    private RecyclerView rv_amc_plans;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Filled by the result listener and shared by reference with the adapter that displays it.
     */
    private ArrayList<amcPlansItem> amcPlansItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc_plans);
        mContext = amcPlansActivity.this;

        // The views must be bound before the request, since the listener calls setAdapter on
        // rv_amc_plans.
        topBarViews();
        footerViews();
        initViews();
        getAllAmcPlansThread();
    }

    private void topBarViews(){
        TextView txt_name = (TextView)findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView)findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView)findViewById(R.id.txt_date);
        ImageView img_home = (ImageView)findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        // Any failure while reading preferences or formatting is printed and leaves the header
        // fields as they are in the layout.
        try {
            String name = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String mobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");
            // The pattern gives a two-digit day, a short month name and a four-digit year, with
            // month names in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            String todayDate = sdf.format(Calendar.getInstance().getTime());
            System.out.println("today Date is====" + todayDate);

            txt_name.setText(name);
            txt_mobile.setText(mobile);
            txt_date.setText(""+todayDate);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The home icon only finishes this screen, returning to whichever screen started it.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void footerViews(){
        TextView txt_facing_problem = (TextView)findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView)findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView)findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from a string resource; if that string is empty, tapping the
                // icon does nothing.
                String callCenter = getResources().getString(R.string.txt_call_center);
                if (callCenter.length() > 0) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in and the user must
                        // still press call; the catch covers devices that have no app to handle
                        // the intent.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callCenter));
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews() {
        rv_amc_plans = (RecyclerView) findViewById(R.id.rv_amc_plans);
        // A vertical LinearLayoutManager shows one plan per row.
        mLayoutManager = new LinearLayoutManager(mContext);
        rv_amc_plans.setLayoutManager(mLayoutManager);
    }

    /*
    ***********************All Server Side calling start from here*****************************
     */
    private void getAllAmcPlansThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // No parameters are sent, so the request asks for all plans.
        ArrayList<serverKeyValue> serverParameter = new ArrayList<serverKeyValue>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        String url = serverApis.GET_ALL_AMC_PLANS_API;

        new serverThread(url, serverParameter, false, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is dismissed before parsing, so every outcome, including the
                    // error toasts below, appears without the dialog on screen.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);
                    // The list is cleared on every reply, before the reply's shape is checked.
                    amcPlansItems.clear();
                    // Only text that starts with [ and ends with ] is treated as a plan list;
                    // anything else falls through to the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray jarry = new JSONArray(result);
                            for (int i = 0; i < jarry.length(); i++) {
                                JSONObject jobj = jarry.getJSONObject(i);
                                serverResponseParser.getkeyValue_Str(jobj, "Id");
                                String detail = serverResponseParser.getkeyValue_Str(jobj, "Detail");
                                String name = serverResponseParser.getkeyValue_Str(jobj, "Name");
                                String amount = serverResponseParser.getkeyValue_Str(jobj,"Amount");

                                // Plans are numbered by their position in the list, not by the server id
                                amcPlansItem item = new amcPlansItem();
                                item.setId(""+(i+1));
                                item.setName(name);
                                item.setAmount(amount);
                                item.setDetail(detail);
                                amcPlansItems.add(item);

                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }

                        // A new adapter is built on each reply and wraps the activity's own list
                        // rather than a copy, so both always hold the same items.
                        CustomAdapter adapter = new CustomAdapter(amcPlansItems);
                        rv_amc_plans.setAdapter(adapter);
                    }
                    else {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };
    /*
    ***********************All Server Side calling End Here*****************************
    */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder> {
        /**
         * The same ArrayList the activity fills; changing it outside a fresh setAdapter would need
         * a notify call to update the rows.
         */
        private ArrayList<amcPlansItem> amcPlansItems;

        public CustomAdapter(ArrayList<amcPlansItem> amcPlansItems) {
            this.amcPlansItems = amcPlansItems;
        }

        @Override
        public int getItemCount() {
            return amcPlansItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent view, so RecyclerView supplies default layout params for
            // the row.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_amc_plans, null);
            myViewHolder myViewHolder = new myViewHolder(itemView);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, int position) {
            // Shows the position-based number set by the listener; for example, row 0 shows "1".
            holder.txt_id.setText(amcPlansItems.get(position).getId());
            holder.txt_plan_name.setText(amcPlansItems.get(position).getName());
            // Joining with an empty string turns the amount into a String before it is shown.
            holder.txt_amount.setText("" + amcPlansItems.get(position).getAmount());
            holder.txt_detail.setText(amcPlansItems.get(position).getDetail());
        }

        public class myViewHolder extends RecyclerView.ViewHolder {
            TextView txt_id,txt_plan_name,txt_amount,txt_detail;

            public myViewHolder(View itemView) {
                super(itemView);
                txt_id = (TextView)itemView.findViewById(R.id.txt_id);
                txt_plan_name = (TextView)itemView.findViewById(R.id.txt_plan_name);
                txt_amount = (TextView)itemView.findViewById(R.id.txt_amount);
                txt_detail = (TextView)itemView.findViewById(R.id.txt_detail);
            }
        }

    }
}
