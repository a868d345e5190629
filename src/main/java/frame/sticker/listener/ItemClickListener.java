package frame.sticker.listener;

/** Receives the adapter position of a tapped cell. */
public interface ItemClickListener {
    /**
     * The tapped cell is given only as its adapter position.
     */
    void onItemClick(int position);
}
