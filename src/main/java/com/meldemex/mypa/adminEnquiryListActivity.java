/*
 * Shows the enquiries found by the search screen as a list and opens the follow-up screen for a
 * tapped enquiry. onCreate binds the views first, then setEnquiry copies the static
 * enquirySearchItems list of adminSearchEnquiryActivity into this activity's own list, shows
 * either the list or the empty-state text, and attaches the adapter. The inner adapter reads that
 * same list by position, so its order sets both the row order and which enquiry a tap sends on.
 * The copy is taken once per creation, so later changes to the search results appear only when
 * this activity is created again.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.mypa.model.enquiryItem;
import com.meldemex.mypa.util.fontManager;

import java.util.ArrayList;

public class adminEnquiryListActivity extends AppCompatActivity {

    private TextView txt_title, txt_no_result_found;
    private LinearLayout ly_back;
    private ListView lv_enquiry;
    private Activity mContext;

    private ProgressDialog mDialog;

    /**
     * Local copy of the search results; the adapter and the click handler both index this one
     * list, so they always agree on positions.
     */
    private ArrayList<enquiryItem> enquiryItems = new ArrayList<enquiryItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_enquiry_list);

        mContext = this;
        initViews();
        // Must run after initViews, because setEnquiry changes the visibility of views that
        // initViews looks up.
        setEnquiry();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Search");

        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lv_enquiry = (ListView) findViewById(R.id.lv_enquiry);
        lv_enquiry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, adminEnquiryFollowUpsActivity.class);
                // The row position indexes enquiryItems directly, since the adapter lays out rows
                // in list order; the enquiry travels under the key enquiryItem, so its type must
                // be one an Intent extra can carry.
                intent.putExtra("enquiryItem", enquiryItems.get(position));
                startActivity(intent);
            }
        });

        setTypeface();
    }

    private void setTypeface()
    {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());

    }

    private void setEnquiry() {
        // Clearing first keeps entries from doubling if this is called again.
        enquiryItems.clear();
        enquiryItems.addAll(adminSearchEnquiryActivity.enquirySearchItems);

        // For example, 0 results shows only the no-result message, while 3 results hides it and
        // shows the list with three rows.
        if (enquiryItems.size() > 0) {
            txt_no_result_found.setVisibility(View.GONE);
            lv_enquiry.setVisibility(View.VISIBLE);
        } else {
            txt_no_result_found.setVisibility(View.VISIBLE);
            lv_enquiry.setVisibility(View.GONE);
        }

        enquiryAdapter adapter = new enquiryAdapter(mContext);
        lv_enquiry.setAdapter(adapter);

    }

    /**
     * Keeps no data of its own: it reads the outer enquiryItems list and uses the activity only to
     * get an inflater.
     */
    public class enquiryAdapter extends BaseAdapter {

        private Activity activity;

        public enquiryAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return enquiryItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the enquiry; the click handler looks the enquiry up
            // in enquiryItems itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A row is inflated and given its fonts only when there is no recycled view; a
            // recycled row carries its ViewHolder as its tag, so the lookups and font setup run
            // once per row view.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_enquiry, null);

                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView
                        .findViewById(R.id.txt_name);
                holder.txt_enquiry = (TextView) convertView
                        .findViewById(R.id.txt_enquiry);
                holder.txt_enquiry_date = (TextView) convertView
                        .findViewById(R.id.txt_enquiry_date);

                holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_enquiry.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_enquiry_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }


            // Text is set on every call, recycled or not, so a reused row never shows an earlier
            // enquiry; prefixing an empty string renders a null value as the text null.
            holder.txt_name.setText("" + enquiryItems.get(position).getCustomerObj().getName());
            holder.txt_enquiry.setText("" + enquiryItems.get(position).getEnquiryfor());
            holder.txt_enquiry_date.setText("" + enquiryItems.get(position).getEnquiryDate());

            return convertView;
        }

        public class ViewHolder {
            public TextView txt_name;
            public TextView txt_enquiry;
            public TextView txt_enquiry_date;
        }
    }

}
