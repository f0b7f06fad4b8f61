/*
 * Searches warranty and AMC contracts within a date range and lists them. onCreate fills the
 * filters with defaults (the first and last day of the current month and the first type) and sends
 * a request at once. After that, the date and type pickers only change the shared fields
 * sServerFromDate, sServerToDate and sType, and Done sends them again. getAMCDetailThread starts
 * the request behind a progress dialog. On the main thread, mResultListener dismisses the dialog,
 * rebuilds contractItems from the JSON reply, and then either attaches a new contractsAdapter or
 * shows the no-result text. contractsAdapter reads contractItems on each call, and the list is
 * cleared and refilled only inside that main-thread runnable.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.amcItem;
import com.meldemex.mypa.model.customerItem;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adminAMCActivity extends AppCompatActivity {

    private Activity mContext;
    private TextView txt_title;
    private TextView txt_done;
    private LinearLayout ly_back;
    private RelativeLayout ly_from_date, ly_to_date, ly_type;
    private ListView lv_contracts;
    private TextView txt_no_result_found;
    private TextView txt_from_date, txt_from_date_value,
            txt_to_date, txt_to_date_value,
            txt_type, txt_type_value;
    private ProgressDialog mDialog;


    /**
     * Formats the dates sent to the server, year first; for example, day 5 of March becomes
     * yyyy-03-05 with the year filled in. The format is fixed to Locale.US.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Formats the dates shown in the filter fields, day first; for example, the same day shows as
     * 05-03-yyyy.
     */
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * The server-format dates and the type value sent with each request; they start empty and are
     * filled by setFieldValues before the first request.
     */
    private String sServerFromDate = "", sServerToDate = "";
    private String sType = "";
    /**
     * Parallel arrays: the label at index i is shown and the value at the same index is sent, so
     * choosing AMC (index 1) sends 2. Both arrays must keep the same length and order.
     */
    private String[] typeNameArr = new String[]{"In Warranty", "AMC"};
    private String[] typeValueArr = new String[]{"1", "2"};

    /**
     * Filled by mResultListener and read by contractsAdapter; it is cleared before every parse.
     */
    private ArrayList<amcItem> contractItems = new ArrayList<amcItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_amc_list);
        mContext = this;
        initViews();
        setFieldValues();
        // Runs after setFieldValues, so the first request carries the default month range and
        // type.
        getAMCDetailThread();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Search");
        txt_done = (TextView) findViewById(R.id.txt_done);
        txt_done.setVisibility(View.VISIBLE);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ly_from_date = (RelativeLayout) findViewById(R.id.ly_from_date);
        ly_to_date = (RelativeLayout) findViewById(R.id.ly_to_date);
        ly_type = (RelativeLayout) findViewById(R.id.ly_type);
        lv_contracts = (ListView) findViewById(R.id.lv_contracts);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        txt_from_date_value = (TextView) findViewById(R.id.txt_from_date_value);
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);
        txt_to_date_value = (TextView) findViewById(R.id.txt_to_date_value);
        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_type_value = (TextView) findViewById(R.id.txt_type_value);

        ly_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date already chosen.
                Calendar c = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                try {
                                    // Starts from now and overwrites year, month and day.
                                    // monthOfYear is zero-based like Calendar.MONTH, so it needs
                                    // no adjustment, and both formats drop the time of day.
                                    Calendar newDate = Calendar.getInstance();
                                    newDate.set(Calendar.YEAR, year);
                                    newDate.set(Calendar.MONTH, monthOfYear);
                                    newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    String selectedFromClientLocalDate = sdfLocal.format(newDate.getTime());

                                    // Only the field and label change here; the request goes out
                                    // when Done is tapped.
                                    sServerFromDate = sdfServer.format(newDate.getTime());
                                    txt_from_date_value.setText(selectedFromClientLocalDate);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        ly_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                try {
                                    Calendar newDate = Calendar.getInstance();
                                    newDate.set(Calendar.YEAR, year);
                                    newDate.set(Calendar.MONTH, monthOfYear);
                                    newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    String selectedToClientLocalDate = sdfLocal.format(newDate.getTime());

                                    // Works like the from date: the date is stored in server
                                    // format, shown in local format and sent on Done.
                                    sServerToDate = sdfServer.format(newDate.getTime());
                                    txt_to_date_value.setText(selectedToClientLocalDate);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        ly_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Type");
                final CharSequence[] items = typeNameArr;
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // item is the index of the tapped row in typeNameArr and picks the
                        // matching value from typeValueArr.
                        sType = typeValueArr[item];
                        txt_type_value.setText(typeNameArr[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever dates and type are held at the moment; the list is replaced when
                // the reply arrives.
                getAMCDetailThread();
            }
        });
        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_done.setTypeface(fontManager.getTypeFaceHelveticaBold());

        txt_from_date.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_from_date_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_to_date.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_to_date_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_type.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_type_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    private void setFieldValues() {
        try {
            // Both setters write the server fields as well as the labels, so the first request has
            // a full range.
            setFirstDate();
            setLastDate();
            // Defaults to index 0, In Warranty, which is sent as 1.
            txt_type_value.setText(typeNameArr[0]);
            sType = typeValueArr[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFirstDate() {
        try {
            Calendar c = Calendar.getInstance();
            // getActualMinimum of DATE is 1, so this moves to the first of the current month and
            // keeps the current time of day.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DATE));
            Date firstDate = c.getTime();
            String selectedFromClientLocalDate = sdfLocal.format(firstDate);
            sServerFromDate = sdfServer.format(firstDate);
            txt_from_date_value.setText(selectedFromClientLocalDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLastDate() {
        try {
            Calendar c = Calendar.getInstance();
            // getActualMaximum follows the current month: 31 for January, 30 for April, and 28 or
            // 29 for February.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DATE));
            Date toDate = c.getTime();
            String selectedToClientLocalDate = sdfLocal.format(toDate);
            sServerToDate = sdfServer.format(toDate);
            txt_to_date_value.setText(selectedToClientLocalDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All work is posted to the main looper, so view updates and changes to contractItems happen
     * on the main thread whatever thread calls onComplete.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The field is nulled after dismiss, so the next request makes a fresh dialog
                    // and this check will not dismiss the same one twice.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // The list is cleared before parsing, so a reply that fails to parse leaves it
                    // empty or holding only the entries read before the error. The size check
                    // below then picks the view.
                    contractItems.clear();
                    try {
                        // The reply must be a JSON array; anything else throws JSONException,
                        // shows the toast and adds no items.
                        JSONArray jArr = new JSONArray(result);
                        for (int i = 0; i < jArr.length(); i++) {
                            // Entries that are not JSON objects, such as null or numbers, are
                            // skipped instead of ending the loop.
                            if (jArr.optJSONObject(i) == null) {
                                continue;
                            }
                            JSONObject jObj = jArr.getJSONObject(i);
                            String modelName = serverResponseParser.getkeyValue_Str(jObj, "ModelName");
                            String renewDate = serverResponseParser.getkeyValue_Str(jObj, "RenewDate");
                            amcItem amcItem = new amcItem();
                            amcItem.setModelName(modelName);
                            amcItem.setRenewDate(renewDate);
                            customerItem customerItem = null;
                            // Customer is optional; when it is absent the item keeps a null
                            // customer, and the adapter shows a blank name, mobile and city.
                            if (jObj.optJSONObject("Customer") != null) {
                                JSONObject custJsonObj = jObj.getJSONObject("Customer");
                                String custName = serverResponseParser.getkeyValue_Str(custJsonObj, "Name");
                                String custMobile = serverResponseParser.getkeyValue_Str(custJsonObj, "Mobile");
                                String custCity = serverResponseParser.getkeyValue_Str(custJsonObj, "City");

                                customerItem = new customerItem();
                                customerItem.setName(custName);
                                customerItem.setMobile(custMobile);
                                customerItem.setCity(custCity);
                            }
                            amcItem.setCustomerItemObj(customerItem);
                            contractItems.add(amcItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                    // Any non-empty result shows the list with a new adapter; an empty array or a
                    // failed parse hides the list and shows the no-result text.
                    if (contractItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_contracts.setVisibility(View.VISIBLE);
                        contractsAdapter adapter = new contractsAdapter(mContext);
                        lv_contracts.setAdapter(adapter);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_contracts.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    private void getAMCDetailThread() {
        // Without a connection no dialog is shown and no request is sent, so the current list
        // stays as it is.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String serviceLink = serverApis.GET_CONTRACT_WARRANTY_API;
        ArrayList<serverKeyValue> kvList = new ArrayList<serverKeyValue>();
        // Sent under the keys type, from and to; on the first load these are 1 and the first and
        // last day of the month in yyyy-MM-dd.
        kvList.add(new serverKeyValue("type", "" + sType));
        kvList.add(new serverKeyValue("from", "" + sServerFromDate));
        kvList.add(new serverKeyValue("to", "" + sServerToDate));
        // An outside tap cannot dismiss the dialog; mResultListener closes it when the reply
        // arrives.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // mResultListener is passed here, and its onComplete fills the list.
        serverThread serverThread = new serverThread(serviceLink, kvList, true, mResultListener);
        serverThread.execute();
    }

    /**
     * Binds each contractItems entry to a view_contracts row and reuses rows through ViewHolder.
     */
    public class contractsAdapter extends BaseAdapter {
        private Activity activity;

        public contractsAdapter(Activity a) {
            activity = a;
        }

        @Override
        public int getCount() {
            // Reads the shared list on every call, so the count follows whatever the last reply
            // left.
            return contractItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // View lookups and typefaces are done only when a row is inflated; recycled rows reuse
            // the holder stored in the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.view_contracts, null);
                holder = new ViewHolder();
                holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
                holder.txt_mobile = (TextView) vi.findViewById(R.id.txt_mobile);
                holder.txt_city = (TextView) vi.findViewById(R.id.txt_city);
                holder.txt_model = (TextView) vi.findViewById(R.id.txt_model);
                holder.txt_renew_date = (TextView) vi.findViewById(R.id.txt_renew_date);
                holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_renew_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // Entries without a "Customer" object carry no customer item
            customerItem customer = contractItems.get(position).getCustomerItemObj();
            holder.txt_name.setText(customer != null ? "" + customer.getName() : "");
            holder.txt_mobile.setText(customer != null ? "" + customer.getMobile() : "");
            holder.txt_city.setText(customer != null ? "" + customer.getCity() : "");
            // Model and renew date are set on every bind, so a recycled row never keeps a previous
            // entry's values.
            holder.txt_model.setText("" + contractItems.get(position).getModelName());
            holder.txt_renew_date.setText("" + contractItems.get(position).getRenewDate());
            return vi;
        }

        /**
         * Caches the row's five TextViews so getView skips findViewById on recycled rows.
         */
        public class ViewHolder {
            public TextView txt_name;
            public TextView txt_mobile;
            public TextView txt_city;
            public TextView txt_model;
            public TextView txt_renew_date;
        }
    }
}
