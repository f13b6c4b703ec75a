/*
 * Lists available rewards fetched from the server and opens a detail screen for the tapped one.
 * onCreate starts FetchMoviesAsyncTask, which requests the reward list and turns each JSON object
 * into a map of id, name, description, price and a derived image URL, stored in movieList.
 * onPostExecute then calls populateMovieList. That method binds the maps to rows through MyAdapter
 * and sets a click handler, which copies the row's values into fields and BaseURL before starting
 * FullScreenActivity. deleteCache and deleteDir are separate static helpers that remove the app's
 * cache directory recursively.
 */
package com.nortetec.genukreatif;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nortetec.genukreatif.helper.HttpJsonParser;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HadiahActivity extends AppCompatActivity {
    private static final String TAG = HadiahActivity.class.getSimpleName();
    private static final String SERVER_PATH = BaseURL.BASE_URL;

    private static final String KEY_SUCCESS = "success";
    private static final String KEY_DATA = "data";

    private static final String KEY_LASTID = "lasid";
    private static final String KEY_ID = "id";
    private static final String KEY_NAMA = "nama";
    private static final String KEY_POINT = "harga";
    private static final String KEY_DESC = "desc";

    private ProgressDialog pDialog;

    private static final int REQUEST_GALLERY_CODE = 200;
    private static final int READ_REQUEST_CODE = 300;
    private int PICK_IMAGE_REQUEST = 1;

    private View parent_view;
    ImageView imgkarya;
    EditText txtaddid, txtaddnama, txtaddpoint, txtadddesc;

    private ArrayList<HashMap<String, String>> movieList = new ArrayList<>();
    private ListView movieListView;
    private static final String[] RINGTONE = {"Edit", "Delete"};

    int inetsuccess;
    String inetlastid;

    Uri paramUri;
    /**
     * These hold the values of the last tapped row, read back from its text views by the click
     * handler.
     */
    String paramNama;
    String paramDesc;
    String paramHarga;
    String paramId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_listing);

        parent_view = findViewById(android.R.id.content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Rewards");
        setSupportActionBar(toolbar);

        movieListView = findViewById(R.id.movieList);
        new FetchMoviesAsyncTask().execute();
    }

    private class FetchMoviesAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HadiahActivity.this);
            pDialog.setMessage("Loading data. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String url = SERVER_PATH + "fetch_all_hadiah.php";
            String method = "GET";
            Map<String, String> params = new HashMap<>();
            params.put("p1", "p1");

            HttpJsonParser httpParser = new HttpJsonParser();
            JSONObject json = httpParser.makeHttpRequest(url, method, params);

            // A missing or unreadable success flag is caught here and leaves inetsuccess at its
            // earlier value, 0 on a new activity. In that case the list stays empty.
            try {
                inetsuccess = json.getInt(KEY_SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inetsuccess == 1) {
                    movieList = new ArrayList<>();

                    JSONArray jsonArray = json.getJSONArray(KEY_DATA);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        // getString throws if any of these keys is absent, which ends the whole
                        // loop. Rows parsed before that point stay in movieList.
                        String id = c.getString(KEY_ID);
                        String nama = c.getString(KEY_NAMA);
                        String desc = c.getString(KEY_DESC);
                        String harga = c.getString(KEY_POINT);

                        Log.d(TAG, "url = " + id);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(KEY_ID, id);
                        map.put(KEY_NAMA, nama);
                        map.put(KEY_DESC, desc);
                        map.put(KEY_POINT, harga);

                        // The image URL is built from the id rather than read from the reply: for
                        // id 7 it becomes BASE_URL + "hadiah/7.jpg".
                        String imageurl = SERVER_PATH + "hadiah/" + id + ".jpg";
                        map.put("URL", imageurl);

                        movieList.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            pDialog.dismiss();
            // populateMovieList runs only after the background fetch has finished, so the adapter
            // receives the completed list.
            runOnUiThread(new Runnable() {
                public void run() {
                    populateMovieList();
                }
            });
        }
    }

    /**
     * The from keys and to ids are matched by position, so KEY_POINT (harga) lands in movieAddress
     * and the URL string lands in movieUrl. The click handler relies on this mapping to read the
     * values back.
     */
    private void populateMovieList() {
        MyAdapter adapter = new MyAdapter(this, movieList, R.layout.list_product,
                new String[] {KEY_ID, KEY_NAMA, KEY_DESC, KEY_POINT, "URL" },
                new int[] { R.id.movieId, R.id.movieName, R.id.movieDesc, R.id.movieAddress, R.id.movieUrl });

        movieListView.setAdapter(adapter);
        movieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, final View view, int arg2, long arg3) {
                TextView nama = view.findViewById(R.id.movieName);
                TextView desc = view.findViewById(R.id.movieDesc);
                TextView harga = view.findViewById(R.id.movieAddress);
                TextView id = view.findViewById(R.id.movieId);
                TextView imgurl = view.findViewById(R.id.movieUrl);

                paramNama = nama.getText().toString();
                paramDesc = desc.getText().toString();
                // The image URL goes into the shared BaseURL field, not into the Intent. It comes
                // from the text SimpleAdapter bound into movieUrl.
                BaseURL.voteperson_urlfoto = imgurl.getText().toString();
                paramHarga = harga.getText().toString();
                paramId = id.getText().toString();

                openFullScreen();
            }
        });
    }

    /**
     * Adds image loading on top of SimpleAdapter's text binding: Picasso fills each row's
     * ImageView from the URL entry of that row's map.
     */
    public class MyAdapter extends SimpleAdapter {

        public MyAdapter(Context context, List<? extends Map<String, ?>> items, int resource, String[] from,int[] to) {
            super(context, items, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The ImageView is cached in the row view's tag, so a recycled convertView skips the
            // findViewById lookup on later calls.
            ImageView imageView = (ImageView)view.getTag();
            if (imageView == null) {
                imageView = view.findViewById(R.id.movieImage);
                view.setTag(imageView);
            }
            Map<String,Object> data = (Map<String,Object>)getItem(position);
            String url = (String)data.get("URL");
            Picasso.with(view.getContext()).load(url).into(imageView);

            return view;
        }
    }

    /**
     * No extras are attached; the tapped row's image URL is shared through
     * BaseURL.voteperson_urlfoto instead.
     */
    public void openFullScreen() {
        Intent intentFullScreen = new Intent(HadiahActivity.this, FullScreenActivity.class);
        startActivity(intentFullScreen);
    }

    /**
     * Exceptions from the cache lookup or the deletion are caught and ignored, and deleteDir's
     * result is discarded.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Deletes depth-first: each child is removed before its directory, because File.delete fails
     * on a non-empty directory. The first failing child stops the walk and returns false, leaving
     * the remaining entries in place. A null or nonexistent path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

}
