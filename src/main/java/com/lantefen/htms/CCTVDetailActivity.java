/*
 * Shows one traffic camera still, downloaded with Universal Image Loader from a URL built out of
 * the DESCRIPTION extra, and reloads it every 45 seconds while the screen is in the foreground.
 * Each successful load scales the bitmap to the screen width and schedules the next load through a
 * CountDownTimer. onPause and onResume cancel and restart that timer and use the paused flag.
 */
package com.lantefen.htms;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CCTVDetailActivity extends BaseActivity {

    /**
     * Static, so the width and the camera name are shared by every instance of this screen and are
     * set again in each onCreate.
     */
    private static int screenWidth = 0;
    private static String imageDesc = "";
    private ImageView mCctvImage_ImageView;
    private ProgressBar mCctc_ProgressBar;
    private CountDownTimer refreshTimer;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_details);

        configureToolbar();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        TextView name_textview = (TextView) findViewById(R.id.name_textview);
        mCctc_ProgressBar = (ProgressBar) findViewById(R.id.cctc_progressBar);
        mCctvImage_ImageView = (ImageView) findViewById(R.id.cctvImage_imageView);

        // The shown text keeps the full description, and the camera code is built from it: "CCTV7"
        // becomes "7", then "007", then "Cam007".
        imageDesc = getIntent().getExtras().getString("DESCRIPTION");

        name_textview.setText(imageDesc);
        imageDesc = imageDesc.replace("CCTV", "");
        imageDesc = formatCCTVName(imageDesc);
        imageDesc = "Cam" + imageDesc;

        loadImage();
    }

    private void loadImage() {
        mCctc_ProgressBar.setVisibility(View.VISIBLE);
        // The camera code is both folder and file name, e.g. Cam007/Cam007.jpg. A null bitmap
        // shows the placeholder, schedules no further refresh and leaves the progress bar visible.
        ImageLoader.getInstance().loadImage("http://traffic-cams.example:8085/" + imageDesc + "/" + imageDesc + ".jpg", new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    scaleImage(loadedImage);
                    mCctc_ProgressBar.setVisibility(View.GONE);
                    refreshImage();
                } else {
                    mCctvImage_ImageView.setImageResource(R.drawable.cctv_placeholder);
                }

                mCctvImage_ImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void refreshImage(){
        // On the first call refreshTimer is null, and the empty catch absorbs that failure.
        try {
            refreshTimer.cancel();
        } catch (Exception e) {
        }

        // The 5 s ticks do nothing; only the end of the 45 s run matters, when the picture is
        // reloaded.
        refreshTimer = new CountDownTimer(45000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                loadImage();
            }
        };
        // A picture that arrives while the screen is paused leaves the start to onResume
        if (!paused) {
            refreshTimer.start();
        }
    }

    private void configureToolbar() {
        Toolbar mainToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mainToolbar != null) {
            setSupportActionBar(mainToolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.cctv));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Left-pads with zeros to three characters: "7" gives "007" and "12" gives "012". For input of
     * three or more characters the loop bound is zero or negative, so the text comes back
     * unchanged.
     */
    public String formatCCTVName(String data){

        String formattedData = data;
        int currentLength = formattedData.length();

        String header = "";

        if (currentLength!=3){
            for(int i=0;i<3- currentLength;i++){
                header+="0";
            }
        }

        formattedData = header+formattedData;
        return formattedData;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Returns true for every item, so no menu item is passed on as unhandled.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (refreshTimer != null) {
            // start() on a CountDownTimer begins the full 45 s again, not from where onPause
            // stopped it.
            refreshTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }


    private void scaleImage(Bitmap cctvImage){

        Drawable drawing = mCctvImage_ImageView.getDrawable();
        // When the ImageView holds no drawable, nothing is scaled or set and the view keeps its
        // current content.
        if (drawing == null) {
            return;
        }
        int srcWidth = cctvImage.getWidth();
        int srcHeight = cctvImage.getHeight();
        int boundWidth = screenWidth - dpToPx(50);

        // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your
        // bounding box AND either x/y axis touches it.
        float xScale = ((float) boundWidth) / srcWidth;
        // Both factors use boundWidth, so the box is a square. On a 1080 px screen at density 3,
        // boundWidth is 1080 − 150 = 930, and a 1280×720 picture gives 0.727 and 1.292, so it is
        // scaled to about 930×523.
        float yScale = ((float) boundWidth) / srcHeight;

        float scaleFactor = (xScale <= yScale) ? xScale : yScale;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);

        // Create a new bitmap and convert it to a format understood by the ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(cctvImage, 0, 0, srcWidth, srcHeight, matrix, true);
        int width = scaledBitmap.getWidth();
        int height = scaledBitmap.getHeight();
        // Apply the scaled bitmap
        mCctvImage_ImageView.setImageBitmap(scaledBitmap);
        // Now change ImageView's dimensions to match the scaled image
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCctvImage_ImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        mCctvImage_ImageView.setLayoutParams(params);
        Log.i("Test","done");
    }

    private int dpToPx(int dp)
    {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // For example, 50 dp at density 2.0 gives 100 px.
        return Math.round(dp * density);
    }
}
