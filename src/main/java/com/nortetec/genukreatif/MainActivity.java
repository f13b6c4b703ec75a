/*
 * Home screen: wires its buttons to other screens, fetches the article list from the API in the
 * background and shows it. It hands the chosen article, the typed phone or the saved Mushaf page
 * to the next screen through static fields of BaseURL. onCreate starts FetchMoviesAsyncTask, whose
 * onPostExecute fills the list view through populateMovieList; tapping and long-pressing rows work
 * only after that. movieList is the shared state: the background task replaces it, and the adapter
 * and both row listeners read from it by position.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nortetec.genukreatif.helper.HttpJsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private static final String KEY_SUCCESS = "success";
    private static final String KEY_DATA = "data";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESC = "desc";

    /**
     * Created in onPreExecute and dismissed in onPostExecute of the same task.
     */
    private ProgressDialog pDialog;
    /**
     * Starts empty so populateMovieList can build an adapter even when the fetch fails; each map
     * holds the id, title and desc of one article.
     */
    private ArrayList<HashMap<String, String>> movieList = new ArrayList<>();
    private ListView movieListView;
    EditText txtphone;
    /**
     * Success flag of the last response, kept in a field so the second try block can read it. When
     * the response lacks the key, the value stays as it was (0 on a fresh activity) and the list
     * is left unchanged.
     */
    int inetsuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Gen-U.Kreatif");
        setSupportActionBar(toolbar);

        txtphone = findViewById(R.id.txtphone);
        openOnClick(R.id.btnranks, MemberActivity.class);
        openOnClick(R.id.btnrewards, HadiahActivity.class);
        openOnClick(R.id.btnabout, AboutActivity.class);
        findViewById(R.id.btnmushaf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bookmark is read on every click, so a page saved in the Mushaf screen is
                // used the next time it opens.
                BaseURL.lastpage = readFromFile("bookmark.txt");
                startActivity(new Intent(MainActivity.this, MushafActivity.class));
            }
        });

        // Row listeners are set only once the fetch completes, in populateMovieList.
        movieListView = findViewById(R.id.movieList);
        new FetchMoviesAsyncTask().execute();
    }

    /**
     * Makes the button start the given activity with a plain intent that carries no extras.
     */
    private void openOnClick(int buttonId, final Class<?> activity) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }

    private class FetchMoviesAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Loading data. Please wait...");
            pDialog.setIndeterminate(false);
            // Cancelable: back closes the dialog, but the task keeps running and onPostExecute
            // still fills the list.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpJsonParser httpParser = new HttpJsonParser();
            JSONObject json = httpParser.makeHttpRequest(BaseURL.BASE_URL + "fetch_all_article.php", "GET",
                    new HashMap<String, String>());
            try {
                // A failed request gives an empty JSONObject with no success key, so getInt throws
                // here and the exception is only printed.
                inetsuccess = json.getInt(KEY_SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inetsuccess == 1) {
                    // Replaced only on success. Rows are added one by one, so a JSONException
                    // partway keeps the rows already read; for example, a third item without desc
                    // leaves two rows.
                    movieList = new ArrayList<>();
                    JSONArray jsonArray = json.getJSONArray(KEY_DATA);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();
                        map.put(KEY_ID, c.getString(KEY_ID));
                        map.put(KEY_TITLE, c.getString(KEY_TITLE));
                        map.put(KEY_DESC, c.getString(KEY_DESC));
                        movieList.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute works from movieList.
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            pDialog.dismiss();
            // Runs after success and failure alike; after a failure the previous list, empty at
            // first, is shown again.
            populateMovieList();
        }
    }

    private void populateMovieList() {
        // Each row uses the platform two-line layout: title in text1, desc in text2.
        SimpleAdapter adapter = new SimpleAdapter(this, movieList, android.R.layout.simple_list_item_2,
                new String[] {KEY_TITLE, KEY_DESC}, new int[] {android.R.id.text1, android.R.id.text2});
        movieListView.setAdapter(adapter);
        movieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The intent carries no extras; the article reaches the next screen only through
                // these static BaseURL fields, which must be set before startActivity.
                Map<String, String> article = movieList.get(position);
                BaseURL.article_id = article.get(KEY_ID);
                BaseURL.article_title = article.get(KEY_TITLE);
                BaseURL.article_desc = article.get(KEY_DESC);
                // The picture URL is built from the id; for example, id 2 gives BASE_URL +
                // "article/2.jpg".
                BaseURL.article_image = BaseURL.BASE_URL + "article/" + BaseURL.article_id + ".jpg";
                startActivity(new Intent(MainActivity.this, ArticleActivity.class));
            }
        });
        movieListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                BaseURL.article_id = movieList.get(position).get(KEY_ID);
                // The phone is taken from the text field at the moment of the long press, so what
                // was typed last is what goes on.
                BaseURL.BASE_PHONE = txtphone.getText().toString();
                startActivity(new Intent(MainActivity.this, AnswerFullActivity.class));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    private String readFromFile(String filename) {
        try {
            // openFileInput reads from the app's private files folder; only the first line, the
            // page number, is used.
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput(filename)));
            String data = reader.readLine();
            reader.close();
            return data;
        } catch (IOException e) {
            // A missing file, as before any bookmark is saved, ends here and gives page "1", the
            // first page.
            Log.e(TAG, "No " + filename + ", first page: " + e.toString());
            return "1";
        }
    }
}
