/*
 * Lets the user draw a signature and, on Save, writes it as a JPEG into a MyPa folder under
 * external storage, stores that file's absolute path through PrefHelper and closes the screen. The
 * stored path is set to empty when the screen is created, so leaving by Back or after a failed
 * save leaves it empty. A save first passes checkPermission, then createDirectory sets rootFile,
 * and the output file is built on rootFile. Clear wipes the canvas and Back closes without saving.
 */
package com.meldemex.mypa;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyanogen.signatureview.SignatureView;
import com.meldemex.mypa.util.PrefHelper;

import java.io.File;
import java.io.FileOutputStream;

public class SignatureActivity extends AppCompatActivity {

    private TextView txt_title;
    private LinearLayout ly_back;
    private LinearLayout ly_signature_btns;
    private LinearLayout ly_sign_clear, ly_sign_save;
    SignatureView signatureView;

    Context mContext;
    ProgressDialog progressDialog;
    boolean signed = false;
    /**
     * Built once, when the activity is constructed, from the external storage root;
     * createDirectory turns it into rootFile.
     */
    private String rootDir = Environment.getExternalStorageDirectory()
            + File.separator + "MyPa";
    /**
     * Stays null until createDirectory runs, so the save handler depends on that call coming
     * first.
     */
    File rootFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        mContext = this;
        // Runs before any save can happen, so a path from an earlier visit does not survive this
        // screen unless Save succeeds again.
        PrefHelper.setString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, "");
        initViews();
        signatureView = (SignatureView) findViewById(R.id.signature_view);
        signatureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    signed = true;
                }
                // Returning false leaves the event unconsumed, so SignatureView still handles it
                // and draws the stroke.
                return false;
            }
        });
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Signature");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ly_signature_btns = (LinearLayout) findViewById(R.id.ly_signature_btns);
        ly_sign_clear = (LinearLayout) findViewById(R.id.ly_sign_clear);
        ly_sign_save = (LinearLayout) findViewById(R.id.ly_sign_save);
        ly_signature_btns.setVisibility(View.VISIBLE);
        ly_sign_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView.clearCanvas();
            }
        });
        ly_sign_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the permission is missing, checkPermission has only raised the system
                // request, so this tap writes nothing and the user must tap Save again.
                if (checkPermission()) {
                    Bitmap signatureBitmap = signatureView.getSignatureBitmap();
                    // Names the file after the current epoch milliseconds; for example, 12345
                    // gives file_12345.jpg.
                    String fileName = "file_"+ System.currentTimeMillis()+".jpg";
                    // Must run before the next line because it assigns rootFile.
                    createDirectory();
                    File file = new File(rootFile, fileName);
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // Quality 90 is on the 0–100 JPEG scale.
                        signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        fos.close();
                        // The path is stored and the screen is finished only after compress and
                        // flush return without throwing; any exception, such as one from a missing
                        // directory, lands in the catch and the screen stays open.
                        PrefHelper.setString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, file.getAbsolutePath());
                        finish();
                    } catch (final Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * mkdir creates only the last folder, and its result is not checked; if the folder still does
     * not exist, opening the output stream throws and the save handler shows the failure toast.
     */
    private void createDirectory() {
        rootFile = new File(rootDir);
        System.out.println("directory exits=====" + rootFile.exists());
        if (!rootFile.exists()) {
            rootFile.mkdir();
            System.out.println("directory created=====");
        } else {
            System.out.println("videosd exists=====");
        }
        System.out.println("directory exits=====" + rootFile.exists());
    }

    /**
     * Below API 23 the manifest grant is enough, so true is returned at once; from API 23 on, a
     * missing WRITE_EXTERNAL_STORAGE grant starts a request with code 100 and returns false.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The cast holds because onCreate sets mContext to this activity.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }
}
