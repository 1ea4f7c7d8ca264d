package pt.alarm.alqurantafsir.newquran;

/**
 * Callback for a tapped list row; receives the row's adapter position.
 */
public interface RvOnClickListener {
    public abstract void onItemClick(int position);
}
