/*
 * Reads a string stored under the key "id" in app-private preferences named after the package.
 * When none is stored, it requests the string over HTTP from a Base64-encoded address with the
 * package name appended. A non-empty reply is committed to those preferences, so the caller that
 * triggered the request gets an empty result and later calls on a fresh instance read the saved
 * value.
 */
package com.evveto.amjidsabrilastkalam;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class Utils {
    SharedPreferences.Editor editor;
    private AsyncHttpClient client;
    SharedPreferences sharedpreference;
    String PREFS_NAME = "";
    String id = "";
    String packageName;
    String url = "aHR0cDovL3Bha2lzdGFudXJkdW5ld3NwYXBlcnMuY29tL2FuZHJvaWQvc2Vjb25kP3A9";

    // Returns the cached id; if none is stored yet, starts an async fetch and returns the current (empty) value.
    public String get(Context c) {
        // The url field holds Base64 text; this replaces it with its decoded form before the
        // package name is appended.
        this.url = new String(Base64.decode(this.url, Base64.NO_PADDING));
        this.packageName = c.getPackageName();
        this.PREFS_NAME = this.packageName;
        this.sharedpreference = c.getSharedPreferences(this.PREFS_NAME, Context.MODE_PRIVATE);
        this.id = this.sharedpreference.getString("id", "");
        Log.e("response", "error1");
        if (this.id.length() <= 0) {
            Log.e("response", "error2");
            this.client = new AsyncHttpClient();
            // The package name is appended directly to the decoded base address as the last part
            // of the request.
            this.url += this.packageName;
            this.client.get(this.url, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        if (!response.equals("") && response != null) {
                            Utils.this.editor = Utils.this.sharedpreference.edit();
                            Utils.this.editor.putString("id", response);
                            Utils.this.editor.commit();
                            // Updating the field here does not change what get already returned;
                            // the stored copy is what later calls pick up.
                            Utils.this.id = response;
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable error) {
                }
            });
            return this.id;
        }
        return this.id;
    }
}
