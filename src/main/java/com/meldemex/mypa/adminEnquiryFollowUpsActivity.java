/*
 * Lists the follow-ups of one enquiry. The screen needs a serializable enquiryItem extra, and that
 * item's enquiry number is appended to the follow-ups API path. The list is fetched in onCreate
 * and again in every onRestart. This way, returning from saveEnquiryFollowup, which the add button
 * opens with the same item, shows newly saved entries. mFollowupsListener rebuilds the shared
 * enquiryFollowupsItems list on the main thread and installs a new followupsAdapter, which reads
 * that list directly. When nothing is parsed, a no-result message shows instead of the list.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.enquiryFollowupsItem;
import com.meldemex.mypa.model.enquiryItem;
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

/**
 * Extends plain Activity, not adminBaseActivity, so this screen has no navigation drawer and uses
 * its own back button instead.
 */
public class adminEnquiryFollowUpsActivity extends Activity {
	private Activity mContext;

	/**
	 * Comes from the launching Intent. It is used for the enquiry number and passed on unchanged
	 * to the add-follow-up screen.
	 */
	private enquiryItem enquireItemObj = null;

	private String sEnquiryNo = "";
	private String sStatus = "";

	private TextView txt_title;
	private TextView txt_no_result_found;

	private LinearLayout ly_back;
	private LinearLayout ly_add_new;

	/**
	 * Shared by the result listener, which clears and refills it, and followupsAdapter, which
	 * reads it. Both run on the main thread.
	 */
	private ArrayList<enquiryFollowupsItem> enquiryFollowupsItems = new ArrayList<enquiryFollowupsItem>();

