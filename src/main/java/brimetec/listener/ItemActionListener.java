package brimetec.listener;

/**
 * Actions on one row of a list; the argument is the row's item. A tap edits the row, a long press
 * asks to delete it, and its switch updates it.
 */
public interface ItemActionListener<T> {
    void onEdit(T item);

    void onDelete(T item);

    void onUpdate(T item);
}
