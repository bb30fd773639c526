/*
 * Shows the stored equipment names in a list inside a scroll view, and lets the user delete or
 * rename one through the options menu; two buttons return to the main activity or open the system
 * accessibility settings. onCreate finds the views, loads every name from the database into an
 * adapter, then stretches the list to its full content height. A row action reaches handlerMsg as
 * message 4, which stores the row index in position and opens the menu. The delete and rename
 * dialogs then act on list.get(position) through EquipNameWriter and call initList again to
 * reload.
 */
package com.ralbevik.irremote.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ralbevik.irremote.IrremoteMainActivity;
import com.ralbevik.irremote.ListHandlerCallback;
import com.ralbevik.irremote.R;
import com.ralbevik.irremote.db.EquipDbHelper;
import com.ralbevik.irremote.db.EquipNameData;
import com.ralbevik.irremote.db.EquipNameReader;
import com.ralbevik.irremote.db.EquipNameWriter;
import com.ralbevik.irremote.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class SetActivity extends AppCompatActivity{

	private ImageView returnBtn;
	private LinearLayout quikKey_switch;
	private ListView equipList;
	private ScrollView scrollView;
	private SetEquipAdapter setEquipAdapter;
	private ToastHelper toastMsg = new ToastHelper(this);

	private EquipDbHelper helper= null;	
	private EquipNameWriter equipNamesOperate = null;
	private EquipNameReader equipNamesCursor = null;
	/**
	 * Replaced wholesale by each initList; position indexes into it, so it must be the same list
	 * the adapter was built with.
	 */
	private   List<EquipNameData> list = new ArrayList<EquipNameData>();
	private   EquipNameData equipNamesSerialData;
	private EditText et;
	/**
	 * Row index taken from message 4 and read later by both dialogs; it is not checked against the
	 * list size.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.irremote_activity_set);
		initView();
		initList();
		list_setHeight();
	}

	@Override
	protected void onDestroy() {
		// helper stays null only if initList never ran, so there is nothing to close.
		if (helper != null) {
			helper.close();
		}
		super.onDestroy();
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 and 3 are the ones matched in onOptionsItemSelected; the third argument sets
		// the order, so delete is listed before rename.
		menu.add(0, 2, 1, "删除").setIcon(
				android.R.drawable.ic_menu_delete);
		menu.add(0, 3, 2, "重命名").setIcon(
				android.R.drawable.ic_menu_edit);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			deleteDialog();
			break;
		case 3:
			renameDialog();
			break;
		default:
			break;
		}
		// Returns false for every item, so the selection is not reported as consumed.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
	}

	View.OnClickListener btnOnClickLis = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.returnBtn) {
				Intent intent=new Intent(SetActivity.this, IrremoteMainActivity.class);
				startActivity(intent);
				finish();
			} else if (id == R.id.quikKey_switch) {
				Intent intent1 = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
				startActivity(intent1);
			}
		}
	};
	
	ListHandlerCallback handlerMsg =new ListHandlerCallback(){
		@Override
		public void handleMessage(Message msg) {
			// handlerMsg is handed to the adapter in initList; only what 4 is acted on, with arg1
			// used as the index of the row the menu will act on.
			switch (msg.what) {
			case 4:
				position = msg.arg1;
				openOptionsMenu();
				break;

			default:
				break;
			}
		};
	};

	private void initView(){
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(btnOnClickLis);
		equipList = (ListView) findViewById(R.id.equipList);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		quikKey_switch = (LinearLayout) findViewById(R.id.quikKey_switch);
		quikKey_switch.setOnClickListener(btnOnClickLis);
	}
	
	private void initList(){
		// One helper is reused across reloads; each call opens a new reader, replaces list with
		// queryAll and attaches a new adapter, dropping the old one.
		if (helper == null) {
			helper = new EquipDbHelper(this);
		}
		equipNamesCursor = new EquipNameReader(helper.getWritableDatabase());
		list = equipNamesCursor.queryAll();
		setEquipAdapter = new SetEquipAdapter(this, list, handlerMsg);
		
		equipList.setAdapter(setEquipAdapter);
	}

	private void list_setHeight(){
		ViewGroup.LayoutParams params = equipList.getLayoutParams();
		// Measures the first row with unspecified specs (0, 0) and multiplies by the row count, so
		// rows are assumed to share one height; for example 5 rows of 120 px give a list 600 px
		// tall.
		View item = setEquipAdapter.getView(0, null, equipList);
		item.measure(0, 0);    // 计算子项View 的宽高 
		int allheight =  item.getMeasuredHeight() * setEquipAdapter.getCount() ;  // 获取子项布局的总高度  
		params.height = allheight ;
		equipList.setLayoutParams(params);
		// After the resize, returns the scroll view to its top.
		scrollView.smoothScrollTo(0, 0);

	}

	protected void deleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除吗？");
		builder.setTitle("注意");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				equipNamesOperate = new EquipNameWriter(helper.getWritableDatabase());
				// Reads position when the user confirms, so it uses the row chosen when the menu
				// was opened.
				equipNamesSerialData = list.get(position);
				equipNamesOperate.delete(equipNamesSerialData.getId());
				// Rebuilds the list and adapter so the list shows the stored state.
				initList();
				toastMsg.show("已删除");
				dialog.dismiss();				
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	protected void renameDialog() {
		equipNamesOperate = new EquipNameWriter(helper.getWritableDatabase());
		// The item is captured when the dialog opens; on confirm only its name is changed and the
		// whole object is passed to update.
		equipNamesSerialData = list.get(position);
		AlertDialog.Builder editTextAlterdialog = new AlertDialog.Builder(this);
		editTextAlterdialog.setTitle("请输入");
		  // et is kept in a field so the confirm listener can read the typed text.
		  et = new EditText(this);
		  et.setText(equipNamesSerialData.getName());
		editTextAlterdialog.setView(et);
		editTextAlterdialog.setPositiveButton("确认",
				new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) {			
				equipNamesSerialData.setName(et.getText().toString());
				equipNamesOperate.update(equipNamesSerialData);
				initList();
				toastMsg.show("名称已更改");
				dialog.dismiss();
			} 
		}); 
		editTextAlterdialog.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 
			} 
		}); 
		editTextAlterdialog.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the main activity and finishes this one, then still falls through to
		// super.onKeyDown; the menu key is consumed, so the menu opens only through message 4.
		if(keyCode== KeyEvent.KEYCODE_BACK)
		{
			Intent intent=new Intent(SetActivity.this, IrremoteMainActivity.class);
			startActivity(intent);
			finish();
		}
		else if(keyCode== KeyEvent.KEYCODE_MENU ){
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
