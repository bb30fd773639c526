/*
 * A bottom dialog with a grid of the scene pictures, in which the scene's current picture gets the
 * check background. Tapping a picture reports its grid position to the listener and closes the
 * dialog. getImageRes turns such a position back into its drawable.
 */
package com.ralbevik.scene.Widget;

import android.content.Context;
import android.gree.base.BaseDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneAddShow.listener.OnValueSelectListener;

/**
 * The scene pictures to choose from; the listener gets the index tapped (picture number - 1).
 */
public class SceneImageDialog extends BaseDialog {

    /**
     * Order matters here: index i holds picture i + 1, so position 0 means scene_edit_icon_1 and
     * position 7 means scene_edit_icon_8.
     */
    private static final int[] IMAGES = {R.drawable.scene_edit_icon_1, R.drawable.scene_edit_icon_2,
            R.drawable.scene_edit_icon_3, R.drawable.scene_edit_icon_4, R.drawable.scene_edit_icon_5,
            R.drawable.scene_edit_icon_6, R.drawable.scene_edit_icon_7, R.drawable.scene_edit_icon_8};

    private GridView gridView;
    /**
     * The grid position of the current picture; a value outside 0 to 7 marks no picture.
     */
    private int selectPosition;
    private OnValueSelectListener listener;

    public SceneImageDialog(Context context, int selectPosition) {
        super(context);
        this.selectPosition = selectPosition;
        // The adapter reads selectPosition each time it draws a cell.
        gridView.setAdapter(new ImagesAdapter());
    }

    @Override
    protected int getContentId() {
        return R.layout.scene14_dialog_scene_image;
    }

    @Override
    protected void init() {
        setDialogGravity(Gravity.BOTTOM);
        gridView = (GridView) findViewById(R.id.gv_scene_images);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onValueSelect(position);
                }
                dismiss();
            }
        });
    }

    public void setOnValueSelectListener(OnValueSelectListener listener) {
        this.listener = listener;
    }

    /**
     * There is no bounds check, so a position outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getImageRes(int position) {
        return IMAGES[position];
    }

    private class ImagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return IMAGES.length;
        }

        @Override
        public Object getItem(int position) {
            return IMAGES[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; the images have no other id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is. Each cell is sized to the square dimension from
            // resources and given its picture again.
            ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.scene14_image_size);
            image.setLayoutParams(new GridView.LayoutParams(size, size));
            // Setting the background to 0 below clears any mark a recycled cell carried over from
            // another position.
            image.setImageResource(IMAGES[position]);
            // The picture the scene has now is marked.
            image.setBackgroundResource(position == selectPosition ? R.drawable.scene14_checked : 0);
            return image;
        }
    }
}
