/*
 * Single-method callback taking the long-pressed View and an int postion.
 */
package brimetec.listener;

import android.view.View;

//define interface   
public interface MyItemLongClickListener {
  public void onItemLongClick(View view, int postion);
}
