/*
 * Fetches the technician list with one Volley GET and turns the JSON array into technicianItem
 * objects. It shows them in a vertical RecyclerView, and tapping a row opens
 * adminTrackTechnicianActivity for that technician. onCreate must call initViews before
 * getTeamThread, because the response handler installs the adapter on rv_team. A progress dialog
 * is created before the request and dismissed by whichever of the two Volley callbacks fires. The
 * parsed rows live in employeeItems, which the adapter receives by reference.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.meldemex.mypa.model.technicianItem;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.CircleTransformation;
import com.meldemex.mypa.util.fontManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianListActivity extends AppCompatActivity {

    /**
     * Static handle to the running instance, used as the Context for the dialog, toasts, Picasso
     * and intents; onCreate sets it and onDestroy clears it.
     */
    public static Activity mContext;

    private ProgressDialog mDialog;

    private TextView txt_title;

    private LinearLayout ly_back;

    private RecyclerView rv_team;

    /**
     * Filled only by the response listener, which clears it first, so each response replaces the
     * earlier entries instead of appending to them.
     */
    private ArrayList<technicianItem> employeeItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_technician_list);

        // Assigned before initViews and getTeamThread, because both read mContext.
        mContext = this;

        initViews();

        getTeamThread();
    }

    private void initViews() {

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Technicians");

        ly_back = (LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        rv_team= (RecyclerView)findViewById(R.id.rv_team);
        // Without a layout manager the RecyclerView lays out no rows, so this must be set before
        // the adapter arrives.
        rv_team.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * Returns early with a toast and no dialog when offline. Otherwise it shows a dialog that an
     * outside touch cannot cancel and queues the request on the shared application queue. Volley
     * delivers both callbacks on the main thread, so they can touch views directly.
     */
    private void getTeamThread(){

        boolean isConnectedToInternet = connectionManager.checkInternetConnection(mContext);

        if(!isConnectedToInternet){
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        String url = serverApis.GET_TECHNICIAN;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                // Both callbacks null the field after dismissing it, so this null check keeps a
                // later call from touching a dismissed dialog.
                if(mDialog != null && mDialog.isShowing()){

                    mDialog.dismiss();
                    mDialog = null;
                }

                employeeItems.clear();

                System.out.println("Response------------------------"+response);

                // Only bodies shaped like a JSON array are parsed. An empty body or an object such
                // as {"error":1} goes to the else branch and shows the toast, while "[]" passes
                // and yields zero technicians with no toast.
                if(response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")){

                    try{

                        JSONArray array  = new JSONArray(response);

                        for(int i = 0;i < array.length(); i++){

                            JSONObject object = array.getJSONObject(i);

                            String id = serverResponseParser.getkeyValue_Str(object, "Id");
                            String fullName = serverResponseParser.getkeyValue_Str(object, "Name");
                            String photo = serverResponseParser.getkeyValue_Str(object, "Photo");

                            technicianItem mItem = new technicianItem();
                            mItem.setId(id);
                            mItem.setFullName(fullName);
                            mItem.setPhoto(photo);

                            employeeItems.add(mItem);
                        }

                    }catch(JSONException e){
                        // A failure part way through the loop keeps the technicians already added,
                        // and they are still shown below.
                        e.printStackTrace();
                        Toast.makeText(technicianListActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(technicianListActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                }

                // Runs after every successful HTTP response, even after a parse error or a
                // rejected body, so the list always shows what the latest response produced,
                // possibly nothing.
                teamAdapter mAdapter = new teamAdapter(employeeItems);
                rv_team.setAdapter(mAdapter);
               }

                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                if(mDialog != null && mDialog.isShowing()){

                    mDialog.dismiss();
                    mDialog = null;
                }

                Toast.makeText(technicianListActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
               }

        });

        RequestQueue rq = BaseApplication.requestQueue;
          rq.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this instance, so a newer
        // instance that has already replaced it keeps its own reference.
        if (mContext == this) mContext = null;
    }


    /**
     * Holds the same list object as the activity; each row shows a technician's name and a
     * circular photo, and a tap starts the tracking screen.
     */
    public class teamAdapter  extends RecyclerView.Adapter<teamAdapter.myViewHolder> {

        private ArrayList<technicianItem> employeeItems;

        public teamAdapter(ArrayList<technicianItem> employeeItems)
        {
               this.employeeItems = employeeItems;
        }

        public class myViewHolder extends RecyclerView.ViewHolder {

            TextView txt_name;

            ImageView img_user_photo;

            public myViewHolder(View view) {

                super(view);

                img_user_photo = (ImageView)view.findViewById(R.id.img_user_photo);

                txt_name = (TextView)view.findViewById(R.id.txt_name);
                // The bold typeface is applied once, when the holder is created, rather than on
                // every bind.
                txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());

            }
        }

        @Override
        public int getItemCount() {

            return employeeItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup view, int viewType) {

            View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.view_technician_item, null);

            myViewHolder holder = new myViewHolder(itemView);

            return holder;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {

            holder.txt_name.setText(employeeItems.get(position).getFullName());

            // A non-empty photo value is a path relative to IMAGE_BASE_API and is appended here;
            // for example "a.jpg" loads IMAGE_BASE_API + "a.jpg", with the male drawable shown
            // until it arrives. An empty value sets the male drawable directly.
            if(employeeItems.get(position).getPhoto().length() > 0){

                try{

                    Picasso.with(mContext)
                            .load(serverApis.IMAGE_BASE_API + employeeItems.get(position).getPhoto())
                            .placeholder(R.drawable.male)
                            .transform(new CircleTransformation())
                            .into(holder.img_user_photo);

                }catch(Exception e){

                    e.printStackTrace();
                }

            }else {

                holder.img_user_photo.setImageResource(R.drawable.male);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String technicianId = employeeItems.get(position).getId();

                    // Passes the technician's id under "userId", plus "name" and "photo"; "photo"
                    // is the relative path, not the full URL.
                    Intent mIntent = new Intent(mContext,adminTrackTechnicianActivity.class);
                    mIntent.putExtra("userId",technicianId);
                    mIntent.putExtra("name",employeeItems.get(position).getFullName());
                    mIntent.putExtra("photo",employeeItems.get(position).getPhoto());
                    startActivity(mIntent);
                }
            });
        }
    }
}
