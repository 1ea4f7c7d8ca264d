/*
 * Shows the list of suras in a vertical RecyclerView and opens the viewer on the chosen one. Sura
 * data comes from the metadata held by the App instance, and each row's picture comes from a fixed
 * drawable table. A tap on a row goes from the adapter back to the fragment through the
 * RvOnClickListener callback. The fragment then starts ViewerActivity at the first ayah of that
 * sura. The fragment must be attached to a host activity before its view is created, because
 * onCreateView reads the stored context and the activity's application.
 */
package pt.alarm.alqurantafsir.newquran.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cv.alarmadzan.otomatis.R;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.base.util.Methods;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayMedium;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayRegular;
import pt.alarm.alqurantafsir.newquran.RvOnClickListener;
import pt.alarm.alqurantafsir.newquran.activity.ViewerActivity;
import pt.alarm.alqurantafsir.newquran.model.MetaData;

/**
 * Acts as both the screen and the click listener that its own adapter calls back into.
 */
public class SuraFragment extends Fragment implements RvOnClickListener {

    /**
     * Set in onAttach, which runs before onCreateView; the layout manager and Methods read it
     * there.
     */
    private Context context;
    private Methods methods;
    /**
     * The adapter reads sura metadata and count through this, so it must be set before the
     * RecyclerView first asks the adapter for items.
     */
    private App mApp;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quran_list, container, false);

        // The cast requires the application class to be App, or it throws ClassCastException;
        // getActivity() is non-null here because the view is only created while attached.
        mApp = (App) getActivity().getApplication();

        methods = new Methods(context);

        RecyclerView recyclerView = view.findViewById(R.id.rv_skills);
        // Row changes never resize the RecyclerView itself, so layout can skip re-measuring it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        // Passing the fragment hands it the row taps, so navigation stays in the fragment and not
        // in the adapter.
        recyclerView.setAdapter(new SuraAdapter(this));
        return view;
    }

    /**
     * Adapter positions start at zero and sura numbers start at one. For example, position 0 sends
     * SURA 1 and position 113 sends SURA 114. AYA 1 opens the sura at its first verse, and PAGING
     * is always sent as 1.
     */
    @Override
    public void onItemClick(int position) {

        Intent intent = new Intent(getActivity(), ViewerActivity.class);
        intent.putExtra("PAGING", 1);
        intent.putExtra("SURA", position + 1);
        intent.putExtra("AYA", 1);
        startActivity(intent);
    }

    /**
     * Binds one row per sura. The row count and text come from mApp.metaData, and the picture
     * comes from imgSurat by the same position.
     */
    public class SuraAdapter extends RecyclerView.Adapter<SuraAdapter.ItemRowHolder> {

        private final RvOnClickListener clickListener;

        public SuraAdapter(RvOnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Holds one drawable per sura, 114 in all, indexed by zero-based adapter position. The
         * count from getSuraCount must not exceed this length, or onBindViewHolder goes past the
         * end of the array.
         */
        private final int[] imgSurat = new int[]{
                R.drawable.surat_001,
                R.drawable.surat_002,
                R.drawable.surat_003,
                R.drawable.surat_004,
                R.drawable.surat_005,
                R.drawable.surat_006,
                R.drawable.surat_007,
                R.drawable.surat_008,
                R.drawable.surat_009,
                R.drawable.surat_010,
                R.drawable.surat_011,
                R.drawable.surat_012,
                R.drawable.surat_013,
                R.drawable.surat_014,
                R.drawable.surat_015,
                R.drawable.surat_016,
                R.drawable.surat_017,
                R.drawable.surat_018,
                R.drawable.surat_019,
                R.drawable.surat_020,
                R.drawable.surat_021,
                R.drawable.surat_022,
                R.drawable.surat_023,
                R.drawable.surat_024,
                R.drawable.surat_025,
                R.drawable.surat_026,
                R.drawable.surat_027,
                R.drawable.surat_028,
                R.drawable.surat_029,
                R.drawable.surat_030,
                R.drawable.surat_031,
                R.drawable.surat_032,
                R.drawable.surat_033,
                R.drawable.surat_034,
                R.drawable.surat_035,
                R.drawable.surat_036,
                R.drawable.surat_037,
                R.drawable.surat_038,
                R.drawable.surat_039,
                R.drawable.surat_040,
                R.drawable.surat_041,
                R.drawable.surat_042,
                R.drawable.surat_043,
                R.drawable.surat_044,
                R.drawable.surat_045,
                R.drawable.surat_046,
                R.drawable.surat_047,
                R.drawable.surat_048,
                R.drawable.surat_049,
                R.drawable.surat_050,
                R.drawable.surat_051,
                R.drawable.surat_052,
                R.drawable.surat_053,
                R.drawable.surat_054,
                R.drawable.surat_055,
                R.drawable.surat_056,
                R.drawable.surat_057,
                R.drawable.surat_058,
                R.drawable.surat_059,
                R.drawable.surat_060,
                R.drawable.surat_061,
                R.drawable.surat_062,
                R.drawable.surat_063,
                R.drawable.surat_064,
                R.drawable.surat_065,
                R.drawable.surat_066,
                R.drawable.surat_067,
                R.drawable.surat_068,
                R.drawable.surat_069,
                R.drawable.surat_070,
                R.drawable.surat_071,
                R.drawable.surat_072,
                R.drawable.surat_073,
                R.drawable.surat_074,
                R.drawable.surat_075,
                R.drawable.surat_076,
                R.drawable.surat_077,
                R.drawable.surat_078,
                R.drawable.surat_079,
                R.drawable.surat_080,
                R.drawable.surat_081,
                R.drawable.surat_082,
                R.drawable.surat_083,
                R.drawable.surat_084,
                R.drawable.surat_085,
                R.drawable.surat_086,
                R.drawable.surat_087,
                R.drawable.surat_088,
                R.drawable.surat_089,
                R.drawable.surat_090,
                R.drawable.surat_091,
                R.drawable.surat_092,
                R.drawable.surat_093,
                R.drawable.surat_094,
                R.drawable.surat_095,
                R.drawable.surat_096,
                R.drawable.surat_097,
                R.drawable.surat_098,
                R.drawable.surat_099,
                R.drawable.surat_100,
                R.drawable.surat_101,
                R.drawable.surat_102,
                R.drawable.surat_103,
                R.drawable.surat_104,
                R.drawable.surat_105,
                R.drawable.surat_106,
                R.drawable.surat_107,
                R.drawable.surat_108,
                R.drawable.surat_109,
                R.drawable.surat_110,
                R.drawable.surat_111,
                R.drawable.surat_112,
                R.drawable.surat_113,
                R.drawable.surat_114
        };

        @NonNull
        @Override
        public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent is passed so the row's layout params resolve against the RecyclerView,
            // and attachToRoot is false because the RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_sura_row, parent, false);
            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemRowHolder holder, int position) {
            // getItem does the one-based shift, so position 0 yields sura index 1.
            final MetaData.Sura item = (MetaData.Sura) getItem(position);
            // Appending "" makes a String. Passing the int straight to setText would make TextView
            // treat it as a string resource id.
            holder.suraNumber.setText(item.index+"");
            holder.suraName.setText(App.getSuraName(item.index));
            // Despite the field name, this view shows the location, a dash, the ayah count and the
            // word "Ayat", all looked up by the sura's one-based index.
            holder.suraNameArabic.setText(App.getSuraLocation(item.index) + " - " + App.getSuraCount(item.index) + " Ayat");

            // The picture is chosen by zero-based position while the text uses item.index, so
            // position 0 shows surat_001 next to sura 1.
            holder.iv_cat.setImageResource(imgSurat[position]);
            holder.iv_cat.setScaleType(ImageView.ScaleType.CENTER_CROP);

            holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time instead of capturing the bound position,
                    // because a holder can be rebound or moved after binding.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }


        /**
         * Returns Object, so onBindViewHolder casts the result to MetaData.Sura. The shift from
         * zero-based position to one-based sura number happens only here.
         */
        public Object getItem(int index) {
            return mApp.metaData.getSura(index + 1);
        }

        @Override
        public int getItemCount() {
            // The same metadata count drives both this and the positions passed to getItem, so
            // every position maps to sura position + 1.
            return mApp.metaData.getSuraCount();
        }

        /**
         * Looks up a row's views once when the row is inflated, so that rebinding only sets
         * values.
         */
        public class ItemRowHolder extends RecyclerView.ViewHolder {

            public TextViewSFProDisplayMedium suraNumber;
            public TextViewSFProDisplayRegular suraName;
            public TextViewSFProDisplayRegular suraNameArabic;
            public AppCompatImageView iv_cat;
            public RelativeLayout lyt_parent;

            ItemRowHolder(View itemView) {
                super(itemView);

                suraNumber = itemView.findViewById(R.id.sura_number);
                suraName = itemView.findViewById(R.id.sura_name);
                suraNameArabic = itemView.findViewById(R.id.sura_name_arabic);
                iv_cat = itemView.findViewById(R.id.iv_cat);
                // The root layout is the view that gets the click listener, so a tap anywhere on
                // the row counts.
                lyt_parent = itemView.findViewById(R.id.rootLayout);
            }
        }
    }

}
