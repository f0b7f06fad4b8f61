/*
 * Shows the products of one category as a two-column grid of cards. onCreate takes the category id
 * from the launching intent's "Id" extra, builds the views, then requests that category's
 * catalogue behind a progress dialog the user can't dismiss by tapping outside it. The result
 * listener moves back to the main thread, turns the JSON array into productItem objects in
 * productItems and attaches a CustomAdapter over that list. The adapter binds each card, works out
 * a percentage discount from the MRP and SP strings, and on a tap opens
 * technicianProductDetailActivity with the item's fields passed as intent extras.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.productItem;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianProductCatlogActivty extends AppCompatActivity {

    private RecyclerView rv_product_catlog;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog mDialog;
    private TextView txt_title;
    private LinearLayout ly_back;
    private ArrayList<productItem> productItems = new ArrayList<>();
    /**
     * Locale.US fixes the decimal separator to '.', so the text getDiscount formats can be read
     * back by Float.valueOf whatever the device locale is.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    /**
     * Category id appended to the catalogue URL; set from the intent in onCreate.
     */
    private String sCategoryId="";
    /**
     * Static reference to the live instance, used for the dialog, layout managers, Picasso and the
     * detail Intent; onDestroy clears it.
     */
    public static Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_product_catlog);
        mContext=this;
        sCategoryId=getIntent().getStringExtra("Id");
        // Views are set up before the request starts, since the result handler attaches its
        // adapter to the RecyclerView found in initViews.
        initViews();
        getProductCatlogThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-open dialog from outliving its window when the screen
        // closes before the response arrives.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Cleared only if it still refers to this instance, so tearing down an older instance does
        // not wipe a newer one that has already stored itself.
        if (mContext == this) mContext = null;
    }

    private void initViews()
    {
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText("Product Catalogue");

        ly_back=(LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv_product_catlog=(RecyclerView)findViewById(R.id.rv_product_catlog);
        // Tells RecyclerView that adapter changes won't alter its own size, so it can skip
        // re-measuring itself on updates.
        rv_product_catlog.setHasFixedSize(true);
        mLayoutManager=new LinearLayoutManager(mContext);
        rv_product_catlog.setLayoutManager(mLayoutManager);
        // This grid manager replaces the linear one set just above, so cards are laid out two per
        // row.
        rv_product_catlog.setLayoutManager( new GridLayoutManager( mContext, 2));   // set Grid layout manager

        setupFont();
    }
    private void setupFont()
    {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    private void getProductCatlogThread()
    {
        // Without a connection only a toast is shown; no dialog or request is started and the grid
        // stays empty.
        if (!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The category id becomes the last path segment of the endpoint; no key-value parameters
        // are sent, hence the empty list.
        String sEndUrl = serverApis.GET_PRODUCT_CATALOGS+"/"+sCategoryId;
        ArrayList<serverKeyValue> mList = new ArrayList<>();

        // The dialog stays until the result handler or onDestroy dismisses it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        serverThread mThread = new serverThread(sEndUrl, mList, false, mResultListener);
        mThread.execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // The work is posted to the main looper so dialog, toast and RecyclerView calls run on
            // the UI thread whichever thread delivers the result.
            Handler m_Handler = new Handler(Looper.getMainLooper());
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    // A result that arrives while the activity is finishing is dropped, since its
                    // views and dialog are being torn down.
                    if (isFinishing()) return;
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++"+result);

                    // Cleared before parsing so a repeated response replaces the list rather than
                    // adding to it.
                    productItems.clear();
                    // Only text that starts with '[' and ends with ']' is parsed as a JSON array;
                    // null, empty or any other reply goes straight to the error toast.
                    if(result != null
                            && result.length() > 0
                            && result.startsWith("[")
                            && result.endsWith("]"))
                    {
                        try
                        {
                            JSONArray jsonArrayResult = new JSONArray(result);
                            for(int i = 0; i < jsonArrayResult.length(); ++i)
                            {
                                JSONObject jobjLoop = jsonArrayResult.getJSONObject(i);
                                String sListId = serverResponseParser.getkeyValue_Str(jobjLoop,"Id");
                                String sImagePath = serverResponseParser.getkeyValue_Str(jobjLoop,"ImagePath");
                                String sProdName = serverResponseParser.getkeyValue_Str(jobjLoop,"Name");
                                String sMRP = serverResponseParser.getkeyValue_Str(jobjLoop,"MRP");
                                String sSP = serverResponseParser.getkeyValue_Str(jobjLoop,"SP");
                                String sDetail = serverResponseParser.getkeyValue_Str(jobjLoop,"Detail");


                                // Every field is kept as the string read from the JSON; prices are
                                // only parsed later, when a discount is computed.
                                productItem obj = new productItem();
                                obj.setId(sListId);
                                obj.setName(sProdName);
                                obj.setDetail(sDetail);
                                obj.setImagePath(sImagePath);
                                obj.setMRP(sMRP);
                                obj.setSP(sSP);

                                productItems.add(obj);
                            }
                        }
                        catch(JSONException jException)
                        {
                            // If parsing fails partway, the items added so far stay in the list
                            // and the adapter below still shows them next to the error toast.
                            jException.printStackTrace();

                            Toast.makeText(technicianProductCatlogActivty.this, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();

                            Toast.makeText(technicianProductCatlogActivty.this, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }

                        // A new adapter is attached on each valid response, bound to the same
                        // productItems list this listener fills.
                        CustomAdapter adapter=new CustomAdapter(productItems);
                        rv_product_catlog.setAdapter(adapter);
                    }
                    else
                    {
                        Toast.makeText(technicianProductCatlogActivty.this, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Binds productItem entries to cards inflated from view_product_catlog, reading from the list
     * reference it was built with.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder>
    {
        private ArrayList<productItem> productItems;
        public class myViewHolder extends RecyclerView.ViewHolder
        {
            ImageView img_product;
            TextView txt_product_name,txt_sp_price,txt_view_detail,txt_mrp_price,txt_discount;

            public myViewHolder(View view)
            {
                super(view);
                img_product=(ImageView) view.findViewById(R.id.img_product);
                txt_product_name=(TextView)view.findViewById(R.id.txt_product_name);
                txt_sp_price=(TextView)view.findViewById(R.id.txt_sp_price);
                txt_view_detail=(TextView)view.findViewById(R.id.txt_view_detail);
                txt_mrp_price=(TextView)view.findViewById(R.id.txt_mrp_price);
                txt_discount=(TextView)view.findViewById(R.id.txt_discount);
            }
        }

        public CustomAdapter(ArrayList<productItem> listdata)
        {
            this.productItems=listdata;
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
            View listItems= layoutInflater.inflate(R.layout.view_product_catlog,null);
            myViewHolder viewHolder=new myViewHolder(listItems);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position)
        {
            // The item's path is appended to IMAGE_BASE_API to form the URL Picasso loads; the
            // placeholder shows until the image arrives.
            String sImagePath = serverApis.IMAGE_BASE_API + productItems.get(position).getImagePath();
            if (sImagePath.length() > 0)
            {
                Picasso.with(mContext)
                        .load(sImagePath)
                        .placeholder(R.drawable.no_img_available)
                        .into(holder.img_product);
            }

            holder.txt_product_name.setText(productItems.get(position).getName());
            holder.txt_mrp_price.setText("₹ "+productItems.get(position).getMRP());
            holder.txt_sp_price.setText("₹ "+productItems.get(position).getSP());
            // Derived from the raw MRP and SP strings; for example MRP 200 and SP 150 give 25.0,
            // shown as "-25.0%".
            float discount=getDiscount(productItems.get(position).getMRP(),productItems.get(position).getSP());
            System.out.println("discount===="+discount);
            if(discount>0)
            {
                holder.txt_discount.setText("-"+ discount+"%");
            }
            else
            {
                // Cleared explicitly because holders are recycled, and a card reused from a
                // discounted item would otherwise keep that item's label.
                holder.txt_discount.setText("");
            }

            holder.txt_mrp_price.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_sp_price.setTypeface(fontManager.getTypeFaceHelveticaLight());
            holder.txt_product_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_view_detail.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_discount.setTypeface(fontManager.getTypeFaceHelveticaLight());

            // The listener keeps the position from this bind and reads the item again when
            // clicked; the extra keys must match the ones technicianProductDetailActivity reads.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, technicianProductDetailActivity.class);
                    intent.putExtra("productId", productItems.get(position).getId());
                    intent.putExtra("Name", productItems.get(position).getName());
                    intent.putExtra("Detail", productItems.get(position).getDetail());
                    intent.putExtra("MRP", productItems.get(position).getMRP());
                    intent.putExtra("SP", productItems.get(position).getSP());
                    // The detail screen receives the full image URL, not the bare path stored in
                    // the item.
                    intent.putExtra("ImagePath", serverApis.IMAGE_BASE_API+productItems.get(position).getImagePath());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return productItems.size();
        }

        // Percentage off the MRP, rounded to two decimals; 0 if there is no discount or a price can't be parsed
        private float getDiscount(String mrpPrice, String sellingPrice)
        {
            System.out.println("mrp string===="+mrpPrice);
            System.out.println("sellingPrice string===="+sellingPrice);
            float discount=0f;
            try {
                // A null string makes parseFloat throw NullPointerException and an empty or
                // non-numeric one NumberFormatException; both are caught below and the discount
                // stays 0.
                float mrp=Float.parseFloat(mrpPrice);
                float priceSP=Float.parseFloat(sellingPrice);
                System.out.println("mrp float===="+mrp);
                System.out.println("sellingPrice float===="+priceSP);
                // Equal prices, or SP above MRP, skip the calculation, so the result stays 0 and
                // the caller shows no label.
                if (mrp>priceSP)
                {
                    float sellingPercent=((priceSP/mrp)*100);
                    System.out.println("if condition true in mrp value");
                    // Example: MRP 300 and SP 200 give sellingPercent 66.666664; 100 minus that is
                    // 33.333336, which "#.##" formats to "33.33" and which parses back to 33.33f.
                    discount=Float.valueOf(decimalFormat.format(100-sellingPercent));
                }

                System.out.println("discount===="+discount);

            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                System.out.println("numberecxpetion====");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println("exception====");
            }
            System.out.println("discount final===="+discount);
            return discount;
        }
    }
}
