/*
 * Shows one page image at a time in a WebView, loaded from a remote URL built from a page number
 * and starting at BaseURL.lastpage. The bottom navigation steps the page number between 1 and 604
 * and reloads the image, and its bookmark item saves the current number to a private file. The
 * current page lives only in the page field as a decimal string.
 */
package com.nortetec.genukreatif;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class MushafActivity extends AppCompatActivity {

    /**
     * Kept as a string, compared as text for the bounds and parsed with Integer.parseInt for
     * stepping, so it must hold a plain integer such as "12".
     */
    String page;
    private WebView view;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mushaf);
        initNavigationBottom();
        view = findViewById(R.id.webView);
        view.setBackgroundColor(Color.TRANSPARENT);
        // Passing true also clears cached files on disk, so each start fetches the image again.
        view.clearCache(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setSupportZoom(true);
        // Wide viewport with overview mode zooms the page image out to fit the screen width, and
        // the zoom settings let the user zoom back in.
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebChromeClient(new WebChromeClient());
        page = BaseURL.lastpage;
        view.loadUrl("http://quran.ksu.edu.sa/ayat/safahat1/"+ page +".png");
    }

    private void initNavigationBottom() {
        BottomNavigationView navigationView = findViewById(R.id.nav_bottom);
        navigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.next :
                                // The bound is checked by string equality, so only "604" stops
                                // forward paging; stepping from "12" gives "13".
                                if (!page.equals("604")){
                                    page = String.valueOf(Integer.parseInt(page) + 1);
                                    view.loadUrl("http://quran.ksu.edu.sa/ayat/safahat1/"+ page +".png");
                                }else {
                                    Toast.makeText(MushafActivity.this,"This is the last page",Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case R.id.prev :
                                if (!page.equals("1")){
                                    page = String.valueOf(Integer.parseInt(page) - 1);
                                    view.loadUrl("http://quran.ksu.edu.sa/ayat/safahat1/"+ page +".png");
                                }else {
                                    Toast.makeText(MushafActivity.this,"This is the first page",Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case R.id.bookmark :
                                writeToFile("bookmark.txt",page);
                                Toast.makeText(MushafActivity.this,"Bookmark saved",Toast.LENGTH_SHORT).show();
                                return true;
                        }
                        return false;
                    }
                }
        );
    }

    /**
     * Writes data to the app's private storage under filename; MODE_PRIVATE overwrites the file,
     * so only the latest bookmark is kept. A failed write is only logged, and the caller still
     * shows its toast.
     */
    private void writeToFile(String filename, String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

}
