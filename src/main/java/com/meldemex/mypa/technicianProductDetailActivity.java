/*
 * Shows a single product using only the values passed in the launching intent, with no server
 * call. onCreate reads the product extras and a stored user id, then initViews fills in the name,
 * description, both prices and the image, which Picasso loads from the full URL received. The
 * discount label uses the same MRP and SP rule as the catalogue grid and is set only when the
 * discount is positive. setupFont applies the bold and light typefaces to the product fields and
 * to the order-confirmation texts.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class technicianProductDetailActivity extends AppCompatActivity {

    private TextView txt_title,txt_product_name,txt_product_description,txt_mrp_price,txt_sp_price,txt_description,txt_discount,txt_thanks,txt_msg,
            txt_order_no_msg,txt_order_no;
    private ImageView img_product;
    private LinearLayout ly_back,ly_order_successful,ly_product_detail;
    private Button btn_submit;
    private Activity mContext;
    private ProgressDialog mDialog;
    private String sUserId="";
    private String sProductId="";
    private String sProductName="";
    private String sProductDescription="";
    private String sMRPPrice="";
    private String sSPPrice="";
    private String sImagePath="";
    /**
     * Locale.US keeps '.' as the separator, so the formatted discount always parses back with
     * Float.valueOf.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_product_detail);
        mContext=this;
        // Falls back to an empty string when no id is stored in preferences.
        sUserId=PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");

        // Each extra falls back to an empty string when its key is absent; the keys mirror those
        // put by the catalogue card's click handler.
        Bundle bBundle=getIntent().getExtras();
        sProductId=bBundle.getString("productId","");
        sProductName=bBundle.getString("Name","");
        sProductDescription=bBundle.getString("Detail","");
        sMRPPrice=bBundle.getString("MRP","");
        sSPPrice=bBundle.getString("SP","");
        sImagePath=bBundle.getString("ImagePath","");

        System.out.println("productDetail userid==="+sUserId);
        System.out.println("productDetail sProductId==="+sProductId);

        initViews();
    }

    private void initViews()
    {
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText("Detail");

        ly_back=(LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly_order_successful=(LinearLayout)findViewById(R.id.ly_order_successful);
        ly_product_detail=(LinearLayout)findViewById(R.id.ly_product_detail);

        txt_product_name=(TextView)findViewById(R.id.txt_product_name);
        txt_product_description=(TextView)findViewById(R.id.txt_product_description);
        txt_sp_price=(TextView)findViewById(R.id.txt_sp_price);
        txt_mrp_price=(TextView)findViewById(R.id.txt_mrp_price);
        txt_description=(TextView)findViewById(R.id.txt_description);
        txt_discount=(TextView)findViewById(R.id.txt_discount);

        txt_thanks=(TextView)findViewById(R.id.txt_thanks);
        txt_msg=(TextView)findViewById(R.id.txt_msg);
        txt_order_no_msg=(TextView)findViewById(R.id.txt_order_no_msg);
        txt_order_no=(TextView)findViewById(R.id.txt_order_no);

        txt_product_name.setText(""+sProductName);
        txt_product_description.setText(""+sProductDescription);
        txt_mrp_price.setText("₹ "+sMRPPrice);
        txt_sp_price.setText("₹ "+sSPPrice);
        // Worked from the raw strings; for example MRP 500 and SP 400 give 20.0, shown as
        // "-20.0%".
        float discount=getDiscount(sMRPPrice,sSPPrice);
        // With no discount the label keeps whatever text the layout gives it, since this screen
        // fills its views only once.
        if(discount>0)
        {
            txt_discount.setText("-"+ discount+"%");
        }

        img_product=(ImageView)findViewById(R.id.img_product);
        // An empty URL skips Picasso, leaving the ImageView as the layout defines it.
        if (sImagePath.length()>0)
        {
            Picasso.with(mContext)
                    .load(sImagePath)
                    .placeholder(R.drawable.no_img_available)
                    .into(img_product);
        }

        setupFont();
    }
    private void setupFont()
    {
        txt_product_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_description.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_product_description.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_sp_price.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mrp_price.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_discount.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_thanks.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_order_no.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_order_no_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    // Percentage off the MRP, rounded to two decimals; 0 if there is no discount or a price can't be parsed
    private float getDiscount(String mrpPrice, String sellingPrice)
    {
        System.out.println("mrp string===="+mrpPrice);
        System.out.println("sellingPrice string===="+sellingPrice);
        float discount=0f;
        try {
            // A null string throws NullPointerException and an empty or non-numeric one
            // NumberFormatException; both are caught below and 0 is returned.
            float mrp=Float.parseFloat(mrpPrice);
            float priceSP=Float.parseFloat(sellingPrice);
            System.out.println("mrp float===="+mrp);
            System.out.println("sellingPrice float===="+priceSP);
            // When SP equals or exceeds MRP the calculation is skipped and the result stays 0.
            if (mrp>priceSP)
            {
                float sellingPercent=((priceSP/mrp)*100);
                System.out.println("if condition true in mrp value");
                // Example: MRP 250 and SP 199.99 give sellingPercent about 79.996; 100 minus that
                // is about 20.004, which "#.##" formats to "20" and which parses back to 20.0.
                discount=Float.valueOf(decimalFormat.format(100-sellingPercent));
            }

            System.out.println("discount===="+discount);

        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            System.out.println("numberecxpetion====");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("exception====");
        }
        System.out.println("discount final===="+discount);
        return discount;
    }
}
