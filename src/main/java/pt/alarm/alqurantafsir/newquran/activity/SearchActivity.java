/*
 * Shows the verses matching a search query from the launching intent and lets the user open any of
 * them. onCreate reads the query, gets matching SearchElement entries from the application's
 * translation data, shows a pluralised result count and hands the list to ResultAdapter. The
 * adapter colours and bolds each occurrence of the query in a verse. A tap notifies the activity
 * through RvOnClickListener and then starts ViewerActivity at that sura and ayah.
 */
package pt.alarm.alqurantafsir.newquran.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cv.alarmadzan.otomatis.R;

import java.util.ArrayList;
import java.util.List;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.base.util.Methods;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayMedium;
import pt.alarm.alqurantafsir.newquran.RvOnClickListener;

public class SearchActivity extends AppCompatActivity implements RvOnClickListener {

    /**
     * Intent extra key for the search text, which onCreate reads as a String.
     */
    public static final String EXTRA_QUERY = "EXTRA_QUERY";
    private PrefManager prefManager;

    private Methods methods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        prefManager = new PrefManager(this);

        ImageView backMenu = findViewById(R.id.backPres);
        backMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button animates before going back, and going back also triggers the
                // interstitial load in onBackPressed.
                prefManager.animateHeartButton(view);
                onBackPressed();
            }
        });

        App app = (App) getApplication();

        FrameLayout adContainerView = findViewById(R.id.lay_adView);
        methods = new Methods(this);
        methods.bannerAdmobPusat(this, adContainerView);

        final String query = getIntent().getStringExtra(EXTRA_QUERY);

        final ArrayList<SearchElement> searchList = app.translation.getSearchList(query);
        final int count = searchList.size();
        TextViewSFProDisplayMedium searchArea = findViewById(R.id.search_area);
        // count selects the plural form and is also passed, after query, as a format argument for
        // the header.
        searchArea.setText(getResources().getQuantityString(R.plurals.search_results, count, query, count));

        RecyclerView resultsList = findViewById(R.id.results_list);
        resultsList.setHasFixedSize(true);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        resultsList.setAdapter(new ResultAdapter(this, searchList, query,this));
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * One search hit: sura and ayah locate the verse, and text holds the verse text that the
     * adapter highlights.
     */
    public static class SearchElement {
        public int sura;
        public int ayah;
        public String text;

        public void setSura(int sura) {
            this.sura = sura;
        }
        public void setAyah(int ayah) {
            this.ayah = ayah;
        }
        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Both the list and the query are final references, set once in the constructor and read on
     * every bind.
     */
    private static class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyViewHolder> {

        private final List<SearchElement> searchList;
        private final String query;
        private final SearchActivity searchActivity;

        private final RvOnClickListener clickListener;
        private final App app;

        public ResultAdapter(SearchActivity searchActivity,
                             ArrayList<SearchElement> searchList,
                             String query,
                             RvOnClickListener clickListener) {

            this.searchList = searchList;
            this.query = query;
            this.searchActivity = searchActivity;
            this.clickListener = clickListener;
            this.app = (App) searchActivity.getApplication();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.viewer_search_result, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final SearchElement current = searchList.get(position);

            // For sura 2, ayah 255, this reads "QS. ", then the name App returns for 2, then ":
            // 255".
            holder.metadata.setText("QS. "+App.getSuraName(current.sura)+": "+current.ayah);

            // String.replace is literal and case-sensitive, so every exact-case match is wrapped
            // and other casings are not. A null query throws here.
            final String highlightedText = current.text.replace(
                    query,
                    "<font color='#9A7540'><strong>"+ query +"</strong></font>");

            // fromHtml turns the inserted font and strong tags into spans, and it also parses any
            // markup already in the verse text.
            holder.text.setText(
                    Html.fromHtml(highlightedText),
                    TextView.BufferType.SPANNABLE);

            holder.text.setTypeface(app.faceArti);

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the bound position can go stale,
                    // but current is still the element captured at bind time.
                    clickListener.onItemClick(holder.getAdapterPosition());
                    final Intent intent = new Intent(searchActivity, ViewerActivity.class);
                    // ViewerActivity receives paging mode 1 plus the sura and ayah to open.
                    intent.putExtra("PAGING", 1);
                    intent.putExtra("SURA", current.sura);
                    intent.putExtra("AYA", current.ayah);
                    searchActivity.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return searchList.size();
        }

        static class MyViewHolder extends RecyclerView.ViewHolder {

            View view;
            AppCompatTextView text;
            TextViewSFProDisplayMedium metadata;

            MyViewHolder(View v) {
                super(v);
                view = v;
                text = v.findViewById(R.id.verseText);
                metadata = v.findViewById(R.id.verseLocation);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the interstitial load
        // starts.
        super.onBackPressed();
        Methods methods = new Methods(this);
        methods.loadIklanInter(this);

    }
}
