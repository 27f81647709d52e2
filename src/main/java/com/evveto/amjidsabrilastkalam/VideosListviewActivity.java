/*
 * Shows a list of videos loaded from the Parse table "Video", with a banner ad and, on about half
 * of the launches, an interstitial ad. onCreate first checks for a network and falls back to
 * MainActivity without one, then starts RemoteDataTask. That task shows a progress dialog, queries
 * Parse off the main thread into naatsList as Data items, then on the main thread binds that list
 * to a VideoListViewAdapter and dismisses the dialog. The dialog field is shared with onDestroy,
 * which dismisses it if the activity goes away first.
 */
package com.evveto.amjidsabrilastkalam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VideosListviewActivity extends Activity {
    private static final String LOG_TAG = "Interstitial";
    VideoListViewAdapter adapter;
    ListView listview;
    ProgressDialog mProgressDialog;
    List<ParseObject> videoObjects;
    private List<Data> naatsList = null;
    public static ArrayList<HashMap<String, String>> videosListHashMap = new ArrayList<>();
    String table = "Video";
    String column = "name";
    String sort = "name";
    String url = "url";
    String img = "image";
    private InterstitialAd interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_main);
        // Without a network, the activity hands off to MainActivity and finishes; the return keeps
        // the ads and the Parse query from starting.
        if (!isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), "Make Sure Internet is connected", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // On a first run the id fetch is still pending when this returns, so the value is empty
        // and the placeholder unit below is used; the saved id takes effect on a later launch.
        String adUnitId = new Utils().get(getApplicationContext());
        // Show an interstitial roughly half of the time
        if (new Random().nextInt(2) == 1) {
            this.interstitial = new InterstitialAd(this);
            // Exactly one of the two checks below matches, so the unit id is set once before
            // loading.
            if (adUnitId.contentEquals("")) {
                this.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            }
            if (!adUnitId.contentEquals("")) {
                this.interstitial.setAdUnitId(adUnitId);
            }
            this.interstitial.loadAd(adRequest);
            // The interstitial is shown as soon as it loads, without waiting for the list to fill.
            this.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(VideosListviewActivity.LOG_TAG, "onAdLoaded");
                    if (VideosListviewActivity.this.interstitial.isLoaded()) {
                        VideosListviewActivity.this.interstitial.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(VideosListviewActivity.LOG_TAG, "Error Code : " + errorCode);
                }
            });
        }
        // The list is static, so it is cleared to drop entries kept from an earlier instance.
        videosListHashMap.clear();
        new RemoteDataTask().execute();
    }

    @Override
    protected void onDestroy() {
        // The task may still be running, so its dialog is dismissed here rather than left attached
        // to a destroyed window.
        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network reported by the system counts as connected here.
        if (cm.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }

    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            VideosListviewActivity.this.mProgressDialog = new ProgressDialog(VideosListviewActivity.this);
            VideosListviewActivity.this.mProgressDialog.setTitle("Loading Data");
            VideosListviewActivity.this.mProgressDialog.setMessage("Wait while data is retrieved");
            VideosListviewActivity.this.mProgressDialog.setIndeterminate(false);
            VideosListviewActivity.this.mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh list is built on each run; if the query fails it stays empty, and
            // onPostExecute still binds it.
            VideosListviewActivity.this.naatsList = new ArrayList<>();
            try {
                ParseQuery<ParseObject> query = new ParseQuery<>(VideosListviewActivity.this.table);
                // At most 300 rows are fetched, sorted ascending by the name column.
                query.setLimit(300);
                query.orderByAscending(VideosListviewActivity.this.sort);
                VideosListviewActivity.this.videoObjects = query.find();
                int i = 0;
                for (ParseObject vid : VideosListviewActivity.this.videoObjects) {
                    ParseFile imageFile = (ParseFile) vid.get(VideosListviewActivity.this.img);
                    // The counter rises for every row, even one without a name, so rows A, (no
                    // name), C are labelled "1. A" and "3. C".
                    i++;
                    Data video = new Data();
                    if (vid.get(VideosListviewActivity.this.column) != null) {
                        video.setName(i + ". " + vid.get(VideosListviewActivity.this.column));
                    }
                    if (vid.get(VideosListviewActivity.this.url) != null) {
                        video.setUrl((String) vid.get(VideosListviewActivity.this.url));
                    }
                    if (imageFile != null) {
                        video.setImage(imageFile.getUrl());
                    } else {
                        // Rows with no image file get an empty image string.
                        video.setImage("");
                    }
                    VideosListviewActivity.this.naatsList.add(video);
                }
                return null;
            } catch (ParseException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // The network message takes precedence over the load error; in either case the list is
            // still bound and the dialog dismissed.
            if (!VideosListviewActivity.this.isNetworkConnected()) {
                Toast.makeText(VideosListviewActivity.this.getApplicationContext(), "Make Sure Internet is connected", Toast.LENGTH_LONG).show();
            } else if (VideosListviewActivity.this.videoObjects == null) {
                Toast.makeText(VideosListviewActivity.this.getApplicationContext(), "Could not load the videos", Toast.LENGTH_LONG).show();
            }
            VideosListviewActivity.this.listview = VideosListviewActivity.this.findViewById(R.id.listview);
            VideosListviewActivity.this.adapter = new VideoListViewAdapter(VideosListviewActivity.this, VideosListviewActivity.this.naatsList);
            VideosListviewActivity.this.listview.setAdapter(VideosListviewActivity.this.adapter);
            VideosListviewActivity.this.mProgressDialog.dismiss();
        }
    }
}
