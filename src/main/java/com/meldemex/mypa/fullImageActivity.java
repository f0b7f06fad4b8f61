package com.meldemex.mypa;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows one image full screen from the "img" extra. With "isLocal" true the extra is read as a
 * file path, otherwise as a URL.
 */
public class fullImageActivity extends AppCompatActivity
{
    /* Activity */
    private Activity mContext;

    /*  Lifecycle
    ************************************************** */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        mContext = this;

        /* Get image path from intent */
        String photoPath = getIntent().getStringExtra("img");
        boolean isLocal = this.getIntent().getBooleanExtra("isLocal",false);

        TextView txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("");

        /* Back button */
        LinearLayout ly_back = (LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        ImageView img_user = (ImageView)findViewById(R.id.img_user);
        // A missing "img" extra leaves photoPath null. The resulting exception is caught, and the
        // image stays empty.
        try
        {
            if(photoPath.length() > 0)
            {
                if(isLocal)
                {
                    //Local path
                    File file = new File(photoPath);
                    // Invalidating first drops any memory-cached copy for this key, so an image
                    // replaced under the same path is loaded anew.
                    Picasso.with(mContext).invalidate(photoPath);
                    Picasso.with(mContext).load(file).into(img_user);
                }
                else
                {
                    //Server path
                    Picasso.with(mContext).invalidate(photoPath);
                    Picasso.with(mContext).load(photoPath).into(img_user);
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("photoPath exception is here======"+e);
        }
    }
}
