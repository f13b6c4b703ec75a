/*
 * Displays one article from values held in BaseURL's static fields. Picasso loads the image from
 * article_image while bypassing its memory cache, and the title and description come from
 * article_title and article_desc, so these must be set before this activity starts.
 */
package com.nortetec.genukreatif;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ArticleActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        ImageView image = findViewById(R.id.image);
        TextView title = findViewById(R.id.tvTitle);
        TextView desc = findViewById(R.id.tvDesc);

        Picasso.with(getApplicationContext()).load(BaseURL.article_image).skipMemoryCache().into(image);
        title.setText(BaseURL.article_title);
        desc.setText(BaseURL.article_desc);


    }
}
