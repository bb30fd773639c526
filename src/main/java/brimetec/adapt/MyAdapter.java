/*
 * Shows FileInfo entries as rows, each with a title, a selection column that is visible only in
 * delete mode, and a thumbnail frame and progress button that depend on the entry's download
 * state. For a downloaded entry, Glide loads a bitmap from a file in a fixed external-storage
 * folder, and the button is filled and labelled for viewing. Otherwise the button is reset and
 * labelled for downloading. When the download flag is set, a partial progress value is drawn over
 * that state. When the ProgressButton finishes, the entry is marked as downloaded. Taps on the
 * selection icon, thumbnail and button, and long presses on the card, go to the registered
 * listeners with the row position.
 */
package brimetec.adapt;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.ralbevik.headpage.R;

import java.io.File;
import java.util.List;

import brimetec.util.Logger;
import brimetec.listener.MyItemClickListener;
import brimetec.listener.MyItemLongClickListener;
import brimetec.p2p.entity.FileInfo;
import brimetec.view.base.ProgressButton;

/**
 * 适配器类
 */

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<FileInfo> mList;
    /**
     * Read only during binding, so the caller must notify the adapter after changing it for the
     * rows to update.
     */
    private boolean delFlag = false;
    private boolean downFlag = false;

    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;

    public void setDelFlag(boolean flag){
        this.delFlag = flag;
    }

    public boolean getDelFlag(){
        return this.delFlag;
    }


    public void setDownFlag(boolean flag){
        this.downFlag = flag;
    }

    public boolean getDownFlag(){
        return this.downFlag;
    }

    public MyAdapter(Context context, List<FileInfo> mList){
        this.mContext = context;
        this.mList = mList;
    }

    public void setOnItemClickListener(MyItemClickListener listener){
        this.mItemClickListener = listener;
    }
    public void setOnItemLongClickListener(MyItemLongClickListener longClickListener){
        this.mItemLongClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item, parent, false);
        // The listeners are copied into each new holder, so they must be registered before the
        // holders are created.
        return new MyViewHolder(itemView,mItemClickListener,mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof MyViewHolder) {
            FileInfo fileInfo = mList.get(i);

            String titleTx = fileInfo.getFileName();
            // Drops everything up to and including the first underscore: "a_b_c.mp4" shows as
            // "b_c.mp4". With no underscore, indexOf gives -1, the start index becomes 0, and the
            // whole name is shown.
            titleTx = titleTx.substring(titleTx.indexOf("_")+1);
            ((MyViewHolder) holder).titleText.setText(titleTx);

            // Both states are set because recycled holders keep whatever visibility they had from
            // an earlier row.
            if(!delFlag){
                ((MyViewHolder)holder).choseLayout.setVisibility(View.GONE);
            }else{
                ((MyViewHolder)holder).choseLayout.setVisibility(View.VISIBLE);
            }

            // The icon follows each entry's own isPrepareDel flag, so selections stay with the
            // data rather than with the recycled view.
            if(fileInfo.isPrepareDel()){
                ((MyViewHolder)holder).choseImage.setImageResource(R.drawable.chose_yes);
            }else{
                ((MyViewHolder)holder).choseImage.setImageResource(R.drawable.chose_no);
            }

            if(fileInfo.isDown()){
                ((MyViewHolder)holder).recordFrame.setVisibility(View.VISIBLE);
                // The file is expected under this folder with exactly the FileInfo name; the
                // title's underscore trimming does not apply here.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoLive/video/warm/" + fileInfo.getFileName();
                File file = new File(path);
                //使用 Glide 加载视频第一帧
                Glide.with(mContext)
                        .load(file)
                        .asBitmap()
                        .centerCrop()
                        .dontAnimate()
                        .signature(new MediaStoreSignature("image/jpeg", file.lastModified(), 0))
                        .into(((MyViewHolder) holder).recordImage);
                ((MyViewHolder)holder).recordButton.setProgress(100);
                ((MyViewHolder)holder).recordButton.setText("查看");
            }else{
                ((MyViewHolder)holder).recordFrame.setVisibility(View.GONE);
                ((MyViewHolder)holder).recordButton.reset();
                ((MyViewHolder)holder).recordButton.setText("下载");
            }
            // Runs after the download-state branch so it overrides the reset button. Only values
            // strictly between 0 and 100 apply: with downFlag set, a progress of 45 draws 45,
            // while 0 or 100 leaves the state set above.
            if(downFlag && fileInfo.getProgress() >0 && fileInfo.getProgress() < 100) {
                ((MyViewHolder) holder).recordButton.setProgress(fileInfo.getProgress());
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        TextView titleText;
        LinearLayout recordCard;
        ImageView recordImage;
        ProgressButton recordButton;
        ImageView choseImage;
        LinearLayout choseLayout;
        FrameLayout recordFrame;
        private MyItemClickListener clickListener;
        private MyItemLongClickListener longClickListener;

        public MyViewHolder(View itemView,MyItemClickListener listener,MyItemLongClickListener longclickListener) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.record_tv);
            recordCard = (LinearLayout) itemView.findViewById(R.id.record_card);
            recordImage = (ImageView) itemView.findViewById(R.id.record_im);
            recordButton = (ProgressButton) itemView.findViewById(R.id.record_btn);
            choseImage = (ImageView) itemView.findViewById(R.id.chose_im);
            choseLayout = (LinearLayout)itemView.findViewById(R.id.chose_im_ll);
            recordFrame = (FrameLayout)itemView.findViewById(R.id.record_fl);
            clickListener = listener;
            longClickListener = longclickListener;
            // The selection icon, thumbnail and button all share one onClick, so the listener
            // tells them apart by the view it receives.
            choseImage.setOnClickListener(this);
            recordImage.setOnClickListener(this);
            recordButton.setOnClickListener(this);
            recordCard.setOnLongClickListener(this);

            recordButton.setOnFinishListener(new ProgressButton.OnFinishListener() {
                @Override
                public void onFinish() {
                    // Marks the entry at the holder's current position as downloaded so the next
                    // bind takes the thumbnail branch; the adapter is not notified here.
                    mList.get(getPosition()).setIsDown(true);
                    recordButton.setText("查看");
                }
            });

        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                //点击事件
                Logger.log(7,"onClick");
                clickListener.onItemClick(v,getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(longClickListener != null){
                //长按事件
                Logger.log(7,"mLongClickListener");
                longClickListener.onItemLongClick(v,getPosition());
            }
            // Returns true whether or not a listener exists, consuming the long press so no click
            // follows it.
            return true;
        }
    }

}
