/*
 * Fetches product categories with a Volley GET and builds categoryOfProductItem objects with full
 * image URLs. It shows them in a two-column grid, and tapping a cell opens
 * technicianProductCatlogActivty for that category id. Control runs from onCreate to initViews and
 * then getCategoryThread. Its response or error listener dismisses the progress dialog, and on a
 * response it installs a fresh adapter over categoryItems. onDestroy also dismisses a dialog that
 * is still showing before clearing the static mContext.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.meldemex.mypa.util.fontManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianProductCategoryActivity extends AppCompatActivity {

    /**
     * Static handle to the running instance, used as the Context for the dialog, toasts, Picasso
     * and intents.
     */
    public static Activity mContext;

    private ProgressDialog mDialog;

    private TextView txt_title;

    private LinearLayout ly_back;

    private RecyclerView rv_category;

    /**
     * Shared with the adapter by reference and cleared at the start of each response, so entries
     * never pile up across responses.
     */
    private ArrayList<categoryOfProductItem> categoryItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_technician_product_category_list);

        mContext = this;

        initViews();

        getCategoryThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity is destroyed while the request is still pending;
        // the listeners' null check then skips a second dismissal.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Clears the static handle only if no newer instance has replaced it.
        if (mContext == this) mContext = null;
    }

    private void initViews() {

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Product Category");
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());

        ly_back = (LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        rv_category = (RecyclerView)findViewById(R.id.rv_category);
        // Two columns per row: positions 0 and 1 fill the first row, and 2 and 3 the second.
        rv_category.setLayoutManager(new GridLayoutManager(mContext,2));

    }

    /**
     * Returns early with a toast when offline, leaving the grid without an adapter. Otherwise it
     * shows the dialog and queues the GET on BaseApplication.requestQueue, and Volley delivers its
     * callbacks on the main thread.
     */
    private void getCategoryThread(){

        boolean isConnectedToInternet = connectionManager.checkInternetConnection(mContext);

        if(!isConnectedToInternet){
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        String url = serverApis.GET_PRODUCT_CATEGORY;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(mDialog != null && mDialog.isShowing()){

                    mDialog.dismiss();
                    mDialog = null;
                }

                categoryItems.clear();

                System.out.println("Response------------------------"+response);

                // Only array-shaped bodies are parsed. "[]" gives an empty grid with no toast,
                // while an empty body or an object body shows the toast and an empty grid.
                if(response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")){

                    try{

                        JSONArray array  = new JSONArray(response);

                        for(int i = 0;i < array.length(); i++){

                            JSONObject object = array.getJSONObject(i);

                            String id = serverResponseParser.getkeyValue_Str(object, "Id");
                            String name = serverResponseParser.getkeyValue_Str(object, "Name");
                            // The image base is prepended at parse time, so getImagePath later
                            // returns a full URL; for example "c/1.png" becomes IMAGE_BASE_API +
                            // "c/1.png".
                            String imagePath = serverApis.IMAGE_BASE_API + serverResponseParser.getkeyValue_Str(object,"ImagePath");

                            categoryOfProductItem mItem = new categoryOfProductItem();
                            mItem.setId(id);
                            mItem.setName(name);
                            mItem.setImagePath(imagePath);

                            categoryItems.add(mItem);
                        }

                    }catch(JSONException e){
                        // Categories added before a malformed element stay in the list and are
                        // still shown.
                        e.printStackTrace();
                        Toast.makeText(technicianProductCategoryActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(technicianProductCategoryActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                }

                // A new adapter is set after every successful HTTP response, even after a parse
                // error, so the grid reflects the latest result.
                categoryAdapter mAdapter = new categoryAdapter(categoryItems);
                rv_category.setAdapter(mAdapter);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if(mDialog != null && mDialog.isShowing()){

                    mDialog.dismiss();
                    mDialog = null;
                }

                Toast.makeText(technicianProductCategoryActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
            }

        });

        RequestQueue rq = BaseApplication.requestQueue;
        rq.add(request);
    }

    /**
     * Binds each category's name in a light font and its image, and opens the product catalog when
     * a cell is tapped.
     */
    public class categoryAdapter  extends RecyclerView.Adapter<categoryAdapter.myViewHolder> {

        private ArrayList<categoryOfProductItem> categoryItems;

        public categoryAdapter(ArrayList<categoryOfProductItem> categoryItems)
        {
            this.categoryItems = categoryItems;
        }

        public class myViewHolder extends RecyclerView.ViewHolder {

            TextView txt_name;

            ImageView img_product;

            public myViewHolder(View view) {

                super(view);

                txt_name = (TextView)view.findViewById(R.id.txt_name);
                img_product = (ImageView)view.findViewById(R.id.img_product);
                txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

            }
        }

        @Override
        public int getItemCount() {

            return categoryItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup view, int viewType) {

            View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.view_product_category_grid_item, null);

            myViewHolder holder = new myViewHolder(itemView);

            return holder;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {

            holder.txt_name.setText(categoryItems.get(position).getName());

            // Exceptions from reading the path or starting the load are printed, and the cell
            // keeps its name.
            try{

                String imagePath = categoryItems.get(position).getImagePath();

                // An empty path skips the Picasso load; otherwise the no_img_available drawable
                // shows until the image arrives.
                if(imagePath.length() > 0){

                    Picasso.with(mContext)
                            .load(imagePath)
                            .placeholder(R.drawable.no_img_available)
                            .into(holder.img_product);
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String id = categoryItems.get(position).getId();

                    // Only the category id is passed on, under the key "Id".
                    Intent mIntent = new Intent(mContext,technicianProductCatlogActivty.class);
                    mIntent.putExtra("Id",id);
                    startActivity(mIntent);
                }
            });
        }
    }
}
