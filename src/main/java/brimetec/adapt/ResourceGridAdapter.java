/*
 * Binds a caller-owned list of ResourceInfo to grid cells, with one edit-mode flag shared by every
 * cell. Each item's delflag is its mark. Taps in edit mode flip that flag, a long press turns edit
 * mode on and sets its item's flag, and setEditMode(false) clears all flags. After each change,
 * notifyDataSetChanged makes getView redraw the check images from the flags. The two listeners
 * hear only taps outside edit mode and long presses.
 */
package brimetec.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevik.headpage.R;

import java.util.List;

import brimetec.bean.ResourceInfo;

/**
 * The gallery's cells: a picture's thumbnail (a video shows the video mark) with the day it was
 * made. A long press starts the edit mode and marks the cell; in edit mode a tap marks or unmarks
 * a cell instead of opening it. The list is the caller's, not a copy.
 */
public class ResourceGridAdapter extends BaseAdapter {
    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private final Context context;
    /**
     * Shared with the caller, so marks are written straight into its items, and changes to the
     * list show only after notifyDataSetChanged.
     */
    private final List<ResourceInfo> list;
    private boolean editMode;
    private OnItemClickListener2 onItemClickListener2;
    private OnItemLongClickListener onItemLongClickListener;

    public ResourceGridAdapter(Context context, List<ResourceInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener2(OnItemClickListener2 listener) {
        onItemClickListener2 = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Leaving the edit mode unmarks every cell. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            for (ResourceInfo info : list) {
                info.setDelflag(false);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ResourceInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so every view below is reset for the new position,
        // including both listeners, and nothing from an earlier item stays on the cell.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.b17a_resource_grid_item, parent, false);
        ResourceInfo info = list.get(position);
        ImageView thumb = (ImageView) view.findViewById(R.id.b17a_iv_thumb);
        TextView date = (TextView) view.findViewById(R.id.b17a_tv_date);
        ImageView check = (ImageView) view.findViewById(R.id.b17a_iv_check);
        date.setText(info.getTimeIndex());
        // Only paths ending in .jpg in any case get a decoded thumbnail: IMG_1.JPG gets one, while
        // clip.mp4 or photo.jpeg shows the video mark.
        if (info.getPath().toLowerCase().endsWith(".jpg")) {
            thumb.setImageBitmap(thumbnail(info.getPath()));
        } else {
            thumb.setImageResource(R.drawable.b17a_video_mark);
        }
        // The check image always follows delflag, even while it is hidden outside edit mode.
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setImageResource(info.isDelflag() ? R.drawable.chose_yes : R.drawable.chose_no);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    ResourceInfo item = list.get(position);
                    item.setDelflag(!item.isDelflag());
                    // The redraw makes getView set the new check image for this cell.
                    notifyDataSetChanged();
                } else if (onItemClickListener2 != null) {
                    onItemClickListener2.onItemClick(v, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Sets the field directly rather than calling setEditMode, so existing marks stay,
                // and the caller's listener runs with edit mode already on.
                editMode = true;
                list.get(position).setDelflag(true);
                notifyDataSetChanged();
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position);
                }
                // Returning true consumes the press, so no tap follows the long press.
                return true;
            }
        });
        return view;
    }

    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, so a 4000x3000 photo gives
        // a 1000x750 bitmap; decodeFile returns null when the file cannot be decoded.
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(path, options);
    }
}
