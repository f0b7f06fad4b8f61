/*
 * Lists every spare part returned by the server as numbered rows of name and selling price.
 * onCreate builds the views and then requests the spare-parts endpoint behind a progress dialog.
 * The result listener returns to the main thread, closes the dialog, parses the JSON array into
 * spareItem objects in spareItems and attaches a CustomAdapter over that list. No category or
 * selection is involved, and the rows have no click handling.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.spareItem;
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

public class technicianSparePartsActivity extends AppCompatActivity {

    /**
     * Instance reference used for the layout manager, the progress dialog and the toasts.
     */
    private Activity mContext;
    private RecyclerView rv_spare_parts;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView txt_title,txt_sr_no,txt_item_name,txt_best_price;
    private LinearLayout ly_back;
    private ProgressDialog mDialog;
    /**
     * Filled by the result listener and passed by reference to each adapter it creates.
     */
    private ArrayList<spareItem> spareItems=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_spare_parts);
        mContext=this;
        // The RecyclerView and its layout manager must exist before the request, since the result
        // handler attaches its adapter to it.
        initViews();
        getAllSparePartsThread();
    }
    private void initViews()
    {
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText("Spare Parts");

        ly_back=(LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_sr_no=(TextView)findViewById(R.id.txt_sr_no);
        txt_item_name=(TextView)findViewById(R.id.txt_item_name);
        txt_best_price=(TextView)findViewById(R.id.txt_best_price);

        rv_spare_parts=(RecyclerView)findViewById(R.id.rv_spare_parts);
        // A plain vertical list, one spare part per row.
        mLayoutManager=new LinearLayoutManager(mContext);
        rv_spare_parts.setLayoutManager(mLayoutManager);

        setupFont();
    }

    /**
     * The three header texts and the title all get the bold typeface; rows use the light one in
     * the adapter.
     */
    private void setupFont()
    {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());

        txt_sr_no.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_item_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_best_price.setTypeface(fontManager.getTypeFaceHelveticaBold());

    }

    private void getAllSparePartsThread()
    {
        // Without a connection only a toast is shown; no dialog or request is started and the list
        // stays empty.
        if (!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // A fixed endpoint with no path segment, and the empty list means no key-value parameters
        // are sent.
        String sEndUrl = serverApis.GET_ALL_SPARE_PARTS_API;
        ArrayList<serverKeyValue> mList = new ArrayList<>();

        mDialog = new ProgressDialog(mContext);
        // The dialog can't be closed by tapping outside it; only the result handler dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        serverThread mThread = new serverThread(sEndUrl, mList, false, mResultListener);
        mThread.execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Posting to the main looper keeps the dialog, toast and RecyclerView calls on the UI
            // thread whichever thread calls onComplete.
            Handler m_Handler = new Handler(Looper.getMainLooper());
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is closed before any checks, so it goes away on success and on
                    // every error path alike.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++"+result);

                    // Cleared first so a repeated response replaces the list rather than adding to
                    // it.
                    spareItems.clear();
                    // Only text that starts with '[' and ends with ']' is parsed; null, empty or
                    // any other reply leads to the error toast instead.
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
                                String sQty= serverResponseParser.getkeyValue_Str(jobjLoop,"Qty");
                                String sName = serverResponseParser.getkeyValue_Str(jobjLoop,"Name");
                                String sCP = serverResponseParser.getkeyValue_Str(jobjLoop,"CP");
                                String sSP= serverResponseParser.getkeyValue_Str(jobjLoop,"SP");

                                // All five fields are stored as the strings read from the JSON; no
                                // numeric conversion happens here.
                                spareItem obj = new spareItem();
                                obj.setId(sListId);
                                obj.setName(sName);
                                obj.setQty(sQty);
                                obj.setCP(sCP);
                                obj.setSP(sSP);

                                spareItems.add(obj);
                            }
                        }
                        catch(JSONException jException)
                        {
                            // If parsing fails partway, rows added so far remain and are still
                            // shown by the adapter below, next to the error toast.
                            jException.printStackTrace();

                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();

                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }

                        // A new adapter is attached for each valid response, over the same
                        // spareItems list.
                        CustomAdapter adapter=new CustomAdapter(spareItems);
                        rv_spare_parts.setAdapter(adapter);
                    }
                    else
                    {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Binds spareItem entries to rows inflated from view_spare_parts, showing a serial number, the
     * name and the selling price.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder> {
        private ArrayList<spareItem> spareItems;

        public class myViewHolder extends RecyclerView.ViewHolder {
            TextView txt_id, txt_name, txt_price;

            public myViewHolder(View view) {
                super(view);
                txt_id = (TextView) view.findViewById(R.id.txt_id);
                txt_name = (TextView) view.findViewById(R.id.txt_name);
                txt_price = (TextView) view.findViewById(R.id.txt_price);
            }
        }

        public CustomAdapter(ArrayList<spareItem> listdata) {
            this.spareItems = listdata;
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItems = layoutInflater.inflate(R.layout.view_spare_parts, null);
            myViewHolder viewHolder = new myViewHolder(listItems);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {

            // The serial number is the 1-based row position, so position 0 shows "1."; it follows
            // list order, not the item's Id.
            holder.txt_id.setText((position+1)+".");
            holder.txt_name.setText(spareItems.get(position).getName());
            // Only the SP value is shown, prefixed with "Rs. ", for example "Rs. 120" when SP is
            // "120".
            holder.txt_price.setText("Rs. "+spareItems.get(position).getSP());

            // Typefaces are set on every bind, so recycled rows always carry the light face.
            holder.txt_id.setTypeface(fontManager.getTypeFaceHelveticaLight());
            holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
            holder.txt_price.setTypeface(fontManager.getTypeFaceHelveticaLight());

        }

        @Override
        public int getItemCount() {
            // Row count follows the list this adapter was built with; an empty response array
            // leaves the list with no rows.
            return spareItems.size();
        }
    }
}
