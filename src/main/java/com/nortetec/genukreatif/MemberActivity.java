/*
 * Lists members with their point totals from a remote PHP endpoint, filtered by a status, a
 * free-text search and a date range, and lets the user open a member's reward history or change
 * the member's status. Every filter change (search dialog, either date picker) and every
 * successful status change starts a new FetchMoviesAsyncTask, which rebuilds movieList in the
 * background and then rebinds the ListView through populateMovieList and MyAdapter. Row clicks and
 * long clicks copy the row's name and phone into paramNama and paramPhone, which openMemberReward
 * and DeleteMemberAsyncTask read afterwards. The two date TextViews also hold state: their text is
 * both shown and sent as the dt1 and dt2 request parameters.
 */
package com.nortetec.genukreatif;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nortetec.genukreatif.helper.HttpJsonParser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberActivity extends AppCompatActivity {

    /**
     * Both are reassigned from the dialog layout every time showCustomDialog runs, so they only
     * point at the most recently opened search dialog.
     */
    TextView titlepin;
    EditText txtpin;

    private static final String TAG = MemberActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    Toolbar toolbar;
    private ListView movieListView;
    /**
     * Each successful fetch replaces this with a fresh list rather than clearing it, so
     * populateMovieList must build a new adapter to show the new data.
     */
    private ArrayList<HashMap<String, String>> movieList = new ArrayList<>();
    // base url of the member api

    private static final String SERVER_PATH = BaseURL.BASE_URL;

    // JSON Node names
    private static final String KEY_SUCCESS = "success";
    /**
     * These keys are used both to read fields out of each JSON member object and as the HashMap
     * keys that the adapter binds to row views.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_NAMA = "fullname";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_POINT = "totalpoint";
    /**
     * The value stored under this key is a built image URL, not a field read from the response.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_ALAMAT = "address";
    /**
     * Shared by both AsyncTasks: written in doInBackground and read afterwards, with 1 meaning the
     * server reported success.
     */
    int inetsuccess;

    /**
     * Set from the tapped or long-pressed row and read by openMemberReward and
     * DeleteMemberAsyncTask.
     */
    String paramPhone;
    String paramNama;
    /**
     * paramCari is the search text and paramStatus the status filter sent with every fetch;
     * onCreate sets both before the first request.
     */
    String paramCari;
    String paramStatus;

    private TextView tvdt1;
    private TextView tvdt2;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    private View parent_view;

    /**
     * Holds the status string chosen in the long-press dialog, sent as the status parameter of the
     * update request.
     */
    String paramDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        parent_view = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("All Ranks");
        setSupportActionBar(toolbar);

        // Locale.US keeps ASCII digits, so the text later sent as dt1 and dt2 stays in yyyy-MM-dd
        // form whatever the device locale.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        tvdt1 = findViewById(R.id.tvdt1);
        tvdt2 = findViewById(R.id.tvdt2);
        // Both ends of the range start at today, so the first load covers a single day.
        tvdt1.setText(dateFormatter.format(Calendar.getInstance().getTime()));
        tvdt2.setText(dateFormatter.format(Calendar.getInstance().getTime()));

        findViewById(R.id.tvdt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        findViewById(R.id.tvdt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog2();
            }
        });

        movieListView = findViewById(R.id.movieList);

        // These must be set before the first fetch because doInBackground puts them straight into
        // the request map.
        paramStatus="Aktif";
        paramCari="";
        // Started only after the date views are filled, since the task reads their text as dt1 and
        // dt2.
        new FetchMoviesAsyncTask().execute();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog();
            }
        });
    }

    /**
     * Reuses a generic dialog layout as a search box; confirming stores the typed text in
     * paramCari and refetches, and empty text sends an empty paramCari just like the initial load.
     */
    private void showCustomDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gdpr_basic);
        dialog.setCancelable(true);

        // Starts from the dialog window's own attributes and overrides the size so the dialog
        // spans the screen width with a height that fits its content; these are applied after
        // show() below.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        titlepin = dialog.findViewById(R.id.tvTitleDialog);
        titlepin.setText("Search By Name/Class");

        txtpin = dialog.findViewById(R.id.tvPin);
        txtpin.setInputType(InputType.TYPE_CLASS_TEXT);

        Button bcari = dialog.findViewById(R.id.bt_accept);
        bcari.setText("Search");
        bcari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new search text replaces the previous one; the status and date range stay as
                // they were.
                paramCari = txtpin.getText().toString();
                new FetchMoviesAsyncTask().execute();
                dialog.dismiss();
            }
        });

        Button bclose = dialog.findViewById(R.id.bt_decline);
        bclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Builds a new adapter over the current movieList on each call and re-registers both click
     * listeners; it runs on the main thread after each fetch.
     */
    private void populateMovieList() {
        MyAdapter adapter = new MyAdapter(MemberActivity.this, movieList,
                R.layout.list_member, new String[]{KEY_ID, KEY_NAMA, KEY_ALAMAT, KEY_PHONE, KEY_POINT}, new int[]{R.id.movieId,
                R.id.movieName, R.id.movieAlamat, R.id.movieNoHP, R.id.moviePoint});

        movieListView.setAdapter(adapter);
        movieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {

                // Name and phone are read from the row's displayed TextViews, so they are whatever
                // the adapter bound from KEY_NAMA and KEY_PHONE for that row.
                TextView movieName = view.findViewById(R.id.movieName);
                TextView movieNoHP = view.findViewById(R.id.movieNoHP);

                paramNama = movieName.getText().toString();
                paramPhone = movieNoHP.getText().toString();
                openMemberReward();
            }
        });
        movieListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                paramNama = ((TextView) view.findViewById(R.id.movieName)).getText().toString();
                paramPhone = ((TextView) view.findViewById(R.id.movieNoHP)).getText().toString();
                showSingleChoiceDialog(paramNama);
                // Returning true consumes the long press so the normal item click does not also
                // fire and open the reward screen.
                return true;
            }
        });
    }

    /**
     * Passes the selected member's phone and name plus the currently shown date range, so the
     * reward screen queries the same period as this list.
     */
    public void openMemberReward() {

        Intent in = new Intent(this, MemberRewardActivity.class);
        in.putExtra("EXTRA_PHONE", paramPhone);
        in.putExtra("EXTRA_NAMA", paramNama);
        in.putExtra("EXTRA_DT1", tvdt1.getText().toString());
        in.putExtra("EXTRA_DT2", tvdt2.getText().toString());
        startActivity(in);
    }

    /**
     * The dialog index maps straight onto this array, so index 0 sends "Non Aktif" and index 1
     * sends "Aktif".
     */
    private static final String[] STATUS = {
            "Non Aktif", "Aktif"};
    private String selectedStatus;

    private void showSingleChoiceDialog(String nama) {
        // Reset on every open to match the preselected item 0, so pressing OK without touching the
        // choices sends "Non Aktif" rather than a value left over from an earlier dialog.
        selectedStatus = STATUS[0];
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(nama);
        int itemSelected = 0;
        builder.setSingleChoiceItems(STATUS, itemSelected,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedIndex) {
                        selectedStatus = STATUS[selectedIndex];
                    }
                });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Copied into paramDelete only on OK; Cancel leaves paramDelete and the member
                // unchanged.
                paramDelete=selectedStatus;
                new DeleteMemberAsyncTask().execute();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Opens on today's date, not on the date currently shown; choosing a date replaces the start
     * of the range and refetches at once.
     */
    private void showDateDialog() {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar's month field, so it can be passed
                // straight to set; picking the third month gives 2 and formats as "-03-".
                newDate.set(year, monthOfYear, dayOfMonth);
                tvdt1.setText(dateFormatter.format(newDate.getTime()));
                new FetchMoviesAsyncTask().execute();
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Works like showDateDialog but sets the end of the range in tvdt2, so each end is chosen on
     * its own.
     */
    private void showDateDialog2() {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tvdt2.setText(dateFormatter.format(newDate.getTime()));
                new FetchMoviesAsyncTask().execute();
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Sends the long-pressed member's phone and the chosen status to member_delete.php and, on
     * success, reloads the list so the change shows.
     */
    private class DeleteMemberAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            HttpJsonParser jsonParser = new HttpJsonParser();
            Map<String, String> params = new HashMap<>();
            params.put("phone", paramPhone);
            params.put("status", paramDelete);
            JSONObject json = jsonParser.makeHttpRequest(SERVER_PATH + "member_delete.php","GET",params);
            try {
                // A response without an integer success field becomes 0 and is reported as a
                // failed update.
                inetsuccess = json.getInt("success");

            } catch (JSONException e) {
                inetsuccess = 0;
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (inetsuccess == 1) {
                        String snackbarMsg = "Member Succesfully Updated.";
                        Snackbar mSubmitSnackbar = Snackbar.make(parent_view, snackbarMsg,
                                Snackbar.LENGTH_SHORT);
                        mSubmitSnackbar.show();
                        // Refetches with the unchanged filters; since the list is filtered by
                        // status "Aktif", a member set to "Non Aktif" drops out of it.
                        new FetchMoviesAsyncTask().execute();
                    } else {
                        String snackbarMsg = "Member Update Failed.";
                        Snackbar mSubmitSnackbar = Snackbar.make(parent_view, snackbarMsg,
                                Snackbar.LENGTH_SHORT);
                        mSubmitSnackbar.show();
                    }
                }
            });
        }
    }

    /**
     * Loads the member list for the current filters: it shows a progress dialog, requests
     * fetch_all_member_rank_all.php on a background thread, converts each JSON member into a row
     * map, then dismisses the dialog and rebinds the list.
     */
    private class FetchMoviesAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(MemberActivity.this);
            pDialog.setMessage("Loading data. Please wait...");
            pDialog.setIndeterminate(false);
            // Cancelable lets the user dismiss the dialog with back, but the request keeps running
            // and the list is still rebuilt when it returns.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            Map<String, String> params = new HashMap<>();
            params.put("status", paramStatus);
            params.put("paramCari", paramCari);
            params.put("dt1", tvdt1.getText().toString());
            params.put("dt2", tvdt2.getText().toString());

            HttpJsonParser jsonParser = new HttpJsonParser();
            JSONObject json = jsonParser.makeHttpRequest(SERVER_PATH + "fetch_all_member_rank_all.php","GET",params);
            try{
                inetsuccess = json.getInt("success");
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Only a success of 1 replaces movieList; any other value leaves the previous rows
                // to be rebound unchanged.
                if (inetsuccess == 1) {
                    // The new list is assigned before parsing, so if a member entry lacks a field
                    // and getString throws, the list keeps only the entries read before it.
                    movieList = new ArrayList<>();
                    // Getting Array of Members
                    JSONArray member = json.getJSONArray(KEY_DATA);

                    // looping through All Members
                    for (int i = 0; i < member.length(); i++) {
                        JSONObject movie = member.getJSONObject(i);

                        String nama = movie.getString(KEY_NAMA);
                        // The prefix is added here, so a totalpoint of 120 is shown as "Points :
                        // 120".
                        String point = "Points : "+ movie.getString(KEY_POINT);
                        String alamat =movie.getString(KEY_ALAMAT);
                        String nohp =movie.getString(KEY_PHONE);
                        // Percent signs are escaped before spaces because escaping spaces first
                        // would turn "%20" into "%2520"; for example "0812 5%" becomes
                        // "0812%205%25". Only these two characters are escaped.
                        String nohp2= nohp.replace("%", "%25");
                        String space= nohp2.replace(" ", "%20");
                        Log.d(TAG, "url = " + space);

                        // Adding each child node to HashMap key => value
                        HashMap<String, String> movielist = new HashMap<>();
                        // The photo URL is the image folder under the server path plus the escaped
                        // phone and ".jpg", so each member's picture is looked up by phone number.
                        movielist.put(KEY_ID, ""+SERVER_PATH+"imagefolder/" + space + ".jpg");
                        movielist.put(KEY_NAMA, nama);
                        // The unescaped phone is stored for display, and row clicks pass it on as
                        // paramPhone.
                        movielist.put(KEY_PHONE, nohp);
                        movielist.put(KEY_POINT, point);
                        movielist.put(KEY_ALAMAT, alamat);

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
            // dismiss the dialog after loading the members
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

    /**
     * A SimpleAdapter that also loads each row's photo with Picasso, using the URL stored under
     * KEY_ID.
     */
    public class MyAdapter extends SimpleAdapter {

        public MyAdapter(Context context,
                         List<? extends Map<String, ?>> data, int resource,
                         String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            // The ImageView is cached in the row's tag so a recycled row skips findViewById; a
            // newly inflated row has no tag and does the lookup once.
            ImageView iv = (ImageView) v.getTag();
            if (iv == null) {
                iv = v.findViewById(R.id.movieImage);
                v.setTag(iv);
            }
            HashMap<String, String> data = (HashMap<String, String>) getItem(position);
            String url = data.get(KEY_ID);
            // Falls back to the blank profile drawable when the image cannot be loaded, and
            // skipMemoryCache keeps the bitmap from being served out of Picasso's memory cache.
            Picasso.with(v.getContext()).load(url).error(R.drawable.profilblank)
                    .skipMemoryCache().into(iv);
            return v;
        }
    }
}
