/*
 * Fetches the full spare-parts list from the server and shows each part as a numbered row with its
 * name and selling price. A header shows the stored name, the stored mobile number and today's
 * date, and a footer button opens the dialer with the call-center number. onCreate binds the
 * header, footer and list views first, then getAllSparePartsThread shows a progress dialog and
 * starts a serverThread with mResultListener. The listener runs on the main looper, rebuilds
 * spareItems from the JSON array and attaches a new CustomAdapter. onDestroy closes a dialog that
 * is still open, and the listener ignores replies that arrive while the screen is finishing.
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
import com.meldemex.mypa.model.spareItem;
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

public class sparePartsActivity extends AppCompatActivity {
    private Activity mContext;
    private RecyclerView rv_spare_parts;
    private RecyclerView.LayoutManager mLayoutManager;

    /*Spare Items Models*/
    private ArrayList<spareItem> spareItems = new ArrayList<>();
    /**
     * Column labels above the list, styled in setupFont.
     */
    private TextView txt_sr_no, txt_item_name, txt_best_price, txt_title;
    private TextView txt_customer_name, txt_mobile_no, txt_date;

    /*Progress Dialog*/
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_parts);
        mContext = this;
        topBarViews();
        footerViews();
        // Views are bound before the request starts, so rv_spare_parts and its layout manager
        // exist when the reply arrives.
        initViews();

        getAllSparePartsThread();
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here stops it outliving its activity if the screen is left while the
        // request is still running.
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void topBarViews() {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        // Preference reads and date formatting are wrapped together; any exception is logged and
        // the header keeps its layout text.
        try {
            String sName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String sMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");
            // Pattern gives day, abbreviated month name and four-digit year joined by hyphens,
            // with the month name in the default locale.
            String sDate = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
            System.out.println("today Date is====" + sDate);
            txt_name.setText(sName);
            txt_mobile.setText(sMobile);
            txt_date.setText("" + sDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home button only finishes this screen, returning to whichever screen started
                // it.
                finish();
            }
        });
    }

    private void footerViews() {
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);
        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty call-center string makes the tap do nothing; ACTION_DIAL only pre-fills
                // the dialer and does not place the call, and the catch covers a device with no
                // app to handle it.
                String sCallCenter = getResources().getString(R.string.txt_call_center);
                if (sCallCenter.length() > 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sCallCenter));
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_sr_no = (TextView) findViewById(R.id.txt_sr_no);
        txt_item_name = (TextView) findViewById(R.id.txt_item_name);
        txt_best_price = (TextView) findViewById(R.id.txt_best_price);
        rv_spare_parts = (RecyclerView) findViewById(R.id.rv_spare_parts);
        // Default vertical list, one row per spare item.
        mLayoutManager = new LinearLayoutManager(mContext);
        rv_spare_parts.setLayoutManager(mLayoutManager);
        setupFont();
    }

    private void setupFont() {
        txt_sr_no.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_item_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_best_price.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    private void getAllSparePartsThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            String sParam = serverApis.GET_ALL_SPARE_PARTS_API;
            ArrayList<serverKeyValue> mList = new ArrayList<>();
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            // No request parameters; the endpoint alone selects the full list.
            new serverThread(sParam, mList, false, mResultListener).execute();
        }
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A reply that arrives after the user left is dropped, so no toast or adapter
                    // is applied to a closing screen.
                    if (isFinishing()) return;
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // Cleared first, so each reply replaces the items instead of appending to
                    // them.
                    spareItems.clear();
                    // Only text wrapped in square brackets is parsed as an array; anything else
                    // only shows the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // Each array element becomes one spareItem; Qty, CP and SP are kept as
                            // strings exactly as the parser returns them.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String Id = serverResponseParser.getkeyValue_Str(jsonObject, "Id");
                                String Qty = serverResponseParser.getkeyValue_Str(jsonObject, "Qty");
                                String Name = serverResponseParser.getkeyValue_Str(jsonObject, "Name");
                                String CP = serverResponseParser.getkeyValue_Str(jsonObject, "CP");
                                String SP = serverResponseParser.getkeyValue_Str(jsonObject, "SP");
                                spareItem spareItem = new spareItem();
                                spareItem.setId(Id);
                                spareItem.setName(Name);
                                spareItem.setQty(Qty);
                                spareItem.setCP(CP);
                                spareItem.setSP(SP);
                                spareItems.add(spareItem);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }

                        // A new adapter is attached on each successful reply rather than updating
                        // the previous one.
                        CustomAdapter customAdapter = new CustomAdapter(spareItems);
                        rv_spare_parts.setAdapter(customAdapter);
                    } else
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * Renders spareItems in list order; numbering comes from the row position, not from the item
     * Id.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder> {
        private ArrayList<spareItem> spareItems;

        public CustomAdapter(ArrayList<spareItem> spareItems) {
            this.spareItems = spareItems;
        }

        @Override
        public int getItemCount() {
            return spareItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_spare_parts, null);
            myViewHolder holder = new myViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, int position) {
            // Integer addition runs before concatenation, so position 0 shows "1." and position 9
            // shows "10.".
            holder.txt_id.setText(position + 1 + ".");
            holder.txt_name.setText(spareItems.get(position).getName());
            // Only the selling price is shown, prefixed "Rs. "; CP and Qty are stored on the item
            // but not displayed.
            holder.txt_price.setText("Rs. " + spareItems.get(position).getSP());

            // Fonts are set on every bind, because recycled rows reuse these views.
            holder.txt_id.setTypeface(fontManager.getTypeFaceHelveticaLight());
            holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
            holder.txt_price.setTypeface(fontManager.getTypeFaceHelveticaLight());

        }

        /**
         * Looks up the three row text views once per inflated row so binding does not search the
         * view tree again.
         */
        public class myViewHolder extends RecyclerView.ViewHolder {
            TextView txt_id, txt_name, txt_price;

            public myViewHolder(View itemView) {
                super(itemView);
                this.txt_id = (TextView) itemView.findViewById(R.id.txt_id);
                this.txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                this.txt_price = (TextView) itemView.findViewById(R.id.txt_price);

            }
        }
    }
}
