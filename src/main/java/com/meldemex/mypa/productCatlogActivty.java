/*
 * Lists the products of one category in a two-column grid with prices and a discount badge.
 * onCreate reads the category Id from the intent, fills the top bar and footer, then starts a
 * serverThread on GET_PRODUCT_CATALOGS plus that Id. mResultListener gets the raw result, posts
 * work to the main thread, parses the JSON array into productItem objects and attaches
 * CustomAdapter. The adapter computes the discount from MRP and SP through getDiscount, and a tap
 * opens productDetailActivity with every field of the chosen product. The home icon closes this
 * screen together with any category screen still open.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.productItem;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class productCatlogActivty extends AppCompatActivity {

    /**
     * Assigned in onCreate and used as the Context for the dialog, layout managers, Picasso,
     * toasts and intents.
     */
    public static Activity mContext;
    private  RecyclerView rv_product_catlog;
    private TextView txt_title;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog mDialog;

    /**
     * Rebuilt on each result and shared by reference with the CustomAdapter created afterwards.
     */
    private ArrayList<productItem>productItems = new ArrayList<>();
    // fixed '.' separator so the formatted value can be parsed back with Float.valueOf
    DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    private String sCategoryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_catlog_activty);
        mContext = this;
        // getStringExtra returns null when the launching intent has no "Id" extra, and that value
        // goes straight into the request address.
        sCategoryId = getIntent().getStringExtra("Id");
        topBarViews();
        footerViews();
        initViews();
        getProductCatlogThread();
    }

    private void topBarViews()
    {
        TextView txt_name = (TextView)findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView)findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView)findViewById(R.id.txt_date);
        ImageView img_home = (ImageView)findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try {
            String sName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String sMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");
            SimpleDateFormat dff = new SimpleDateFormat("dd-MMM-yyyy");
            String date = dff.format(Calendar.getInstance().getTime());
            System.out.println("today Date is===="+date);
            txt_name.setText(sName);
            txt_mobile.setText(sMobile);
            txt_date.setText(""+date);

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // click listener of topbar
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the category screen through its static reference and clears it, then does
                // the same for the technician category screen, so finishing this one returns past
                // both of them.
                if(productCategoryActivity.mContext!=null)
                {
                    productCategoryActivity.mContext.finish();
                    productCategoryActivity.mContext = null;
                }

                if(technicianProductCategoryActivity.mContext!=null)
                {
                    technicianProductCategoryActivity.mContext.finish();
                    technicianProductCategoryActivity.mContext = null;
                }

                finish();
            }
        });


    }

    private void footerViews()
    {
        TextView txt_facing_problem = (TextView)findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView)findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView)findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sCallCenter = getResources().getString(R.string.txt_call_center);
                if(sCallCenter.length()>0)
                {
                    try
                    {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sCallCenter));
                        startActivity(callIntent);

                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }


    private void initViews()
    {
        txt_title = (TextView)findViewById(R.id.txt_title);
        rv_product_catlog = (RecyclerView)findViewById(R.id.rv_product_catlog);
        rv_product_catlog.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        rv_product_catlog.setLayoutManager(mLayoutManager);
        // The grid manager replaces the linear one set just above, so the products are laid out
        // two per row.
        rv_product_catlog.setLayoutManager(new GridLayoutManager(mContext,2));
        setupFont();

    }

    private void setupFont()
    {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());

    }


    private void getProductCatlogThread()
    {
        // When offline the method returns before the dialog or the request is created, so the list
        // stays without an adapter.
        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            return;
        }

        // For a category Id of "7", the address is GET_PRODUCT_CATALOGS followed by "/7".
        String sUrl = serverApis.GET_PRODUCT_CATALOGS + "/" + sCategoryId;

        // An empty key-value list: the category is carried only in the address, not as parameters.
        ArrayList<serverKeyValue>serverKeyValueArrayList = new ArrayList<>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The result comes back through mResultListener, which dismisses the dialog opened just
        // above.
        serverThread thread = new serverThread(sUrl,serverKeyValueArrayList,false,mResultListener);
        thread.execute();

    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {

            // Posting to a Handler on the main looper makes the dialog, toast and RecyclerView
            // work run on the main thread, whichever thread calls onComplete.
            Handler uiThread = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {

                @Override
                public void run() {

                    // Stuff that updates the UI
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++"+result);

                    // Emptied first so each result replaces the list rather than adding to it.
                    productItems.clear();

                    // Only a result that starts with '[' and ends with ']' is parsed; anything
                    // else, including null or an empty string, only shows the error toast and
                    // attaches no adapter.
                    if(result!=null && result.length()>0 && result.startsWith("[")&& result.endsWith("]"))
                    {
                        try
                        {
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject object = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);
                                String sId = serverResponseParser.getkeyValue_Str(object,"Id");
                                // The image path is stored without the base address; the adapter
                                // adds it when binding and again when building the detail intent.
                                String sImagePath = serverResponseParser.getkeyValue_Str(object,"ImagePath");
                                String sName = serverResponseParser.getkeyValue_Str(object,"Name");
                                String sMRP = serverResponseParser.getkeyValue_Str(object,"MRP");
                                String sSellingPrice = serverResponseParser.getkeyValue_Str(object,"SP");
                                String sDeatil = serverResponseParser.getkeyValue_Str(object,"Detail");

                                productItem pItem = new productItem();
                                pItem.setId(sId);
                                pItem.setName(sName);
                                pItem.setDetail(sDeatil);
                                pItem.setImagePath(sImagePath);
                                pItem.setMRP(sMRP);
                                pItem.setSP(sSellingPrice);
                                productItems.add(pItem);



                            }
                        }catch (JSONException ex)
                        {
                            // Products parsed before the failing entry stay in the list and are
                            // still shown by the adapter attached below.
                            ex.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }

                        // Attached only when the bracket check passed, even after a parse error,
                        // so a partly filled list can be shown.
                        CustomAdapter adapter = new CustomAdapter(productItems);
                        rv_product_catlog.setAdapter(adapter);
                    }
                    else
                    {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }

                }
            };

            uiThread.post(myRunnable);

        }
    };

    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder>
    {
        /**
         * The same list object the activity fills, passed in by the constructor.
         */
        private ArrayList<productItem> productItems;

        public class myViewHolder extends RecyclerView.ViewHolder
        {
            TextView txt_product_name,txt_mrp_price,txt_sp_price,txt_view_detail,txt_discount;
            ImageView img_product;
            public  myViewHolder(View v)
            {
                super(v);
                img_product = (ImageView) v.findViewById(R.id.img_product);
                txt_product_name = (TextView) v.findViewById(R.id.txt_product_name);
                txt_sp_price = (TextView) v.findViewById(R.id.txt_sp_price);
                txt_view_detail = (TextView) v.findViewById(R.id.txt_view_detail);
                txt_mrp_price = (TextView) v.findViewById(R.id.txt_mrp_price);
                txt_discount = (TextView) v.findViewById(R.id.txt_discount);
            }
        }

        public CustomAdapter(ArrayList<productItem>productItems)
        {
            this.productItems = productItems;
        }

        @Override
        public int getItemCount() {
            return productItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent, so the cell's root layout parameters are not resolved
            // against the RecyclerView.
            View v = inflater.inflate(R.layout.view_product_catlog,null);
            myViewHolder vh = new myViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {



            // The base address is added at bind time because parsing kept the raw path.
            String sImag = serverApis.IMAGE_BASE_API + productItems.get(position).getImagePath();
            if(sImag.length()>0)
            {
                Picasso.with(mContext).load(sImag)
                        .placeholder(R.drawable.no_img_available)
                        .into(holder.img_product);
            }


            holder.txt_product_name.setText(productItems.get(position).getName()); // product name
            // Both prices are shown as the raw strings from the server, prefixed with the rupee
            // sign, without any number formatting.
            holder.txt_mrp_price.setText("₹ "+productItems.get(position).getMRP()); // mrp price
            holder.txt_sp_price.setText("₹ "+productItems.get(position).getSP()); // sp price


            // getDiscount yields 0 when the prices cannot be parsed or SP is not below MRP, and
            // the badge is cleared in that case.
            float discount = getDiscount(productItems.get(position).getMRP(),productItems.get(position).getSP());
            System.out.println("discount===="+discount);
            if (discount>0)
            {
                // The float is printed as is, so a discount of 25 shows as "-25.0%" and one of
                // 33.33 as "-33.33%".
                holder.txt_discount.setText("-"+discount+"%");
            }
            else
            {
                holder.txt_discount.setText("");
            }





            // set type face
            holder.txt_mrp_price.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_sp_price.setTypeface(fontManager.getTypeFaceHelveticaLight());
            holder.txt_product_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_view_detail .setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_discount.setTypeface(fontManager.getTypeFaceHelveticaLight());



            // on click listener of item list
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,productDetailActivity.class);
                    // Every field is passed as an extra, with the image path already prefixed, so
                    // the detail screen can render the product from these extras alone.
                    intent.putExtra("productId", productItems.get(position).getId());
                    intent.putExtra("Name",productItems.get(position).getName());
                    intent.putExtra("Detail",productItems.get(position).getDetail());
                    intent.putExtra("MRP",productItems.get(position).getMRP());
                    intent.putExtra("SP",productItems.get(position).getSP());
                    intent.putExtra("ImagePath",serverApis.IMAGE_BASE_API+productItems.get(position).getImagePath());
                    startActivity(intent);
                }
            });

        }

        /**
         * Returns the percentage saved off MRP, rounded to at most two decimals, or 0 when there
         * is no saving or a price is not a number.
         */
        private float getDiscount(String sMRP,String sSellingPrice)
        {

            System.out.println("mrp string===="+sMRP);
            System.out.println("sellingPrice string===="+sSellingPrice);

            float discount = 0;
            try
            {
                float priceMRP = Float.parseFloat(sMRP);
                float priceSP = Float.parseFloat(sSellingPrice);

                System.out.println("mrp float===="+priceMRP);
                System.out.println("sellingPrice float===="+priceSP);

                // If SP equals or exceeds MRP, the discount stays 0 and no badge is shown.
                if(priceMRP>priceSP)
                {
                    System.out.println("if condition true in mrp value");
                    // discount calculator
                    discount = priceSP / priceMRP;
                    // For MRP 300 and SP 200: 200/300 gives about 0.6667, times 100 about 66.667,
                    // and 100 minus that about 33.333, which the rounding step turns into 33.33.
                    // For MRP 200 and SP 150 the result is exactly 25.
                    discount = discount * 100;
                    discount = 100 - discount;
                    // Let this variable have a two digit decimal points
                    discount = Float.valueOf(decimalFormat.format(discount));


                }
                System.out.println("discount===="+discount);


            }  catch (NumberFormatException ex)
            {
                // Thrown for text such as "" or "N/A"; the discount then stays 0. A null price
                // raises a different exception, which the next catch handles the same way.
                ex.printStackTrace();
                System.out.println("numberecxpetion====");

            }  catch (Exception ex)
            {
                ex.printStackTrace();
                System.out.println("exception====");
            }

            System.out.println("discount final===="+discount);
            return discount;
        }
    }
}
