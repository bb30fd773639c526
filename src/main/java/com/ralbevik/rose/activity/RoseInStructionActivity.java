/*
 * Shows an instruction screen with an image and a save button. Pressing the button decodes a
 * drawable, draws it onto a white background and writes it as a JPEG named rose.jpg into the
 * Camera folder of the public DCIM directory, then shows a success toast. A file already at that
 * path is left as it is.
 */
package com.ralbevik.rose.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.gree.base.ToolBarActivity;
import android.gree.helper.FileUtil;
import android.gree.helper.ImageUtil;
import android.gree.helper.ToastUtil;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralbevik.rose.R;

import java.io.IOException;

public class RoseInStructionActivity extends ToolBarActivity implements View.OnClickListener {
    private ImageView mRose_ImageView;
    private Button mRose_SaveImageView;
    private Bitmap bitmapImage;
    private String fileName;
    private String saveRosePath = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.rose_in_struction;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(getResources().getString(R.string.GR_Rose_Label));
        mRose_ImageView = (ImageView) findViewById(R.id.rose_sacn_image);
        mRose_SaveImageView = (Button) findViewById(R.id.btn_save_roseimage);
        mRose_SaveImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_save_roseimage == v.getId()) {
            bitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.rose_image_device);
            // copy returns a mutable ARGB_8888 bitmap, which a Canvas needs to draw into.
            Bitmap bitmapImageUser = bitmapImage.copy(Bitmap.Config.ARGB_8888, true);
            Canvas cv = new Canvas(bitmapImageUser);
            // Filling with white and redrawing the original on top turns transparent pixels white,
            // since JPEG has no alpha channel.
            cv.drawColor(Color.WHITE);
            cv.drawBitmap(bitmapImage, 0, 0, null);
            fileName = "rose.jpg";
            saveRosePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + "/Camera/" + fileName;
            boolean isExists = FileUtil.checkFileExist(saveRosePath);
            if (!isExists) {
                try {
                    // Saved at quality 80; on IOException the method returns before the success
                    // toast.
                    ImageUtil.saveImageToSD(RoseInStructionActivity.this, saveRosePath, bitmapImageUser, 80);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // The success toast shows even when the file already existed.
            ToastUtil.showLong(RoseInStructionActivity.this,
                    getResources().getString(R.string.GR_Photo_save_success));
        }
    }
}
