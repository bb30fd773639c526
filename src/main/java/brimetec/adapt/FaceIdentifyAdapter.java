/*
 * Shows each Person in a list as a row with the person's name and a removal icon, which is shown
 * or hidden for every row by one shared delete flag. Taps on the face image or the removal icon,
 * and long presses on the face image, go to listeners along with the row's adapter position. The
 * listeners must be set before the RecyclerView creates its holders, because each holder copies
 * the listener references when it is built. A change to the delete flag only appears on rows as
 * they are next bound.
 */
package brimetec.adapt;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevik.headpage.R;

import java.util.List;

import brimetec.util.Logger;
import brimetec.listener.MyItemClickListener;
import brimetec.listener.MyItemLongClickListener;
import brimetec.p2p.entity.Person;

public class FaceIdentifyAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so outside changes to the list appear on the next bind and in the item
     * count, which reads size() live.
     */
    private List<Person> records;
    private boolean delFlag;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;

    public FaceIdentifyAdapter(List<Person> records) {
        this.records = records;
        // Calls toString() on the list, so a null list throws a NullPointerException here.
        Logger.log(7,this.records.toString());
    }

    public void setOnItemClickListener(MyItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(MyItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

    public void setDelFlag(boolean flag){
        this.delFlag = flag;
    }

    public boolean getDelFlag(){
        return this.delFlag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.keep_face_item, viewGroup, false);
        return new viewHolder(view, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Person person = records.get(position);
        ((viewHolder) holder).getTextView().setText(person.getPersonName());
        // Both branches set visibility because holders are recycled, and a holder bound in delete
        // mode would otherwise keep showing the icon.
        if(!delFlag){
            ((viewHolder) holder).getFaceRemoveImg().setVisibility(View.GONE);
        }else{
            ((viewHolder) holder).getFaceRemoveImg().setVisibility(View.VISIBLE);
        }

        Logger.log(7,person.toString());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        private ImageView face_img;
        private ImageView face_remove_img;
        private TextView face_tx;
        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;

        public viewHolder(View itemView,MyItemClickListener listener,MyItemLongClickListener longClickListener) {
            super(itemView);
            face_img = (ImageView) itemView.findViewById(R.id.keep_face_img);
            face_remove_img = (ImageView) itemView.findViewById(R.id.keep_face_remove_img);
            face_tx = (TextView) itemView.findViewById(R.id.keep_face_tx);
            mListener = listener;
            mLongClickListener = longClickListener;
            face_img.setOnClickListener(this);
            // The face image and the removal icon share one onClick, so the click listener gets
            // the tapped view and can tell the two apart.
            face_remove_img.setOnClickListener(this);
            // Only the face image reacts to a long press; the name text and the removal icon do
            // not.
            face_img.setOnLongClickListener(this);
        }

        public TextView getTextView(){
            return face_tx;
        }
        public ImageView getFaceImg(){
            return face_img;
        }

        public ImageView getFaceRemoveImg(){
            return face_remove_img;
        }

        @Override
        public void onClick(View view) {
            if(mListener != null){
                Logger.log(7,"mListener");
                mListener.onItemClick(view,getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(mLongClickListener != null){
                Logger.log(7,"mLongClickListener");
                mLongClickListener.onItemLongClick(v,getPosition());
            }
            // Returns true even when no listener is set, which consumes the long press so no
            // ordinary click follows it.
            return true;
        }
    }
}
