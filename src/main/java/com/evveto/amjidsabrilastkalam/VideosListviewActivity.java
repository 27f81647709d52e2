package com.evveto.amjidsabrilastkalam;

import android.app.Activity;
import android.app.ProgressDialog;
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
    List<ParseObject> ob;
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
        if (!isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), "Make Sure Internet is connected", 1).show();
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            return;
        }
        getIntent();
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Utils u = new Utils();
        String p = u.get(getApplicationContext());
        Random r = new Random();
        int random = r.nextInt(2);
        // Show an interstitial roughly half of the time
        if (random == 1) {
            this.interstitial = new InterstitialAd(this);
            if (p.contentEquals("")) {
                this.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            }
            if (!p.contentEquals("")) {
                this.interstitial.setAdUnitId(p);
            }
            this.interstitial.loadAd(adRequest);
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
        videosListHashMap.clear();
        new RemoteDataTask().execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService("connectivity");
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
            VideosListviewActivity.this.naatsList = new ArrayList<>();
            try {
                ParseQuery<ParseObject> query = new ParseQuery<>(VideosListviewActivity.this.table);
                query.setLimit(300);
                query.orderByAscending(VideosListviewActivity.this.sort);
                VideosListviewActivity.this.ob = query.find();
                int i = 0;
                for (ParseObject vid : VideosListviewActivity.this.ob) {
                    ParseFile parse_image = (ParseFile) vid.get(VideosListviewActivity.this.img);
                    i++;
                    Data map = new Data();
                    if (vid.get(VideosListviewActivity.this.column) != null) {
                        map.setName(i + ". " + vid.get(VideosListviewActivity.this.column));
                    }
                    if (vid.get(VideosListviewActivity.this.url) != null) {
                        map.setUrl((String) vid.get(VideosListviewActivity.this.url));
                    }
                    if (parse_image != null) {
                        map.setImage(parse_image.getUrl());
                    } else {
                        map.setImage("");
                    }
                    VideosListviewActivity.this.naatsList.add(map);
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
            if (!VideosListviewActivity.this.isNetworkConnected()) {
                Toast.makeText(VideosListviewActivity.this.getApplicationContext(), "Make Sure Internet is connected", 1).show();
            } else if (VideosListviewActivity.this.ob == null) {
                Toast.makeText(VideosListviewActivity.this.getApplicationContext(), "Could not load the videos", 1).show();
            }
            VideosListviewActivity.this.listview = (ListView) VideosListviewActivity.this.findViewById(R.id.listview);
            VideosListviewActivity.this.adapter = new VideoListViewAdapter(VideosListviewActivity.this, VideosListviewActivity.this.naatsList);
            VideosListviewActivity.this.listview.setAdapter(VideosListviewActivity.this.adapter);
            VideosListviewActivity.this.mProgressDialog.dismiss();
        }
    }
}
