/*
 * Launcher screen: it inflates main_activity and wires the btnVideo button to start
 * VideosListviewActivity.
 */
package com.evveto.amjidsabrilastkalam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        findViewById(R.id.btnVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.this is needed as the Context, because a plain this inside the
                // anonymous listener is the listener itself.
                MainActivity.this.startActivity(new Intent(MainActivity.this, VideosListviewActivity.class));
            }
        });
    }
}
