/*
 * Shows one member's point exchange history. The phone, name and date range arrive as intent
 * extras from the member list, and the name becomes the toolbar title. FetchMoviesAsyncTask
 * requests fetch_all_penukaran_rank.php with those values and fills the list with one row per
 * exchange: date, reward and points. A result code of 20 from a started activity relaunches this
 * screen with its original intent, which runs the fetch again.
 */
package com.nortetec.genukreatif;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nortetec.genukreatif.helper.HttpJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberRewardActivity extends AppCompatActivity {

    private ProgressDialog pDialog;
    Toolbar toolbar;
    private ListView movieListView;
    /**
     * Each successful fetch replaces this list as a whole, and populateMovieList then binds it.
     */
    private ArrayList<HashMap<String, String>> movieList = new ArrayList<>();

    // JSON Node names
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_DATA = "data";
    private static final String KEY_POINT = "point";
    private static final String KEY_REWARD = "reward";
    private static final String KEY_TGL = "tgl";
    int inetsuccess;

    String extraPhone;
    String extraNama;
    String paramPhone;
    String extradt1;
    String extradt2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_listing);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and these values go into the request
        // map as they are.
        extraPhone = intent.getStringExtra("EXTRA_PHONE");
        extraNama = intent.getStringExtra("EXTRA_NAMA");
        extradt1 = intent.getStringExtra("EXTRA_DT1");
        extradt2 = intent.getStringExtra("EXTRA_DT2");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(extraNama);

        movieListView = findViewById(R.id.movieList);
        new FetchMoviesAsyncTask().execute();

    }

    /**
     * Binds each row's tgl, reward and point strings to the three TextViews in list_item_point, in
     * that order.
     */
    private void populateMovieList() {

        SimpleAdapter adapter = new SimpleAdapter(
                MemberRewardActivity.this, movieList,
                R.layout.list_item_point, new String[]{KEY_TGL, KEY_REWARD, KEY_POINT}, new int[]{R.id.movieName,
                R.id.movieAddress, R.id.moviePoint});

        movieListView.setAdapter(adapter);

        movieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing and restarting with the same intent rebuilds the screen from the original
        // extras, so the history reloads for the same member and range.
        if (resultCode == 20) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Follows the member list loader: a progress dialog, a background GET, parsing into row maps,
     * then dismissal and rebinding on the main thread.
     */
    private class FetchMoviesAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(MemberRewardActivity.this);
            pDialog.setMessage("Loading data. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            Map<String, String> params = new HashMap<>();
            params.put("phone", extraPhone);
            params.put("dt1", extradt1);
            params.put("dt2", extradt2);

            HttpJsonParser jsonParser = new HttpJsonParser();
            JSONObject json = jsonParser.makeHttpRequest(BaseURL.BASE_URL + "fetch_all_penukaran_rank.php","GET",params);
            try{
                inetsuccess = json.getInt(KEY_SUCCESS);
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Only a success of 1 replaces movieList; otherwise the current rows stay and are
                // rebound.
                if (inetsuccess == 1) {
                    // If an entry lacks tgl, reward or point, getString throws and the list keeps
                    // the entries parsed before it.
                    movieList = new ArrayList<>();
                    // Getting Array of point exchanges
                    JSONArray pointtukar = json.getJSONArray(KEY_DATA);

                    // looping through All point exchanges
                    for (int i = 0; i < pointtukar.length(); i++) {
                        JSONObject movie = pointtukar.getJSONObject(i);

                        String tgl = movie.getString(KEY_TGL);
                        String reward = movie.getString(KEY_REWARD);
                        // Values are stored exactly as the server sends them, without the "Points
                        // : " prefix the member list adds.
                        String point = movie.getString(KEY_POINT);

                        // Adding each child node to HashMap key => value
                        HashMap<String, String> movielist = new HashMap<>();
                        movielist.put(KEY_TGL, tgl);
                        movielist.put(KEY_REWARD, reward);
                        movielist.put(KEY_POINT, point);
                        Log.d("Loop","OK");

                        // adding movie to movie list
                        movieList.add(movielist);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            // dismiss the dialog after loading the point exchanges
            pDialog.dismiss();
            // updating UI
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    populateMovieList();
                }
            });

        }
    }

}
