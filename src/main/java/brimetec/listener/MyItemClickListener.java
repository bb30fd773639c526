/*
 * Single-method callback taking the clicked View and an int postion.
 */
package brimetec.listener;

import android.view.View;

public interface MyItemClickListener {
    public void onItemClick(View view,int postion);
}
