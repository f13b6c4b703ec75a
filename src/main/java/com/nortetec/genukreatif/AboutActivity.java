/*
 * Shows a fixed informational screen. It inflates the about layout, installs its toolbar as the
 * action bar with a fixed title, and fills one text view with a long hard-coded message that the
 * user can scroll. Nothing is loaded from the network or from shared state, and all the logic sits
 * in onCreate.
 */
package com.nortetec.genukreatif;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

/**
 * It reads nothing from BaseURL, so it does not depend on values that other screens store there.
 */
public class AboutActivity extends AppCompatActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();
    TextView tvAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they look up views
        // inside it. The toolbar and tvAbout ids must exist in activity_about, or those calls
        // return null.
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("About Gen-U.Kreatif");

        setSupportActionBar(toolbar);

        tvAbout = findViewById(R.id.tvAbout);
        // A ScrollingMovementMethod lets the TextView scroll its own content, which the long text
        // below needs when it is taller than the view.
        tvAbout.setMovementMethod(new ScrollingMovementMethod());
        tvAbout.setText("" +
                "Launching Gen-U.Kreatif\n" +
                "\n" +
                "BudiPratama\n" +
                "----------------------\n" +
                "Assalamu’alaikum warahmatullahi wabarakatuh. \n" +
                "\n" +
                "Bapak Ibu wali murid Sekolah Kreatif SD Nusa Cendekia. Kemajuan teknologi yang disebut 4.0 saat ini kita rasakan semakin mempersempit ruang gerak dalam pembinaan akhlakul karimah dan itu merupakan tantangan besar dunia pendidikan. Tantangan teknologi yang tidak mungkin dihindari itu, memaksa Tim Sekolah Kreatif SD Nusa Cendekia harus bekerja lebih keras. \n" +
                "\n" +
                "Berkat kesabaran Tim Kreatif, akhirnya mereka mampu merekayasa dan menemukan solusinya dengan menghadirkan program baru “Gen-U.Kreatif” kepanjangan dari Generasi Unggul yang Kreatif. Insyaallah dengan program Gen-U.Kreatif pembinaan akhlakul karimah (karakter/CB) dapat diimplementasi lebih efektif dan lebih efisien. Gen-U.Kreatif merupakan aplikasi yang menggunakan kecanggihan teknologi internet dengan memanfaatkan sistem operasi teknologi android versi 5. \n" +
                "\n" +
                "Akhirnya program baru “Gen-U.Kreatif” hari Sabtu, 10 Oktober 2020 (besok pagi) akan kami  Launching. Semoga mampu menjawab tantangan yang berat, dan membantu mewujudkan impian lahirnya anak-anak sholeh sholihah generasi unggul yang kreatif masa depan. \n" +
                "-------------------------------\n" +
                "\n" +
                "\n" +
                "Profil SD Nusa Cendekia.\n" +
                "\n" +
                "Sekolah yang mendedikasikan diri sebagai Sekolah Kreatif. Yang selalu berusaha untuk lebih baik. Cita-citanya tinggi, yaitu ingin menjadi sekolah unggul sesuai karakter yang dimilikinya. Mengutamakan semangat bekerja keras yang kreatif dan inovatif. Tidak meninggalkan adab dalam bekerja dan berkaya. Mempunyai motivasi tinggi untuk mengembangkan dan membudayakan prestasi dan karya.\n" +
                "\n" +
                "Cendekia, Oct. 9, 2020");
    }
}
