/*
 * Shows the product categories as a two-column grid of images and names. onCreate fills the shared
 * top bar (stored name, mobile, today's date) and footer, then sends one Volley GET for the
 * category list. The response listener turns the JSON array into categoryOfProductItem objects in
 * categoryItems and gives that same list to a new categoryAdapter. Tapping a cell opens
 * productCatlogActivty with the category's Id. The static mContext lets productCatlogActivty
 * finish this screen from its home button.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.categoryOfProductItem;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class productCategoryActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used as the Context for the dialog, grid layout manager, Picasso and
     * intents; productCatlogActivty also reads it to finish this screen, so it must be cleared
     * once this instance is gone.
     */
    public static Activity mContext;
    private LinearLayout ly_back;
    private TextView txt_title;
    private ProgressDialog mDialog;

    private RecyclerView rv_category;
    /**
     * Filled only by the response listener and handed by reference, not copied, to the adapter, so
     * the grid shows whatever this list holds.
     */
    private ArrayList<categoryOfProductItem>categoryItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category_list);
        // Must be assigned before initViews and getCategoryThread, which both use mContext as
        // their Context.
        mContext = this;
        topBarViews();
        footerViews();
        initViews();
        getCategoryThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points at this instance, so a newer instance that
        // already replaced it keeps its reference.
        if (mContext == this) mContext = null;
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
            // Both values come from stored preferences and fall back to an empty string when
            // nothing was saved, leaving the labels blank.
            String sName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String sMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");
            // The pattern gives day, abbreviated month name and four-digit year in the device's
            // default locale.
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
                // The home icon simply closes this screen, returning to whichever activity started
                // it.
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
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call. Nothing happens when the string resource is
                        // empty.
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
        txt_title.setText("Product Category");
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());

        rv_category = (RecyclerView)findViewById(R.id.rv_category);
        // Two columns, so categories are laid out in rows of two cells.
        rv_category.setLayoutManager(new GridLayoutManager(mContext,2));


    }

    private void getCategoryThread()
    {
        // When offline the method returns before the dialog is shown or a request is queued,
        // leaving the grid with no adapter.
        if(!connectionManager.checkInternetConnection(mContext))
        {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }


        // Tapping outside cannot close the dialog; each of the two Volley listeners dismisses it
        // and nulls the field.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // Volley delivers these listener callbacks on the main thread, so the dialog, toasts and
        // RecyclerView are touched directly here.
        StringRequest stringRequest  = new StringRequest(Request.Method.GET,serverApis.GET_PRODUCT_CATEGORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }


                // The list is emptied before parsing so every response rebuilds it from scratch
                // instead of adding to earlier items.
                categoryItems.clear();
                System.out.println("Response------------------------"+response);

                // Only a body that starts with '[' and ends with ']' is parsed; an empty body, a
                // JSON object or plain error text shows the error toast and leads to an empty
                // grid.
                if(response!=null && response.length()>0 && response.startsWith("[")&& response.endsWith("]"))
                {
                    try
                    {
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject object = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);

                            String sId = serverResponseParser.getkeyValue_Str(object,"Id");
                            String sName = serverResponseParser.getkeyValue_Str(object,"Name");
                            String sImagePath = serverResponseParser.getkeyValue_Str(object,"ImagePath");
                            // The image base address is prefixed here, once, so the adapter can
                            // load the stored path as it is.
                            sImagePath = serverApis.IMAGE_BASE_API+sImagePath;

                            categoryOfProductItem pItem = new categoryOfProductItem();
                            pItem.setId(sId);
                            pItem.setName(sName);
                            pItem.setImagePath(sImagePath);

                            categoryItems.add(pItem);
                        }

                    }catch (JSONException ex)
                    {
                        // Items parsed before the bad entry stay in the list and are still shown
                        // below, together with the error toast.
                        ex.printStackTrace();
                        Toast.makeText(productCategoryActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                }


                else {
                    Toast.makeText(productCategoryActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                }


                // A new adapter is attached after every response, even a failed one, so the grid
                // always reflects the current list, which may be empty.
                categoryAdapter adapter = new categoryAdapter(categoryItems);
                rv_category.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }

                Toast.makeText(productCategoryActivity.this, "There is some problem.Please try again later",Toast.LENGTH_LONG).show();

            }
        });


        // The request goes on the single queue held by BaseApplication rather than a queue built
        // per screen.
        RequestQueue requestQueue = BaseApplication.requestQueue;
        requestQueue.add(stringRequest);

    }


    /**
     * Binds each category to a cell showing its name and image and opens the product list for that
     * category on tap.
     */
    public class categoryAdapter extends RecyclerView.Adapter<categoryAdapter.myViewHolder>
    {
        private ArrayList<categoryOfProductItem>categoryItems;

        public class myViewHolder extends RecyclerView.ViewHolder
        {
            TextView txt_name;
            ImageView img_product;
            public  myViewHolder(View v)
            {
                super(v);
                txt_name = (TextView) v.findViewById(R.id.txt_name);
                img_product = (ImageView) v.findViewById(R.id.img_product);

                txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
            }
        }

        public categoryAdapter(ArrayList<categoryOfProductItem>categoryItems)
        {
            // Keeps the caller's list itself, so changes to the activity's categoryItems are what
            // getItemCount and binding see.
            this.categoryItems = categoryItems;
        }

        @Override
        public int getItemCount() {
            return categoryItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent, so the cell's root layout parameters are not resolved
            // against the RecyclerView.
            View v = inflater.inflate(R.layout.view_product_category_grid_item,null);
            myViewHolder vh = new myViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {

            holder.txt_name.setText(categoryItems.get(position).getName()); // category name

            // set category image
            try
            {
                String imagePath = categoryItems.get(position).getImagePath();
                if(imagePath.length()>0)
                {
                    // Picasso shows the placeholder until the image arrives; any exception while
                    // reading or loading the path is only logged and the cell keeps its name.
                    Picasso.with(mContext).load(imagePath)
                            .placeholder(R.drawable.no_img_available)
                            .into(holder.img_product);
                }

            }catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // click listener of item
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The Id of the item at the bound position is sent as the "Id" extra, which
                    // productCatlogActivty reads in onCreate to build its request address.
                    String sId = categoryItems.get(position).getId();
                    Intent intent = new Intent(mContext,productCatlogActivty.class);
                    intent.putExtra("Id",sId);
                    startActivity(intent);
                }
            });


        }
    }
}
