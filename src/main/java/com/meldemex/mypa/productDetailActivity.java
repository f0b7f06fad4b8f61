/*
 * Shows one product's name, description, prices and image from the launching intent's extras, and
 * places an order for it with the server. onCreate copies the extras and the stored user id into
 * fields first, because initViews and the order request read those fields. Pressing submit sends
 * the user and product ids in the save-order URL and shows a progress dialog. mOrderListener then
 * dismisses that dialog on the main thread and, for a positive order number, swaps the detail
 * layout for the order-success layout.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class productDetailActivity extends AppCompatActivity {

    private ImageView img_product,img_back;
    private TextView txt_product_name,txt_product_description,txt_sp_price,txt_mrp_price,txt_discount,txt_msg,txt_thanks,txt_order_no,txt_order_no_msg,txt_description;
    private LinearLayout ly_product_detail,ly_order_successful;
    private Button btn_submit;
    /**
     * sUserId comes from preferences and sProductId from the extras; both become path segments of
     * the save-order URL.
     */
    private String sUserId = "",sProductId = "";
    private String sProductName = "", sProductDescription = "", sMRPPrice = "", sSPPrice = "", sImagePath = "";
    /**
     * Created in productOrderThread and dismissed and cleared by mOrderListener, so it only exists
     * while a request is in flight.
     */
    private ProgressDialog mDialog;
    private Activity mContext;
    /**
     * US symbols keep the decimal separator a dot, so the formatted discount can be parsed back by
     * Float.valueOf in any device locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);


        mContext = productDetailActivity.this;
        sUserId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");

        // The launching intent must carry extras; each key below falls back to an empty string
        // when absent.
        Bundle _bundle = getIntent().getExtras();

        sProductId = _bundle.getString("productId","");
        sProductName = _bundle.getString("Name", "");
        sProductDescription = _bundle.getString("Detail", "");
        sMRPPrice = _bundle.getString("MRP", "");
        sSPPrice = _bundle.getString("SP", "");
        sImagePath = _bundle.getString("ImagePath", "");

        System.out.println("productDetail userid===" + sUserId);
        System.out.println("productDetail sProductId===" + sProductId);

    // Called after the fields above are filled, since initViews displays them and getDiscount
    // parses the two prices.
    topBarViews();
    footerViews();
    initViews();
     }

    private void topBarViews() {
        TextView txt_name = (TextView)findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView)findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView)findViewById(R.id.txt_date);

        ImageView img_home = (ImageView)findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try{
            String sName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String sMobil = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");
            // Today's date is formatted in the device's default locale, so the month abbreviation
            // follows it.
            String sDate = (new SimpleDateFormat("dd-MMM-yyyy")).format(Calendar.getInstance().getTime());
            System.out.println("today Date is====" + sDate);

            txt_name.setText(sName);
            txt_mobile.setText(sMobil);
            txt_date.setText(""+sDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of these activities keeps a static reference to itself; finishing and
                // clearing any that are still set, then this screen, closes that whole stack at
                // once.
                if (productCategoryActivity.mContext != null) {
                    productCategoryActivity.mContext.finish();
                    productCategoryActivity.mContext = null;
                }

                if (technicianProductCategoryActivity.mContext != null) {
                    technicianProductCategoryActivity.mContext.finish();
                    technicianProductCategoryActivity.mContext = null;
                }

                if (productCatlogActivty.mContext != null) {
                    productCatlogActivty.mContext.finish();
                    productCatlogActivty.mContext = null;
                }
                finish();
            }
        });

    }

    private void footerViews() {
        TextView txt_facing_problem = (TextView)findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView)findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView)findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sCallCenter = getResources().getString(R.string.txt_call_center);
                // An empty call-center string skips dialing; ACTION_DIAL only opens the dialer
                // with the number filled in and does not place the call.
                if (sCallCenter.length() > 0) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sCallCenter));
                        startActivity(callIntent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews(){
        ly_order_successful = (LinearLayout) findViewById(R.id.ly_order_successful);
        ly_product_detail = (LinearLayout) findViewById(R.id.ly_product_detail);
        txt_product_name = (TextView) findViewById(R.id.txt_product_name);
        txt_product_description = (TextView) findViewById(R.id.txt_product_description);
        txt_sp_price = (TextView) findViewById(R.id.txt_sp_price);
        txt_mrp_price = (TextView) findViewById(R.id.txt_mrp_price);
        txt_description = (TextView)findViewById(R.id.txt_description);
        txt_discount = (TextView) findViewById(R.id.txt_discount);
        txt_thanks = (TextView) findViewById(R.id.txt_thanks);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        txt_order_no_msg = (TextView) findViewById(R.id.txt_order_no_msg);
        txt_order_no = (TextView)findViewById(R.id.txt_order_no);

        txt_product_name.setText(""+sProductName);
        txt_product_description.setText(""+sProductDescription);
        // Both prices are shown as received, after the rupee sign (U+20B9) and a space, without
        // reformatting.
        txt_mrp_price.setText("\u20B9" + " " + sMRPPrice);
        txt_sp_price.setText("\u20B9" + " " + sSPPrice);

        // Passes the raw price strings; a result of 0 covers both "no discount" and "unparseable
        // price".
        float discount = getDiscount(sMRPPrice,sSPPrice);
        // When the discount is 0, txt_discount is left with whatever text the layout gives it.
        if(discount > 0){
            // For MRP "200" and SP "150" this shows "-25.0%", since the float is printed with
            // Java's default float formatting.
            txt_discount.setText("-"+discount+"%");
        }

        img_product = (ImageView) findViewById(R.id.img_product);
        // With no image path nothing is loaded, and the view keeps its layout image.
        if (sImagePath.length() > 0) {
            Picasso.with(mContext).load(sImagePath).placeholder(R.drawable.no_img_available).into(img_product);
        }

        img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productOrderThread();
            }
        });

        setupFont();
    }

    private void setupFont() {
        txt_product_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_description.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_product_description.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_sp_price.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mrp_price.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_discount.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_thanks.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_order_no.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_order_no_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }



    /**
     * Returns the percentage saved off the MRP, rounded to at most two decimals, or 0 when MRP is
     * not above the selling price or either string does not parse.
     */
    private float getDiscount(String mrp,String sellingPrice){
        System.out.println("mrp string===="+mrp);
        System.out.println("sellingPrice string===="+sellingPrice);
        float discount = 0.0f;
        try {
            float mrpPrice = Float.parseFloat(mrp);
            float sprice = Float.parseFloat(sellingPrice);
            System.out.println("mrp float====" + mrpPrice);
            System.out.println("sellingPrice float====" + sprice);

            // Only a selling price below MRP yields a discount; equal or higher prices leave it at
            // 0.
            if(mrpPrice > sprice) {
                System.out.println("if condition true in mrp value");
                // For MRP 300 and SP 200: 200/300*100 = 66.666…, 100 - 66.666… = 33.333…,
                // formatted with "#.##" to "33.33", parsed back to 33.33.
                discount = Float.valueOf(decimalFormat.format(100.0f - sprice/mrpPrice * 100.0f));
            }
            System.out.println("discount====" + discount);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            System.out.println("numberecxpetion====");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("exception====");
        }

        System.out.println("discount final===="+discount);
        return discount;
    }
    private void productOrderThread() {
        // Without a connection the user is told and no dialog or request is started.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The order is identified only by the user id and product id in the URL path; the
        // key/value list sent with it is empty.
        String url = serverApis.SAVE_ORDER_API + "/" + sUserId + "/" + sProductId;
        System.out.println("productDetail save order url is====" + url);

        final ArrayList<serverKeyValue> lstData = new ArrayList<serverKeyValue>();

        // The dialog cannot be dismissed by touching outside it, so it stays up until
        // mOrderListener closes it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The request runs through serverThread, and its result arrives in
        // mOrderListener.onComplete.
        new serverThread(url, lstData, false, mOrderListener).execute();

    }

    /**
     * Handles the save-order response; it relies on mDialog having been shown by
     * productOrderThread and on the views found in initViews.
     */
    serverResultListener mOrderListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Posting to a Handler on the main looper makes the dialog, view and Toast calls below
            // run on the main thread, whichever thread calls onComplete.
            final Handler handler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                public void run() {
                    // The dialog is dismissed and cleared before the result is inspected, so it
                    // closes on success and on every failure path.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);

                    // Null, empty or text not wrapped in braces is treated as a failure without
                    // trying to parse it; anything that passes this check and still fails to parse
                    // is caught as a JSONException below.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jObject = new JSONObject(result);

                            int orderNo = serverResponseParser.getkeyValue_Int(jObject, "OrderNo");

                            // Only a positive order number counts as success; zero or a negative
                            // value shows the generic error Toast and keeps the detail view.
                            if (orderNo > 0) {
                                // Success hides the product details and shows the thank-you panel
                                // with the order number, so the submit button is no longer
                                // visible.
                                ly_order_successful.setVisibility(View.VISIBLE);
                                ly_product_detail.setVisibility(View.GONE);
                                txt_order_no.setText(""+orderNo);
                            } else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }


                }
            };
            handler.post(myRunnable);
        }
    };
}
