/*
 * Fetches and displays the stored answer for one assignment. onCreate reuses the assignment
 * layout, hides its toolbar and all three action buttons, and starts a background task. That task
 * sends a GET request carrying the phone number and assignment id from BaseURL's static fields,
 * then reads the answer out of the JSON reply. onPostExecute dismisses the progress dialog and
 * writes that answer into the description view. BaseURL.BASE_PHONE and BaseURL.article_id must be
 * set before this screen starts.
 */
package com.nortetec.genukreatif;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.genukreatif.helper.HttpJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerFullActivity extends AppCompatActivity {
    private static final String TAG = AnswerFullActivity.class.getSimpleName();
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

    Toolbar toolbar;
    TextView tvTitle, tvDesc;
    EditText txtadddesc;
    private ArrayList<HashMap<String, String>> movieList;
    private ListView movieListView;
    /**
     * Success flag from the reply. If the flag cannot be read, it keeps its previous value, which
     * is 0 on a new activity.
     */
    int inetsuccess;
    String pstatus;

    /**
     * Answer text shown in tvDesc; it stays null when nothing was parsed.
     */
    String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tugas);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Answer");
        setSupportActionBar(toolbar);

        // The toolbar is hidden right after being installed, so tvTitle carries the heading
        // instead.
        toolbar.setVisibility(View.GONE);
        tvTitle = findViewById(R.id.tvTitle);
        tvDesc = findViewById(R.id.tvDesc);
        tvTitle.setText("Answer");

        FloatingActionButton btnAnswer = findViewById(R.id.btnanswer);
        FloatingActionButton btnText = findViewById(R.id.btntext);
        FloatingActionButton btnImage = findViewById(R.id.btnimage);
        // The layout's three action buttons are hidden, leaving this screen read-only.
        btnAnswer.setVisibility(View.GONE);
        btnText.setVisibility(View.GONE);
        btnImage.setVisibility(View.GONE);

        new FetchMoviesAsyncTask().execute();
    }

    private class FetchMoviesAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AnswerFullActivity.this);
            pDialog.setMessage("Loading data. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String url = SERVER_PATH + "tugasdetail_answerview.php";
            String method = "GET";
            Map<String, String> params = new HashMap<>();
            params.put("phone", BaseURL.BASE_PHONE);
            params.put("idheader", BaseURL.article_id);

            HttpJsonParser httpParser = new HttpJsonParser();
            JSONObject json = httpParser.makeHttpRequest(url, method, params);
            // Any exception while reading the flag is caught here. A reply without a success field
            // therefore leaves inetsuccess unchanged, and the parse below is skipped.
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

                        // Each element overwrites answer, so after the loop it holds the last
                        // element's value. For an array with two entries, the second entry's
                        // answer is the one shown.
                        answer = c.getString("answer");

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            // This runs on the UI thread, so the view can be updated here. The dialog is dismissed
            // first, whatever the outcome of the request.
            pDialog.dismiss();
            tvDesc.setText(answer);

        }
    }

}
