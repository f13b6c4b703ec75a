/*
 * Shows the picture whose URL was left in BaseURL.voteperson_urlfoto, loading it full screen with
 * Picasso, which fetches it asynchronously.
 */
package com.nortetec.genukreatif;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        ImageView image = findViewById(R.id.image);
        Picasso.with(getApplicationContext()).load(BaseURL.voteperson_urlfoto).into(image);
    }
}
