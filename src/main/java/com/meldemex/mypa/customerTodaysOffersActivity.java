package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.offerItem;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows today's offers as a list of images fetched from the server. The list is loaded once, from
 * onCreate, and nothing on this screen reloads it.
 */
public class customerTodaysOffersActivity extends AppCompatActivity
{
    /* Activity */
    private Activity mContext;

    /* Layout */
    private TextView txt_title;
    private RecyclerView rv_offers;
    private RecyclerView.LayoutManager mLayoutManager;

    /* Data */
    private ArrayList<offerItem> offerItems = new ArrayList<>();

    /* Dialog */
    private ProgressDialog mDialog;

    /*  Lifecycle
    ************************************************** */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_offers);

        mContext = this;

        topBarViews();
        footerViews();
        initViews();

        // The recycler view and its layout manager must already exist here, because the result
        // listener sets the adapter on rv_offers.
        getAllOffersThread();
    }

    /*  Layout
    ************************************************** */

    private void topBarViews()
    {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        ImageView img_home = (ImageView)findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try
        {
            String sName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String sMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");

            // No locale is given, so the short month name follows the device's default locale. The
            // pattern gives a two-digit day, a short month name and a four-digit year.
            DateFormat format = new SimpleDateFormat("dd-MMM-yyyy");

            String currentDateandTime = format.format(Calendar.getInstance().getTime());
            System.out.println("today Date is===="+currentDateandTime);

            txt_name.setText(sName);
            txt_mobile.setText(sMobile);
            txt_date.setText(""+currentDateandTime);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Home only closes this screen and returns to the activity below it.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void footerViews()
    {
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An empty call-center string leaves the button doing nothing. ACTION_DIAL opens
                // the dialer with the number filled in and needs no call permission. The catch
                // covers devices with no app to handle it.
                String sNumber = getResources().getString(R.string.txt_call_center);
                if(sNumber.length() > 0)
                {
                    try
                    {
                        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sNumber));
                        startActivity(call);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews()
    {
        txt_title = (TextView) findViewById(R.id.txt_title);

        mLayoutManager = new LinearLayoutManager(mContext);
        rv_offers = (RecyclerView) findViewById(R.id.rv_offers);
        rv_offers.setLayoutManager(mLayoutManager);

        setupFont();
    }

    private void setupFont()
    {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    /*   Get all offers thread
     *
     * ************************************************** */
    private void getAllOffersThread()
    {
        // Without a connection only a toast is shown. No dialog, no request and no adapter follow,
        // so the list stays blank.
        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            ArrayList<serverKeyValue> parameterList = new ArrayList<>();

            /* Show progress dialog */
            mDialog = new ProgressDialog(mContext);
            // Touches outside do not dismiss the dialog. On a response it is dismissed by the
            // result listener.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            // The offers request carries no parameters.
            new serverThread(serverApis.GET_ALL_OFFERS_API, parameterList, false, mResultListener).execute();
        }
    }

    /*   Listener
     *
     * ************************************************** */
    serverResultListener mResultListener = new serverResultListener()
    {
        @Override
        public void onComplete(final String result)
        {
            // The result is handled on the main looper, so the dialog and recycler view are
            // touched only on the main thread, whatever thread delivers it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                public void run()
                {
                    /* Hide progress dialog */
                    if (mDialog != null && mDialog.isShowing())
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }


                    System.out.println("result+++++" + result);

                    // Clearing first makes each result replace the list rather than append to it.
                    offerItems.clear();

                    // A body is parsed only if its first and last characters are square brackets.
                    // Anything else, including null or empty, shows the error toast and leaves the
                    // current adapter in place.
                    if (result == null || result.length() <= 0 || !result.startsWith("[") || !result.endsWith("]"))
                    {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                    else
                        {
                        try
                        {
                            JSONArray jsonArray = new JSONArray(result);
                            // Each element must be an object. Its "Id", "ImagePath" and "Name"
                            // values are read through serverResponseParser.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id = serverResponseParser.getkeyValue_Str(object, "Id");
                                String imagePath = serverResponseParser.getkeyValue_Str(object, "ImagePath");
                                String name = serverResponseParser.getkeyValue_Str(object, "Name");

                                offerItem offer = new offerItem();
                                offer.setId(id);
                                offer.setImagePath(imagePath);
                                offer.setName(name);

                                offerItems.add(offer);
                            }
                        }
                        catch (JSONException e)
                        {
                            // If parsing stops partway, the items already added are kept and still
                            // shown below.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }

                        /* Custom adapter */
                        CustomAdapter mAdapter = new CustomAdapter(offerItems);
                        // A new adapter is set for every bracketed response, including an empty
                        // array. It shares the same list object as the activity field.
                        rv_offers.setAdapter(mAdapter);

                    }

                }
            });
        }
    };

    /*  Adapter class for show todays offers list
    ************************************************** */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder>
    {
        /**
         * Holds only the offer image. The id and name are not shown.
         */
        public class myViewHolder extends RecyclerView.ViewHolder
        {
            ImageView img_offer;
            public myViewHolder(View itemView)
            {
                super(itemView);
                img_offer = (ImageView)itemView.findViewById(R.id.img_offer);
            }
        }

        private ArrayList<offerItem> offerItems;
        public CustomAdapter(ArrayList<offerItem> data)
        {
            this.offerItems = data;
        }

        @Override
        public int getItemCount()
        {
            return offerItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflating with a null parent means the item root's XML layout parameters are not
            // applied.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_todays_offer, null);

            myViewHolder mViewHolder = new myViewHolder(itemView);
            return mViewHolder;
        }

        @Override
        public void onBindViewHolder(final myViewHolder holder, final int position)
        {
            // The image URL is the server base followed by the relative path from the response.
            String photoPath = serverApis.IMAGE_BASE_API+offerItems.get(position).getImagePath();
            System.out.println("Image==========="+photoPath);

            // An empty path cancels any pending load and clears the image. This way a recycled
            // holder neither keeps nor later receives a previous offer's picture.
            if(offerItems.get(position).getImagePath().length() > 0)
            {
                Picasso.with(mContext).load(photoPath).into(holder.img_offer);
            }
            else
            {
                Picasso.with(mContext).cancelRequest(holder.img_offer);
                holder.img_offer.setImageDrawable(null);
            }

        }
    }

}