	private ListView lv_followups;

	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_enquiry_folllowups);
		mContext = this;

		// The caller must put an enquiryItem under the key "enquiryItem". getEnquiryNo is called
		// on it at once.
		enquireItemObj = (enquiryItem) getIntent().getSerializableExtra("enquiryItem");
		sEnquiryNo = enquireItemObj.getEnquiryNo();

		initViews();
        getEnquiryFollowups();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		getEnquiryFollowups();
	}

	private void initViews() {
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText("Enquiry Followups");
		txt_no_result_found = (TextView)findViewById(R.id.txt_no_result_found);
		
		ly_back = (LinearLayout)findViewById(R.id.ly_back);
		ly_back.setVisibility(View.VISIBLE);

		ly_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ly_add_new = (LinearLayout)findViewById(R.id.ly_add_new);
		ly_add_new.setVisibility(View.VISIBLE);
		ly_add_new.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the same enquiry on so the new follow-up is saved against it.
				Intent intent = new Intent(mContext,saveEnquiryFollowup.class);
				intent.putExtra("enquiryItem", enquireItemObj);
				startActivity(intent);
			}
		});

		lv_followups = (ListView) findViewById(R.id.lv_followups);
		lv_followups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			}
		});

		setTypeface();
	}

	private void setTypeface() {
		txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}

	serverResultListener mFollowupsListener = new serverResultListener() {
		@Override
		public void onComplete(final String result) {
			// Handled on the main looper because the list, the adapter, the views and the toasts
			// are all touched here.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					System.out.println("result------------------------" + result);

					int id;
					String enquiryNo = "";
					String enquiryFor = "";
					String nextFDate = "";
					String visitDate = "";
					String finalDate = "";
					String status = "";
					String remark = "";
					String insertBy = "";
					String response = "";

					// Cleared before parsing, so a failed or malformed response shows the empty
					// state rather than the previous rows.
					enquiryFollowupsItems.clear();
					// Only text that starts with "[" and ends with "]" is parsed as an array.
					// Anything else shows the error toast and leaves the list empty.
					if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
						try {
							JSONArray jsonarraly = new JSONArray(result);
							// Each array element becomes one enquiryFollowupsItem. If an element
							// is not an object, getJSONObject throws and stops the loop. Elements
							// before it stay listed, so with a bad third element the first two are
							// still shown.
							for (int i = 0; i < jsonarraly.length(); i++) {
								JSONObject jsonobject = jsonarraly.getJSONObject(i);
								id = serverResponseParser.getkeyValue_Int(jsonobject, "Id");
								enquiryNo = serverResponseParser.getkeyValue_Str(jsonobject, "EnquiryNo");
								enquiryFor = serverResponseParser.getkeyValue_Str(jsonobject, "EnquiryFor");
								nextFDate = serverResponseParser.getkeyValue_Str(jsonobject, "NextFDate");
								visitDate = serverResponseParser.getkeyValue_Str(jsonobject, "VisitDate");
								finalDate = serverResponseParser.getkeyValue_Str(jsonobject, "FinalDate");
								status = serverResponseParser.getkeyValue_Str(jsonobject, "Status");
								remark = serverResponseParser.getkeyValue_Str(jsonobject, "Remark");
								insertBy = serverResponseParser.getkeyValue_Str(jsonobject, "InsertBy");
								response = serverResponseParser.getkeyValue_Str(jsonobject, "Response");

								enquiryFollowupsItem obj = new enquiryFollowupsItem();
								obj.setId(id);
								obj.setEnquiryNo(enquiryNo);
								obj.setEnquiryFor(enquiryFor);
								obj.setNextFDate(nextFDate);
								obj.setVisitDate(visitDate);
								obj.setFinalDate(finalDate);
								obj.setStatus(status);
								obj.setRemark(remark);
								obj.setInsertBy(insertBy);
								obj.setResponse(response);
								enquiryFollowupsItems.add(obj);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "There is some problem.Please try again later!", Toast.LENGTH_SHORT).show();
					}
					
					// The list and the no-result text are shown alternately: one or more items
					// show the list, zero shows the message.
					if(enquiryFollowupsItems.size() > 0) {
						txt_no_result_found.setVisibility(View.GONE);
						lv_followups.setVisibility(View.VISIBLE); 					
					} else {
						txt_no_result_found.setVisibility(View.VISIBLE);
						lv_followups.setVisibility(View.GONE); 
					}
	
					// A new adapter is set after every response instead of notifying the old one.
					// It reads enquiryFollowupsItems directly, so the rows match the list as
					// rebuilt above.
					followupsAdapter adapter = new followupsAdapter(mContext);
					lv_followups.setAdapter(adapter);
					
					// The dialog is dismissed last, after the new rows are in place, and only if
					// onPause has not already cleared it.
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
						mDialog = null;
					}
				}
			});
		}
	};

	private void getEnquiryFollowups() {
		String url;
		ArrayList<serverKeyValue> params;

		// Without a connection it returns before showing a dialog, so the list keeps whatever it
		// showed before.
		if (!connectionManager.checkInternetConnection(mContext)) {
			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
			return;
		}

		// The enquiry number is a path segment. If the number were "E7", the request would go to
		// the follow-ups API followed by "/E7".
		url = serverApis.GET_ENQUIRYFOLLOWUPS_API + "/" + sEnquiryNo;
		params = new ArrayList<serverKeyValue>();

		// A new dialog is created for every fetch, including each one triggered by onRestart.
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("Fetching...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();

		serverThread mThread = new serverThread(url, params, false, mFollowupsListener);
		mThread.execute();
	}

	/**
	 * Holds no data of its own. getCount and getView index straight into the outer
	 * enquiryFollowupsItems, so the list must not change without a new adapter being set.
	 */
	public class followupsAdapter extends BaseAdapter {
		private Activity activity;

		public followupsAdapter(Activity a) {
			activity = a;
		}

		public int getCount() {
			return enquiryFollowupsItems.size();
		}

		/**
		 * Returns the position as an Integer, not the follow-up item; getView reads the items from
		 * the list by position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when no recycled view is offered. Its child views and
			// typefaces are set once and cached in the tag, and reused rows just fetch the holder.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.view_enquiry_followups, null);

				holder = new ViewHolder();
				holder.txt_enquiry_for = (TextView) convertView.findViewById(R.id.txt_enquiry_for);
				holder.txt_next_fdate = (TextView) convertView.findViewById(R.id.txt_next_fdate);
				holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);

				holder.txt_enquiry_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
				holder.txt_next_fdate.setTypeface(fontManager.getTypeFaceHelveticaLight());
				holder.txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txt_enquiry_for.setText(enquiryFollowupsItems.get(position).getEnquiryFor());
			// The stored next-follow-up date is shown after a fixed "Next Followup - " label.
			holder.txt_next_fdate.setText("Next Followup - " + enquiryFollowupsItems.get(position).getNextFDate());
			holder.txt_status.setText(enquiryFollowupsItems.get(position).getStatus());
			
			return convertView;
		}

		/**
		 * Caches the looked-up row views so findViewById runs once per inflated row.
		 */
		public class ViewHolder {
			public TextView txt_enquiry_for;
			public TextView txt_next_fdate;
			public TextView txt_visit_date;
			public TextView txt_final_date;
			public TextView txt_status;
			public TextView txt_remark;
			public TextView txt_insert_by;
			public TextView txt_response;
		}
	}
}
