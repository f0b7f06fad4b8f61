/*
 * Fetches the list of service categories from the server and shows each as a circular image with a
 * name in a three-column grid, opening a booking or complaint screen for the tapped category.
 * onCreate builds the top bar, footer and grid, then calls getServiceCategoryThread, which shows a
 * progress dialog and starts the GET_CATEGORY request. The server's reply reaches mResultListener,
 * which dismisses the dialog on the main thread, parses the JSON array into servicesCategoryArr
 * and attaches a new CustomAdapter over that list. servicesCategoryArr is the state shared by the
 * listener, onCreate and the adapter, and the static mContext holds this activity for toasts, the
 * dialog and image loading.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.productItem;
import com.meldemex.mypa.model.serviceCategoryItem;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.CircleTransformation;
import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class serviceCategory extends AppCompatActivity
{
    /**
     * Set in onCreate before any view setup, because the grid layout manager, the progress dialog,
     * Picasso and the toasts all take it as their context; the home button in other screens
     * follows the same static-reference pattern.
     */
    public static Activity mContext;
    private TextView txt_title;

    private RecyclerView rv_product_catlog;
    private ProgressDialog mDialog;
    private ArrayList<productItem> productItems = new ArrayList<>();
    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private String sCategoryId = "";
    /**
     * Holds the categories shown in the grid. The adapter keeps this same list object rather than
     * a copy, so clearing or refilling it changes what a bound adapter reports.
     */
    private ArrayList<serviceCategoryItem> servicesCategoryArr = new ArrayList<>();
    private ArrayList<String> keyArr = new ArrayList<>();
    private Object keyarr[] = null;
    /**
     * Receives the raw response text of the category request and turns it into grid rows.
     */
    serverResultListener mResultListener = new serverResultListener()
    {
        @Override
        public void onComplete(final String result)
        {
            // The UI work is posted to the main looper so it runs on the main thread whatever
            // thread onComplete is called on, since views, dialogs and toasts must only be touched
            // there.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                public void run()
                {
                    // Dismissed first so the spinner goes away on success and on every failure
                    // path alike; nulling it lets a later request create a fresh dialog.
                    if (mDialog != null && mDialog.isShowing())
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++"+result);
                    // Cleared before parsing so the grid shows only this response. If parsing
                    // fails part way, items added before the bad element stay in the list and are
                    // still shown.
                    servicesCategoryArr.clear();
                    // Only text shaped like a JSON array is parsed. For example
                    // "[{"Id":3,"Name":"Plumber","ImagePath":"p.png"}]" gives one row, while an
                    // empty reply, null or an object starting with "{" skips parsing and shows the
                    // error toast with an empty grid.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]"))
                    {
                        try
                        {
                            JSONArray mArray = new JSONArray(result);
                            for (int i = 0; i < mArray.length(); i++)
                            {
                                JSONObject jObject = mArray.getJSONObject(i);
                                // Each element must be a JSON object, or getJSONObject throws a
                                // JSONException and the error toast is shown. Fields are read
                                // through serverResponseParser by the key names Id, ImagePath and
                                // Name.
                                int Id = serverResponseParser.getkeyValue_Int(jObject, "Id");
                                String ImagePath = serverResponseParser.getkeyValue_Str(jObject, "ImagePath");
                                String Name = serverResponseParser.getkeyValue_Str(jObject, "Name");
                                servicesCategoryArr.add(new serviceCategoryItem(Id, ImagePath, Name));
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                    // A new adapter is attached even after a failure, so the grid always reflects
                    // the current list, which may be empty.
                    CustomAdapter customAdapter = new CustomAdapter(servicesCategoryArr);
                    rv_product_catlog.setAdapter(customAdapter);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before topBarViews, footerViews and initViews look up their
        // views, and mContext must be set before initViews builds the grid layout manager.
        setContentView(R.layout.activity_service_category);
        mContext = serviceCategory.this;
        topBarViews();
        footerViews();
        initViews();
        servicesCategoryArr.clear();
        getServiceCategoryThread();
    }

    /**
     * Appends a fixed set of 75 categories, each pairing a numeric id with a drawable resource id
     * and a display name. This uses the constructor whose second argument is an int resource id
     * rather than the image path string used when parsing the server reply.
     */
    private void serviceCategoryDetails()
    {
        servicesCategoryArr.add(new serviceCategoryItem(1, R.drawable.sc_account_and_income_tax, "Accounts and Income Tax Filling"));
        servicesCategoryArr.add(new serviceCategoryItem(44, R.drawable.sc_admission, "Admission"));
        servicesCategoryArr.add(new serviceCategoryItem(7, R.drawable.sc_astrology, "Astrology"));
        servicesCategoryArr.add(new serviceCategoryItem(37, R.drawable.sc_baby_sitter, "Baby Sitter"));
        servicesCategoryArr.add(new serviceCategoryItem(69, R.drawable.sc_bakery, "Bakery"));
        servicesCategoryArr.add(new serviceCategoryItem(10, R.drawable.sc_bookings, "Bookings"));
        servicesCategoryArr.add(new serviceCategoryItem(36, R.drawable.sc_boutique, "Boutique"));
        servicesCategoryArr.add(new serviceCategoryItem(48, R.drawable.sc_branding, "Branding"));
        servicesCategoryArr.add(new serviceCategoryItem(30, R.drawable.sc_brocker, "Brocker"));
        servicesCategoryArr.add(new serviceCategoryItem(33, R.drawable.sc_carrental, "Car Rental"));
        servicesCategoryArr.add(new serviceCategoryItem(5, R.drawable.sc_carservices, "Car Services"));
        servicesCategoryArr.add(new serviceCategoryItem(15, R.drawable.sc_carpenter, "Carpenter"));
        servicesCategoryArr.add(new serviceCategoryItem(12, R.drawable.sc_cartridges, "Cartridges"));
        servicesCategoryArr.add(new serviceCategoryItem(45, R.drawable.sc_caterer, "Caterer"));
        servicesCategoryArr.add(new serviceCategoryItem(74, R.drawable.sc_cctv, "CCTV"));
        servicesCategoryArr.add(new serviceCategoryItem(28, R.drawable.sc_choreographer, "Choreographer"));
        servicesCategoryArr.add(new serviceCategoryItem(4, R.drawable.sc_cleaners, "Cleaners"));
        servicesCategoryArr.add(new serviceCategoryItem(65, R.drawable.sc_consultancy, "Consultancy"));
        servicesCategoryArr.add(new serviceCategoryItem(62, R.drawable.sc_contentwriter, "Content Writer"));
        servicesCategoryArr.add(new serviceCategoryItem(24, R.drawable.sc_courierservice, "Courier Service"));
        servicesCategoryArr.add(new serviceCategoryItem(20, R.drawable.sc_decoration, "Decoration"));
        servicesCategoryArr.add(new serviceCategoryItem(47, R.drawable.sc_dentist, "Dentist"));
        servicesCategoryArr.add(new serviceCategoryItem(43, R.drawable.sc_dj, "DJ"));
        servicesCategoryArr.add(new serviceCategoryItem(21, R.drawable.sc_doctoroncall, "Doctor On Call"));
        servicesCategoryArr.add(new serviceCategoryItem(29, R.drawable.sc_drivers, "Drivers"));
        servicesCategoryArr.add(new serviceCategoryItem(39, R.drawable.sc_electrician, "Electrician"));
        servicesCategoryArr.add(new serviceCategoryItem(22, R.drawable.sc_events, "Events"));
        servicesCategoryArr.add(new serviceCategoryItem(34, R.drawable.sc_florist, "Florist"));
        servicesCategoryArr.add(new serviceCategoryItem(71, R.drawable.sc_gardener, "Gardener"));
        servicesCategoryArr.add(new serviceCategoryItem(42, R.drawable.sc_graphicdesigner, "Graphic Designer"));
        servicesCategoryArr.add(new serviceCategoryItem(14, R.drawable.sc_grooming, "Grooming"));
        servicesCategoryArr.add(new serviceCategoryItem(16, R.drawable.sc_gstfiling, "GST Filing"));
        servicesCategoryArr.add(new serviceCategoryItem(26, R.drawable.sc_gym, "Gym"));
        servicesCategoryArr.add(new serviceCategoryItem(68, R.drawable.sc_handmadechocolate, "Hand-Made Chocolate"));
        servicesCategoryArr.add(new serviceCategoryItem(60, R.drawable.sc_hennaart, "Henna Art"));
        servicesCategoryArr.add(new serviceCategoryItem(46, R.drawable.sc_hostelandpg, "Hostel and PG"));
        servicesCategoryArr.add(new serviceCategoryItem(50, R.drawable.sc_industrialproducts, "Industrial Products"));
        servicesCategoryArr.add(new serviceCategoryItem(27, R.drawable.sc_insurance, "Insurance"));
        servicesCategoryArr.add(new serviceCategoryItem(38, R.drawable.sc_interiordesigner, "Interior Designer"));
        servicesCategoryArr.add(new serviceCategoryItem(51, R.drawable.sc_internet, "Internet"));
        servicesCategoryArr.add(new serviceCategoryItem(52, R.drawable.sc_jewellery, "Jewellery"));
        servicesCategoryArr.add(new serviceCategoryItem(57, R.drawable.sc_laundry, "Laundry"));
        servicesCategoryArr.add(new serviceCategoryItem(59, R.drawable.sc_lawyer, "Lawyer"));
        servicesCategoryArr.add(new serviceCategoryItem(54, R.drawable.sc_liquor, "Liquor"));
        servicesCategoryArr.add(new serviceCategoryItem(49, R.drawable.sc_loan, "Loan"));
        servicesCategoryArr.add(new serviceCategoryItem(31, R.drawable.sc_maid, "Maid"));
        servicesCategoryArr.add(new serviceCategoryItem(23, R.drawable.sc_makeovers, "Make Overs"));
        servicesCategoryArr.add(new serviceCategoryItem(41, R.drawable.sc_marketing, "Marketing"));
        servicesCategoryArr.add(new serviceCategoryItem(55, R.drawable.sc_massage, "Massage"));
        servicesCategoryArr.add(new serviceCategoryItem(56, R.drawable.sc_milkman, "Milk Man"));
        servicesCategoryArr.add(new serviceCategoryItem(17, R.drawable.sc_mobilerepair, "Mobile Repair"));
        servicesCategoryArr.add(new serviceCategoryItem(66, R.drawable.sc_model, "Model"));
        servicesCategoryArr.add(new serviceCategoryItem(70, R.drawable.sc_nailart, "Nail Art"));
        servicesCategoryArr.add(new serviceCategoryItem(25, R.drawable.sc_nursing, "Nursing"));
        servicesCategoryArr.add(new serviceCategoryItem(64, R.drawable.sc_orchestra, "Orchestra"));
        servicesCategoryArr.add(new serviceCategoryItem(32, R.drawable.sc_packaging, "Packaging"));
        servicesCategoryArr.add(new serviceCategoryItem(9, R.drawable.sc_packersandmovers, "Packers & Movers"));
        servicesCategoryArr.add(new serviceCategoryItem(58, R.drawable.sc_painting, "Painting"));
        servicesCategoryArr.add(new serviceCategoryItem(2, R.drawable.sc_pestcontrol, "Pest Control"));
        servicesCategoryArr.add(new serviceCategoryItem(35, R.drawable.sc_pets, "Pets"));
        servicesCategoryArr.add(new serviceCategoryItem(19, R.drawable.sc_photoshoot, "Photoshoot"));
        servicesCategoryArr.add(new serviceCategoryItem(3, R.drawable.sc_plumber, "Plumber"));
        servicesCategoryArr.add(new serviceCategoryItem(75, R.drawable.sc_printing, "Printing"));
        servicesCategoryArr.add(new serviceCategoryItem(18, R.drawable.sc_privatetutors, "Private Tutors"));
        servicesCategoryArr.add(new serviceCategoryItem(6, R.drawable.sc_projectorrepair, "Projector Repair"));
        servicesCategoryArr.add(new serviceCategoryItem(13, R.drawable.sc_renovation, "Renovation"));
        servicesCategoryArr.add(new serviceCategoryItem(8, R.drawable.sc_salon, "Salon"));
        servicesCategoryArr.add(new serviceCategoryItem(53, R.drawable.sc_securityservices, "Security Services"));
        servicesCategoryArr.add(new serviceCategoryItem(73, R.drawable.sc_sheeshadelivery, "Sheesha Delivery"));
        servicesCategoryArr.add(new serviceCategoryItem(72, R.drawable.sc_tattooartist, "Tattoo Artist"));
        servicesCategoryArr.add(new serviceCategoryItem(11, R.drawable.sc_technician, "Technician"));
        servicesCategoryArr.add(new serviceCategoryItem(67, R.drawable.sc_videography, "Videography"));
        servicesCategoryArr.add(new serviceCategoryItem(63, R.drawable.sc_waterjarsupply, "Water Jar Supply"));
        servicesCategoryArr.add(new serviceCategoryItem(40, R.drawable.sc_websitedesigner, "Website Designer"));
        servicesCategoryArr.add(new serviceCategoryItem(61, R.drawable.sc_weddingcards, "Wedding Cards"));
    }

    /**
     * Shows the first entry of keyArr in a short toast. keyArr must hold at least one entry,
     * because get(0) throws on an empty list.
     */
    private void getAllKeys()
    {
        Toast.makeText(mContext, "" + keyArr.get(0), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the header with the saved user name and mobile number, today's date and a home button.
     */
    private void topBarViews()
    {
        TextView txt_name, txt_mobile, txt_date;
        ImageView img_home;
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_date = (TextView) findViewById(R.id.txt_date);
        img_home = (ImageView) findViewById(R.id.img_home);
        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        try
        {
            // Both values come from PrefHelper with an empty-string default, so a user with
            // nothing saved sees blank fields.
            String sUserName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String sMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");
            // SimpleDateFormat with only a pattern uses the device's default locale, so the text
            // is a two-digit day, the locale's short month name and a four-digit year joined by
            // hyphens.
            String sDisplayDate = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
            System.out.println("today Date is====" + sDisplayDate);
            txt_name.setText(sUserName);
            txt_mobile.setText(sMobile);
            txt_date.setText("" + sDisplayDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        img_home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Home closes the product category screens held in those classes' static mContext
                // fields and clears each reference so a later tap does not finish an already
                // closed activity, then closes this screen.
                if (productCategoryActivity.mContext != null)
                {
                    productCategoryActivity.mContext.finish();
                    productCategoryActivity.mContext = null;
                }
                if (technicianProductCategoryActivity.mContext != null)
                {
                    technicianProductCategoryActivity.mContext.finish();
                    technicianProductCategoryActivity.mContext = null;
                }
                finish();
            }
        });
    }

    /**
     * Sets fonts on the footer texts and makes the call icon open the dialer with the help number.
     */
    private void footerViews()
    {
        TextView txt_facing_problem, txt_company_name;
        ImageView img_call;

        txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        img_call = (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String sCallCenter = serviceCategory.this.getResources().getString(R.string.txt_call_center);
                {
                    // With an empty number no intent is sent.
                    if (sCallCenter.length() > 0)
                    {
                        try
                        {
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call, so no call permission is needed. The catch
                            // covers devices with no app that handles the intent.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sCallCenter));
                            startActivity(callIntent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the title and the grid, then applies fonts.
     */
    private void initViews()
    {
        txt_title = (TextView) findViewById(R.id.txt_title);
        rv_product_catlog = (RecyclerView) findViewById(R.id.rv_product_catlog);
        // Tells the RecyclerView that its own size does not change with the adapter's contents, so
        // item changes do not trigger a full relayout of the list's bounds.
        rv_product_catlog.setHasFixedSize(true);
        // Three columns, so for example seven categories fill two full rows and one cell of a
        // third.
        rv_product_catlog.setLayoutManager(new GridLayoutManager(mContext, 3));
        setupFont();
    }

    private void setupFont()
    {
    }

    /**
     * Starts the category request, or only warns when there is no connection.
     */
    private void getServiceCategoryThread()
    {
        // Without a connection the method returns before creating the dialog or setting an
        // adapter, so the grid stays empty and nothing later dismisses a dialog.
        if (!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<serverKeyValue> params = new ArrayList<>();
        // The dialog is shown before the request starts and is dismissed only in mResultListener.
        // Touching outside it does not close it, which keeps the user on this screen until the
        // reply arrives.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The parameter list is empty because the category request sends no arguments.
        new serverThread(serverApis.GET_CATEGORY, params, false, mResultListener).execute();
    }

    /**
     * Binds each serviceCategoryItem to a grid cell and opens the booking screen when a cell is
     * tapped.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder>
    {
        private ArrayList<serviceCategoryItem> categoryItems;

        public CustomAdapter(ArrayList<serviceCategoryItem> categoryItems)
        {
            // Stores the caller's list reference, so getItemCount follows any later change to that
            // list.
            this.categoryItems = categoryItems;
        }

        @Override
        public int getItemCount()
        {
            return categoryItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
            // With a null parent the row's root layout parameters from the XML are not applied
            // against the RecyclerView, so the grid layout manager's defaults size the cell.
            View myView = mLayoutInflater.inflate(R.layout.view_service_category, null);
            myViewHolder myViewHolder = new myViewHolder(myView);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position)
        {
            holder.txt_product_name.setText(categoryItems.get(position).getName());
            // For rows built from the server reply this is the relative ImagePath, joined to
            // IMAGE_BASE_API below.
            final String photoURL = categoryItems.get(position).getImagePath();
            try
            {
                // A non-empty path loads the image with a placeholder while it downloads and crops
                // it to a circle. A null path throws at length() and is caught, so binding still
                // reaches the tag and click listener.
                if (photoURL.length() > 0)
                {
                    System.out.println("photoURL IS HERE======" + serverApis.IMAGE_BASE_API + photoURL);
                    Picasso.with(mContext).load(serverApis.IMAGE_BASE_API + photoURL)
                            .placeholder(R.drawable.no_img_available)
                            .transform(new CircleTransformation())
                            .into(holder.img_product);
                }
                else
                {
                    // Cancelling stops an earlier load, started when this recycled holder showed
                    // another row, from arriving later and showing the wrong image. Clearing the
                    // drawable leaves the cell blank.
                    Picasso.with(mContext).cancelRequest(holder.img_product);
                    holder.img_product.setImageDrawable(null);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The item is stored on the view so the click handler reads the row it was last bound
            // to, instead of a captured position that can go stale after the list changes.
            holder.itemView.setTag(categoryItems.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    serviceCategoryItem mDetailsData = (serviceCategoryItem) v.getTag();
                    Intent mIntent = new Intent(mContext, customerBookComplainActivity.class);
                    // The item is passed whole under the key "serviceCategoryItem". Finishing this
                    // screen afterwards means Back from the booking screen does not return to the
                    // grid.
                    mIntent.putExtra("serviceCategoryItem", mDetailsData);
                    serviceCategory.this.startActivity(mIntent);
                    serviceCategory.this.finish();

                }
            });
        }

        /**
         * Looks up the image and name views once when a row is inflated, so binding does not
         * search the row again each time it is reused.
         */
        public class myViewHolder extends RecyclerView.ViewHolder
        {
            ImageView img_product;
            TextView txt_product_name;

            public myViewHolder(View itemView)
            {
                super(itemView);
                img_product = (ImageView) itemView.findViewById(R.id.img_product);
                txt_product_name = (TextView) itemView.findViewById(R.id.txt_product_name);
            }
        }
    }
}
