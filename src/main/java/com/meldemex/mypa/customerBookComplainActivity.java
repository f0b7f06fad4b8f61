/*
 * Lets a customer book a service complaint: it collects an address, state, city, area, problem
 * category, problem, model and remark, then sends them to the server and shows the complaint
 * number it gets back. onCreate seeds the customer id and location ids from the intent or
 * preferences, builds the views and stamps today's date. It then fetches the problems for the
 * preselected category and a master payload whose State, ProblemCategory and Models arrays fill
 * the pickers. Choosing a state fetches its cities, choosing a city fetches its areas, and
 * choosing a category refetches its problems; each response replaces the parallel id and name
 * arrays that the picker dialogs index. Submit checks the required fields in a fixed order before
 * posting, and every request shares the single mDialog field for its progress dialog.
 */
package com.meldemex.mypa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.serviceCategoryItem;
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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class customerBookComplainActivity extends AppCompatActivity
{
	/**
	 * Static handle to the live instance, set in onCreate. Dialog builders, toasts and progress
	 * dialogs in this class use it as their context.
	 */
	public static customerBookComplainActivity mContext;

	private TextView txt_title;

	/**
	 * Label views; setTypeface only changes their font.
	 */
	private TextView txt_address,txt_area,txt_city,txt_state,txt_problem_category,txt_comp_date,txt_comp_info,txt_model,txt_remark;
	/**
	 * Read-only displays of the current address, area, city and state. The pickers overwrite the
	 * last three as selections change.
	 */
	private TextView txt_address_value,txt_area_value,txt_city_value,txt_state_value;
	private EditText edt_address,edt_problem_category,edt_comp_date,edt_comp_info,edt_model,edt_remarks;
	private Button btn_submit,btn_change_address,btn_change_area,btn_change_city,btn_change_state;

	/**
	 * Views of the confirmation panel, which becomes visible only after a successful booking.
	 */
	private TextView txt_complain_success,txt_comp_no_msg,txt_comp_no,txt_visit_msg;
	/**
	 * Only one of these two containers is visible at a time; a successful booking hides the form
	 * and shows the confirmation message.
	 */
	private LinearLayout view_container_booking,view_container_submission_msg;

	/**
	 * Holds edt_address; it is shown only after the change-address button is pressed.
	 */
	private RelativeLayout ly_address;


	/**
	 * One progress dialog is shared by every request. Each request that shows a dialog overwrites
	 * this reference, and each callback nulls it after dismissing it.
	 */
	private ProgressDialog mDialog;

	/**
	 * Problem names for the problem picker, refilled by each problem-by-category response. The
	 * chosen name itself becomes the submitted problem value.
	 */
	private String []problemName=null;
	/**
	 * Model names from the master payload's Models array; the chosen name is submitted as-is.
	 */
	private String []productName=null;

	/**
	 * Parallel arrays: index i of an id array belongs to index i of the matching name array (and,
	 * for areas, areaPincode). Each stays null until its response has been parsed.
	 */
	private String []problemCategoryId=null;
	private String []problemCategoryName=null;
	private String []cityId=null;
	private String []cityName=null;
	private String []areaId=null;
	private String []areaName=null;
	private String []areaPincode=null;
	private String []stateId=null;
	private String []stateName=null;

	/**
	 * Customer id sent as custid on submit.
	 */
	private String sCustomerId="";

	/**
	 * Profile values read from preferences, used only to seed the displayed address and location.
	 */
	private String sCustomerAddress="";
	private String sCustomerArea="";
	private String sCustomerCity="";
	private String sCustomerState="";

	/**
	 * Values submitted with the complaint. sCity and sArea hold ids, not names, and are seeded
	 * from the stored city and area ids.
	 */
	private String sProblemCategoryId="";
	private String sComplainInfo="";
	private String sAddress="";
	private String sArea="";
	private String sSelectedStateId="";
	private String sCity="";
	private String sPincode="";
	private String sComplainDate="";
	/**
	 * Complaint date in yyyy-MM-dd form for the server. It stays empty if setDate fails, and the
	 * cmpdate key is then left out.
	 */
	private String sServerDate="";
	private String sRemark="";
	private String sModel="";

	/**
	 * Category passed in by the caller; when present it preselects the problem category.
	 */
	private serviceCategoryItem itemObj=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_book_complain);

		mContext=customerBookComplainActivity.this;

		// Reads the caller's serviceCategoryItem extra, which may be absent; the null checks below
		// cover that case.
		itemObj=(serviceCategoryItem)getIntent().getSerializableExtra("serviceCategoryItem");


		// A customerId extra wins when present; otherwise the id stored in preferences is used.
		sCustomerId=getIntent().hasExtra("customerId") ? getIntent().getStringExtra("customerId") : PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
		sCustomerArea=PrefHelper.getString(PrefHelper.PREF_KEY_AREA, "");
		sCustomerAddress=PrefHelper.getString(PrefHelper.PREF_KEY_ADDRESS, "");
		sCustomerCity=PrefHelper.getString(PrefHelper.PREF_KEY_CITY, "");
		sCustomerState=PrefHelper.getString(PrefHelper.PREF_KEY_STATE, "");
		// State, city and area ids are taken from preferences so a customer who changes nothing
		// can still pass submit validation.
		sSelectedStateId=PrefHelper.getString(PrefHelper.PREF_KEY_STATE_ID, "");
		sCity=PrefHelper.getString(PrefHelper.PREF_KEY_CITY_ID, "");
		sArea=PrefHelper.getString(PrefHelper.PREF_KEY_AREA_ID, "");

		// Starts as the profile address. On submit it is replaced by the trimmed text of
		// edt_address, which is prefilled with the same value.
		sAddress=sCustomerAddress;

		// The category id is turned into a String so the length checks and URL building below can
		// treat it uniformly.
		if(itemObj!=null) sProblemCategoryId=""+itemObj.getId();

		topBarViews();
		footerViews();
		// initViews must run before setDate, because setDate writes into edt_comp_date, which
		// initViews looks up.
		initViews();

		setDate();

		// Called with false so no progress dialog is shown. This keeps the fetch from replacing
		// the dialog reference that the master request stores in mDialog. With no item passed in,
		// the category segment of the URL is empty.
		getProblemByCategoryThread(""+sProblemCategoryId,false);

		// Loads the state, problem category and model lists that the pickers read.
		bookComplainMasterThread();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The static handle is cleared only if it still points at this instance, so a newer
		// instance's handle survives when an older one is destroyed.
		if (mContext == this) mContext = null;
	}
	/**
	 * Fills the header with the stored name and mobile number plus today's date, and makes the
	 * home icon close this screen.
	 */
	private void topBarViews()
	{
		TextView txtName=(TextView)findViewById(R.id.txt_name);
		TextView txtMobile=(TextView)findViewById(R.id.txt_mobile);
		TextView txtDate=(TextView)findViewById(R.id.txt_date);
		ImageView imgHome=(ImageView)findViewById(R.id.img_home);

		txtName.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txtMobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txtDate.setTypeface(fontManager.getTypeFaceHelveticaLight());
		try
		{
			String mName= PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
			String mMobile=PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");
			// The MMM pattern renders the month as its abbreviated name in the default locale.
			String tDate=new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
			System.out.println("today Date is====" + tDate);
			txtName.setText(mName);
			txtMobile.setText(mMobile);
			txtDate.setText(""+tDate);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		imgHome.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishing only this activity returns the user to whatever screen lies beneath it
				// in the back stack.
				finish();
			}
		});

	}
	/**
	 * Applies fonts to the footer texts and wires the call icon to the dialer.
	 */
	private void footerViews()
	{
		TextView txtFacingProblem=(TextView)findViewById(R.id.txt_facing_problem);
		TextView txtCompanyName=(TextView)findViewById(R.id.txt_company_name);
		txtFacingProblem.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txtCompanyName.setTypeface(fontManager.getTypeFaceHelveticaLight());

		ImageView imgCall=(ImageView)findViewById(R.id.img_call);
		imgCall.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String sCallCenter=getResources().getString(R.string.txt_call_center);
				// Nothing happens when the call-center resource string is empty.
				if(sCallCenter.length()>0)
				{
					try
					{
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call, so no call permission is needed.
						Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sCallCenter));
						startActivity(callIntent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}


			}
		});
	}
	/**
	 * Looks up every view, shows the seeded values and installs all picker, change and submit
	 * listeners.
	 */
	private void initViews()
	{
		txt_title=(TextView)findViewById(R.id.txt_title);

		view_container_booking=(LinearLayout)findViewById(R.id.view_container_booking);
		view_container_submission_msg=(LinearLayout)findViewById(R.id.view_container_submission_msg);

		ly_address=(RelativeLayout)findViewById(R.id.ly_address);


		txt_address=(TextView)findViewById(R.id.txt_address);
		txt_address_value=(TextView)findViewById(R.id.txt_address_value);

		txt_area=(TextView)findViewById(R.id.txt_area);
		txt_area_value=(TextView)findViewById(R.id.txt_area_value);

		txt_city=(TextView)findViewById(R.id.txt_city);
		txt_city_value=(TextView)findViewById(R.id.txt_city_value);

		txt_state=(TextView)findViewById(R.id.txt_state);
		txt_state_value=(TextView)findViewById(R.id.txt_state_value);

		btn_change_address=(Button)findViewById(R.id.btn_change_address);
		btn_change_area=(Button)findViewById(R.id.btn_change_area);
		btn_change_city=(Button)findViewById(R.id.btn_change_city);
		btn_change_state=(Button)findViewById(R.id.btn_change_state);
		edt_address=(EditText)findViewById(R.id.edt_address);


		txt_problem_category=(TextView)findViewById(R.id.txt_problem_category);
		txt_comp_date=(TextView)findViewById(R.id.txt_comp_date);
		txt_comp_info=(TextView)findViewById(R.id.txt_comp_info);
		txt_model=(TextView)findViewById(R.id.txt_model);
		txt_remark=(TextView)findViewById(R.id.txt_remark);

		txt_complain_success=(TextView)findViewById(R.id.txt_complain_success);
		txt_comp_no_msg=(TextView)findViewById(R.id.txt_comp_no_msg);
		txt_comp_no=(TextView)findViewById(R.id.txt_comp_no);
		txt_visit_msg=(TextView)findViewById(R.id.txt_visit_msg);

		edt_problem_category=(EditText)findViewById(R.id.edt_problem_category);
		edt_comp_date=(EditText)findViewById(R.id.edt_comp_date);
		edt_comp_info=(EditText)findViewById(R.id.edt_comp_info);
		edt_model=(EditText)findViewById(R.id.edt_model);
		edt_remarks=(EditText)findViewById(R.id.edt_remarks);

		btn_submit=(Button)findViewById(R.id.btn_submit);

		txt_address_value.setText(sCustomerAddress);
		txt_area_value.setText(sCustomerArea);
		txt_city_value.setText(sCustomerCity);
		txt_state_value.setText(sCustomerState);
		edt_address.setText(sCustomerAddress);
		// With a category passed in, its name is shown as the preselected category.
		if(itemObj!=null) edt_problem_category.setText(""+itemObj.getName());



		edt_problem_category.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Select Problem Category");
				// Lists the names parsed by problemCategoryJSON; the tapped position also indexes
				// problemCategoryId.
				builder.setItems(problemCategoryName, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int position)
					{
						edt_problem_category.setText(problemCategoryName[position]);
						sProblemCategoryId=problemCategoryId[position];
						// The old problems no longer apply. The problem list is emptied and the
						// chosen problem cleared, so submit fails with "Please select problem"
						// until a problem from the new list is picked.
						problemName=new String[] {};
						sComplainInfo="";
						edt_comp_info.setText("");
						// true shows a progress dialog while the new category's problems load.
						getProblemByCategoryThread(sProblemCategoryId,true);
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		edt_comp_info.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Select Problem");
				// Shows the names from the latest problem-by-category response.
				builder.setItems(problemName, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int position)
					{
						// The problem's display name itself is what gets submitted as the problem
						// value.
						sComplainInfo = problemName[position];
						edt_comp_info.setText(sComplainInfo);
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		edt_model.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Select Product");
				// Lists the model names from the master payload's Models array.
				builder.setItems(productName, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int position)
					{
						sModel = productName[position];
						edt_model.setText(sModel);
						dialog.dismiss();

					}
				});
				builder.create().show();

			}
		});
		btn_change_address.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Swaps the read-only address text for the editable field. Because edt_address is
				// prefilled, an unchanged address is still submitted.
				ly_address.setVisibility(View.VISIBLE);
				txt_address_value.setVisibility(View.GONE);
				btn_change_address.setVisibility(View.GONE);
				edt_address.requestFocus();
			}
		});
		btn_change_state.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Select State");
				// Uses the state list from the master payload; position indexes stateId and
				// stateName together.
				builder.setItems(stateName, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int position)
					{
						sSelectedStateId=stateId[position];
						txt_state_value.setText(stateName[position]);
						// A new state voids the city and area choices. Their ids and the pincode
						// are cleared, so submit asks for City, then Area, until both are chosen
						// again.
						txt_city_value.setText("");
						txt_area_value.setText("");
						sCity="";
						sArea="";
						sPincode="";
						// Fetches the new state's cities into cityId and cityName.
						getCityThread(sSelectedStateId);
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		btn_change_city.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Select City");
				builder.setItems(cityName, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int position)
					{
						txt_city_value.setText(cityName[position]);
						// Area ids belong to a single city, so the area choice and the pincode are
						// reset.
						sCity=cityId[position];
						txt_area_value.setText("");
						sArea="";
						sPincode="";
						dialog.dismiss();
						// The area request needs both the state id and the new city id.
						getAreaThread(sSelectedStateId, sCity);
					}
				});
				builder.create().show();
			}
		});
		btn_change_area.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Select area");
				// Lists the areas from the last getAreaThread response; the three area arrays
				// share the same index.
				builder.setItems(areaName, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int position)
					{
						txt_area_value.setText(areaName[position]);
						sArea=areaId[position];
						// Keeps the pincode that sits at the same index as the chosen area.
						sPincode=areaPincode[position];
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		btn_submit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Remarks and address are read only at submit time, so any edits made up to the
				// press are included.
				sRemark=edt_remarks.getText().toString().trim();
				sAddress=edt_address.getText().toString().trim();
				// Checks run in a fixed order: address, state, city, area, category, then problem.
				// Only the first empty field gets a toast. For example, with an address but no
				// state id the user sees "Please select State", and the city is not checked. Model
				// and remark are optional.
				if(sAddress.length()==0)
				{
					Toast.makeText(mContext, "Please enter address", Toast.LENGTH_SHORT).show();
				}else
				if(sSelectedStateId.length()==0)
				{
					Toast.makeText(mContext, "Please select State", Toast.LENGTH_SHORT).show();
				}
				else
				if(sCity.length()==0)
				{
					Toast.makeText(mContext, "Please select City", Toast.LENGTH_SHORT).show();
				}
				else
				if(sArea.length()==0)
				{
					Toast.makeText(mContext, "Please select Area", Toast.LENGTH_SHORT).show();
				}
				else
				if(sProblemCategoryId.length()==0)
				{
					Toast.makeText(mContext, "Please select problem category", Toast.LENGTH_SHORT).show();
				}

				else
				if(sComplainInfo.length()==0)
				{
					Toast.makeText(mContext, "Please select problem", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Reached only when all six required values are non-empty.
					bookComplainThread();
				}
			}
		});
		// Runs last because it needs every view found above.
		setTypeface();
	}

	/**
	 * Bold for labels, the title and the complaint number; light for values, inputs and buttons.
	 */
	private void setTypeface()
	{
		txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_problem_category.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_comp_date.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_comp_info.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_model.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_remark.setTypeface(fontManager.getTypeFaceHelveticaBold());

		txt_complain_success.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_comp_no_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_comp_no.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_visit_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());

		edt_problem_category.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_comp_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_comp_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());

		btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());


		txt_address.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_address_value.setTypeface(fontManager.getTypeFaceHelveticaLight());

		txt_area.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_area_value.setTypeface(fontManager.getTypeFaceHelveticaLight());

		txt_city.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_city_value.setTypeface(fontManager.getTypeFaceHelveticaLight());

		txt_state.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_state_value.setTypeface(fontManager.getTypeFaceHelveticaLight());

		btn_change_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
		btn_change_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
		btn_change_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
		btn_change_state.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}



	/**
	 * Reads the clock once and writes the complaint date in two formats: dd-MM-yyyy for the field
	 * and yyyy-MM-dd for sServerDate. Because both come from the same Calendar reading, they
	 * always show the same day.
	 */
	private void setDate()
	{
		try
		{
			Calendar calender = Calendar.getInstance(TimeZone.getDefault());

			// display format and the format sent to the server
			SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");

			String current_date = displayFormat.format(calender.getTime());
			sServerDate = serverFormat.format(calender.getTime());
			edt_comp_date.setText(current_date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Sends an empty parameter list to the master API. With no connection it only shows a toast,
	 * and the pickers keep their null lists.
	 */
	private void bookComplainMasterThread()
	{
		if(!connectionManager.checkInternetConnection(getApplicationContext()))
		{
			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<serverKeyValue> mList=new ArrayList<serverKeyValue>();


		mDialog = new ProgressDialog(mContext);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("Please wait...");
		mDialog.show();
		new serverThread(serverApis.BOOK_COMPLAIN_MASTER_API,mList,false,mResultListener).execute();

	}
	/**
	 * Handles the master payload by posting its work to the main looper, so dialog dismissal and
	 * toasts run on the UI thread whatever thread onComplete arrives on.
	 */
	serverResultListener mResultListener=new serverResultListener()
	{

		@Override
		public void onComplete(final String result)
		{

			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				public void run()
				{

					if(mDialog!=null && mDialog.isShowing())
					{
						mDialog.dismiss();
						// The reference is cleared so later callbacks see no dialog left to
						// dismiss.
						mDialog=null;
					}
					System.out.println("place result+++++"+result);

					try
					{

						// Unlike the submit listener, this parses without first checking the
						// braces; a non-object result ends in the JSONException toast.
						JSONObject mRoot=new JSONObject(result);

						// Each parser catches its own JSONException. A missing array therefore
						// leaves only its own fields unchanged, and the parsers after it still
						// run.
						stateJSON(mRoot);
						problemCategoryJSON(mRoot);
						ProductNameJSON(mRoot);

					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(customerBookComplainActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(customerBookComplainActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
					}
				}
			});

		}
	};

	/**
	 * Rebuilds problemCategoryId and problemCategoryName from ProblemCategory, with equal lengths
	 * so one picker position fits both. A JSON error partway through leaves both arrays allocated
	 * but only partly filled.
	 */
	private void problemCategoryJSON(JSONObject mRoot)
	{
		System.out.println("category problem category");

		try
		{
			JSONArray mRootArray=mRoot.getJSONArray("ProblemCategory");
			problemCategoryId=new String[mRootArray.length()];
			problemCategoryName=new String[mRootArray.length()];

			for(int i=0;i<mRootArray.length();i++)
			{
				JSONObject mRootObj=mRootArray.getJSONObject(i);
				String sId=serverResponseParser.getkeyValue_Str(mRootObj, "Id");
				String sName=serverResponseParser.getkeyValue_Str(mRootObj, "Name");
				problemCategoryId[i]=sId;
				problemCategoryName[i]=sName;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Fills problemName from a Problems array. Each Id is read, but only the Name is kept.
	 */
	private void problemJSON(JSONObject mRoot)
	{
		System.out.println("category problem");

		try
		{
			JSONArray mRootArray=mRoot.getJSONArray("Problems");
			problemName=new String[mRootArray.length()];

			for(int i=0;i<mRootArray.length();i++)
			{
				JSONObject mRootObj=mRootArray.getJSONObject(i);
				String sId=serverResponseParser.getkeyValue_Str(mRootObj, "Id");
				String sName=serverResponseParser.getkeyValue_Str(mRootObj, "Name");
				problemName[i]=sName;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}


	/**
	 * Fills productName from Models; each Id is read, but only the Name is kept.
	 */
	private void ProductNameJSON(JSONObject mRoot)
	{
		System.out.println("category product");
		try
		{
			JSONArray mRootArray=mRoot.getJSONArray("Models");
			productName=new String[mRootArray.length()];
			for(int i=0;i<mRootArray.length();i++)
			{
				JSONObject mRootObj=mRootArray.getJSONObject(i);
				String sId=serverResponseParser.getkeyValue_Str(mRootObj, "Id");
				String sName=serverResponseParser.getkeyValue_Str(mRootObj, "Name");
				productName[i]=sName;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Rebuilds stateId and stateName from the State array, index for index.
	 */
	private void stateJSON(JSONObject mRoot)
	{
		System.out.println("category state");
		try
		{
			JSONArray mRootArray=mRoot.getJSONArray("State");
			stateId=new String[mRootArray.length()];
			stateName=new String[mRootArray.length()];
			for(int i=0;i<mRootArray.length();i++)
			{
				JSONObject mRootObj=mRootArray.getJSONObject(i);
				String sId=serverResponseParser.getkeyValue_Str(mRootObj, "Id");
				String sName=serverResponseParser.getkeyValue_Str(mRootObj, "Name");
				stateId[i]=sId;
				stateName[i]=sName;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds cityId and cityName from a City array inside an object.
	 */
	private void cityJSON(JSONObject mRoot)
	{
		System.out.println("category city");
		try
		{
			JSONArray mRootArray=mRoot.getJSONArray("City");
			cityId=new String[mRootArray.length()];
			cityName=new String[mRootArray.length()];
			for(int i=0;i<mRootArray.length();i++)
			{
				JSONObject mRootObj=mRootArray.getJSONObject(i);
				String sId=serverResponseParser.getkeyValue_Str(mRootObj, "Id");
				String sName=serverResponseParser.getkeyValue_Str(mRootObj, "Name");
				cityId[i]=sId;
				cityName[i]=sName;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds areaId and areaName from an Area array. Unlike getAreaThread, this leaves
	 * areaPincode unchanged.
	 */
	private void areaJSON(JSONObject mRoot)
	{
		System.out.println("category area");
		try
		{
			JSONArray mRootArray=mRoot.getJSONArray("Area");
			areaId=new String[mRootArray.length()];
			areaName=new String[mRootArray.length()];
			for(int i=0;i<mRootArray.length();i++)
			{
				JSONObject mRootObj=mRootArray.getJSONObject(i);
				String sId=serverResponseParser.getkeyValue_Str(mRootObj, "Id");
				String sName=serverResponseParser.getkeyValue_Str(mRootObj, "Name");
				areaId[i]=sId;
				areaName[i]=sName;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Loads every state through a Volley GET and replaces stateId and stateName. The dialog is
	 * shown before the request is queued and dismissed in both the success and error listeners.
	 */
	private void getStateThread()
	{
		if(!connectionManager.checkInternetConnection(mContext))
		{
			Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
			return;
		}
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("Please wait...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		StringRequest mRequest = new StringRequest(Request.Method.GET,serverApis.GET_ALL_STATE_API,new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if(mDialog!=null && mDialog.isShowing())
				{
					mDialog.dismiss();
					mDialog=null;
				}
				System.out.println("Response------------------------"+response);
				// Only a body that starts with "[" and ends with "]" is parsed; anything else,
				// including an empty body, gets the error toast and leaves the old arrays in
				// place.
				if(response!=null && response.length()>0 && response.startsWith("[") && response.endsWith("]"))
				{
					try
					{
						JSONArray mArray=new JSONArray(response);
						int length=mArray.length();
						stateId=new String[length];
						stateName=new String[length];
						for(int i=0;i<length;i++)
						{
							JSONObject mObj=mArray.getJSONObject(i);
							String sId=serverResponseParser.getkeyValue_Str(mObj, "Id");
							String sName=serverResponseParser.getkeyValue_Str(mObj, "Name");
							stateId[i]=sId;
							stateName[i]=sName;

						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
					}

				}
				else
				{
					Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(mDialog!=null && mDialog.isShowing())
				{
					mDialog.dismiss();
					mDialog=null;
				}

				Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
			}
		});
		RequestQueue mReq = BaseApplication.requestQueue;
		mReq.add(mRequest);
	}
	/**
	 * Loads the cities of one state. The URL is the base path, a slash and the state id; for
	 * example, state id 7 gives GET_CITY_BY_STATE_API/7.
	 */
	private void getCityThread(String sState)
	{
		if(!connectionManager.checkInternetConnection(mContext))
		{
			Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
			return;
		}
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("Please wait...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		String sUrl=serverApis.GET_CITY_BY_STATE_API + "/" + sState;
		StringRequest mRequest = new StringRequest(Request.Method.GET,sUrl,new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if(mDialog!=null && mDialog.isShowing())
				{
					mDialog.dismiss();
					mDialog=null;
				}
				System.out.println("Response------------------------"+response);
				if(response!=null && response.length()>0 && response.startsWith("[") && response.endsWith("]"))
				{
					try
					{
						JSONArray mArray=new JSONArray(response);
						int length=mArray.length();
						// The new arrays replace the old ones only after the body has passed the
						// bracket check, so a rejected response keeps the previous city list.
						cityId=new String[length];
						cityName=new String[length];
						for(int i=0;i<length;i++)
						{
							JSONObject mObj=mArray.getJSONObject(i);
							String sId=serverResponseParser.getkeyValue_Str(mObj, "Id");
							String sName=serverResponseParser.getkeyValue_Str(mObj, "Name");
							cityId[i]=sId;
							cityName[i]=sName;

						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
					}

				}
				else
				{
					Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(mDialog!=null && mDialog.isShowing())
				{
					mDialog.dismiss();
					mDialog=null;
				}
				Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
			}
		});
		RequestQueue mReq = BaseApplication.requestQueue;
		mReq.add(mRequest);
	}
	/**
	 * Loads the areas of a state and city. For example, state 7 and city 12 request
	 * GET_AREA_BY_CITY_AND_STATE_API/7/12.
	 */
	private void getAreaThread(String sState,String sCity)
	{
		if(!connectionManager.checkInternetConnection(mContext))
		{
			Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
			return;
		}
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("Please wait...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		String sUrl=serverApis.GET_AREA_BY_CITY_AND_STATE_API+"/"+sState+"/"+sCity;
		StringRequest mRequest = new StringRequest(Request.Method.GET,sUrl,new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if(mDialog!=null && mDialog.isShowing())
				{
					mDialog.dismiss();
					mDialog=null;
				}
				System.out.println("Response------------------------"+response);
				if(response!=null && response.length()>0 && response.startsWith("[") && response.endsWith("]"))
				{
					try
					{
						JSONArray mArray=new JSONArray(response);
						int length=mArray.length();
						areaId=new String[length];
						areaName=new String[length];
						// The pincode array is rebuilt along with the ids and names, so all three
						// share one index for the area picker.
						areaPincode=new String[length];
						for(int i=0;i<length;i++)
						{
							JSONObject mObj=mArray.getJSONObject(i);
							String sId=serverResponseParser.getkeyValue_Str(mObj, "Id");
							String sName=serverResponseParser.getkeyValue_Str(mObj, "Name");
							String sPincode=serverResponseParser.getkeyValue_Str(mObj, "Pincode");
							areaId[i]=sId;
							areaName[i]=sName;
							areaPincode[i]=sPincode;
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
					}

				}
				else
				{
					Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(mDialog!=null && mDialog.isShowing())
				{
					mDialog.dismiss();
					mDialog=null;
				}
				Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
			}
		});
		RequestQueue mReq = BaseApplication.requestQueue;
		mReq.add(mRequest);
	}

	/**
	 * Loads the problems of one category into problemName. isDialogShow is final because the
	 * anonymous listeners below capture it.
	 */
	private void getProblemByCategoryThread(String sCategory,final boolean isDialogShow)
	{
		if(!connectionManager.checkInternetConnection(mContext))
		{
			Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
			return;
		}
		if(isDialogShow)
		{
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("Please wait...");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		String sUrl=serverApis.GET_PROBLEM_BY_CATEGORY+"/"+sCategory;
		StringRequest mRequest = new StringRequest(Request.Method.GET,sUrl,new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// Dismissal is tied to the flag, so a silent fetch never closes a dialog that
				// another request stored in mDialog.
				if(isDialogShow && mDialog!=null && mDialog.isShowing())
				{
					mDialog.dismiss();
					mDialog=null;
				}
				System.out.println("Response------------------------"+response);
				if(response!=null && response.length()>0 && response.startsWith("[") && response.endsWith("]"))
				{
					try
					{
						JSONArray mArray=new JSONArray(response);
						// The array is sized from the response, so an empty JSON array leaves the
						// problem picker with no entries.
						problemName=new String[mArray.length()];
						for(int i=0;i<mArray.length();i++)
						{
							JSONObject mObj=mArray.getJSONObject(i);
							String sId=serverResponseParser.getkeyValue_Str(mObj, "Id");
							String sName=serverResponseParser.getkeyValue_Str(mObj, "Name");
							problemName[i]=sName;
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
					}

				}
				else
				{
					Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(isDialogShow && mDialog!=null && mDialog.isShowing())
				{
					mDialog.dismiss();
					mDialog=null;
				}
				Toast.makeText(customerBookComplainActivity.this, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
			}
		});
		RequestQueue mReq = BaseApplication.requestQueue;
		mReq.add(mRequest);
	}

	/**
	 * Builds the complaint parameters and sends them with the serverThread helper, with results
	 * going to mRegisterListener.
	 */
	private void bookComplainThread()
	{
		if(!connectionManager.checkInternetConnection(getApplicationContext()))
		{
			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<serverKeyValue> mList=new ArrayList<serverKeyValue>();
		// The seven required keys are always sent. state, city and area carry ids, and problem
		// carries the chosen problem name.
		mList.add(new serverKeyValue("custid", sCustomerId));
		mList.add(new serverKeyValue("category", sProblemCategoryId));
		mList.add(new serverKeyValue("problem", sComplainInfo));
		mList.add(new serverKeyValue("address", sAddress));
		mList.add(new serverKeyValue("area", sArea));
		mList.add(new serverKeyValue("city", sCity));
		mList.add(new serverKeyValue("state", sSelectedStateId));
		// Optional keys are added only when non-empty. A user who skips model and remarks sends
		// seven keys plus cmpdate.
		if(sServerDate.length()>0)
			mList.add(new serverKeyValue("cmpdate", sServerDate));
		if(sModel.length()>0)
			mList.add(new serverKeyValue("model", sModel));
		if(sRemark.length()>0)
			mList.add(new serverKeyValue("remark", sRemark));

		mDialog = new ProgressDialog(mContext);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("Please wait...");
		mDialog.show();
		new serverThread(serverApis.BOOK_COMPLAIN_API,mList,true,mRegisterListener).execute();

	}
	/**
	 * Handles the booking reply on the main looper. On success it swaps the form for the
	 * confirmation panel showing the complaint number.
	 */
	serverResultListener mRegisterListener=new serverResultListener()
	{

		@Override
		public void onComplete(final String result)
		{

			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				public void run()
				{
					System.out.println("CustomerBook result+++++"+result);
					System.out.println("result+++++"+result);
					// Only a body wrapped in braces is parsed; anything else, including null, gets
					// the error toast.
					if(result!=null && result.length()>0 && result.startsWith("{") && result.endsWith("}"))
					{
						try
						{
							JSONObject mRoot=new JSONObject(result);
							String mResStatus=serverResponseParser.getkeyValue_Str(mRoot, "Response");
							String mCompNo=serverResponseParser.getkeyValue_Str(mRoot, "CompNo");

							// Success needs Response equal to SUCCESS in any letter case and a
							// non-empty CompNo. For example, {"Response":"success","CompNo":"123"}
							// shows 123, while a SUCCESS reply with an empty CompNo gets the error
							// toast.
							if(mResStatus.length()>0 && mResStatus.equalsIgnoreCase("SUCCESS") && mCompNo.length()>0)
							{
								view_container_booking.setVisibility(View.GONE);
								view_container_submission_msg.setVisibility(View.VISIBLE);
								txt_comp_no.setText(""+mCompNo);
							}
							else
							{
								Toast.makeText(customerBookComplainActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							Toast.makeText(customerBookComplainActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
						}

					}
					else
					{
						Toast.makeText(customerBookComplainActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
					}

					// Dismissal runs after every branch above, so the dialog closes whatever the
					// outcome.
					if(mDialog!=null && mDialog.isShowing())
					{
						mDialog.dismiss();
						mDialog=null;
					}
				}
			});

		}
	};
}
