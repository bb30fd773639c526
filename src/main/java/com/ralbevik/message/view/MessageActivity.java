/*
 * Hosts the message centre's list of message types. initView creates the presenter and starts
 * loadMessageTypes, and the presenter answers through initDataActivity with the list to show. Each
 * row shows its name, icon, red dot and content. A row tap, or an "Args" extra at startup, sets
 * the presenter's type number and opens the detail page. Back presses pop detail pages off the
 * fragment back stack before finishing. onDestroy posts a MessageEvent on RxBus.
 */
package com.ralbevik.message.view;

import android.annotation.SuppressLint;
import android.gree.Interface.OnItemClickListener;
import android.gree.adapter.RecyclerAdapter;
import android.gree.adapter.RecyclerViewHolder;
import android.gree.base.ToolBarActivity;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.gree.widget.LoadingDialog;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevik.message.R;
import com.ralbevik.message.presenter.MessagePresenter;
import com.ralbevik.message.bean.MessageTypeBean;

import java.util.List;

/**
 * 消息中心页面
 */

public class MessageActivity extends ToolBarActivity implements MessageView {
    private RecyclerView recycler;
    private LoadingDialog loadingDialog;
    private FragmentManager fragmentManager;
    /**
     * Built in initView with this activity as its view. The first load and the retry button both
     * go through it.
     */
    private MessagePresenter presenter;
    private RecyclerAdapter<MessageTypeBean> messageActivityAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.message_main;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Control_Normal_Message);
        recycler = (RecyclerView) findViewById(R.id.msg_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        loadingDialog = new LoadingDialog(this);
        fragmentManager = getSupportFragmentManager();
        presenter = new MessagePresenter(this);
        // The retry listener is registered before the first load, so a failed load can be retried
        // from the failure view.
        setLoadDataFailViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadMessageTypes();
            }
        });
        presenter.loadMessageTypes();

    }


    /**
     * This override and the next only delegate to ToolBarActivity, so the toolbar's failure view
     * can be driven through the MessageView interface.
     */
    @Override
    public void setLoadDataFailViewVisibility(boolean bool) {
        super.setLoadDataFailViewVisibility(bool);
    }

    @Override
    public void setLoadDataFailViewGone() {
        super.setLoadDataFailViewGone();
    }

    @Override
    public void initDataActivity(List<MessageTypeBean> list) {
        // A non-empty "Args" must be a decimal integer, or Integer.valueOf throws
        // NumberFormatException. For example, "2" sets type 2 and opens its detail page before the
        // list adapter is even attached.
        String type = getIntent().getStringExtra("Args");
        if (!TextUtils.isEmpty(type)) {
            int messageType = Integer.valueOf(type);
            presenter.setMessageType(messageType);
            presenter.showDetailFragment();
        }

        messageActivityAdapter = new RecyclerAdapter<MessageTypeBean>(MessageActivity.this, R.layout.message_main_item, list) {
            @Override
            public void convert(RecyclerViewHolder holder, MessageTypeBean messageTypeBean, int position) {
                bindItem(holder, messageTypeBean, position);
            }


            public void bindItem(RecyclerViewHolder holder, MessageTypeBean mtb, int position) {
                View viewIcon = holder.getView(R.id.msg_icon);
                View redPot = holder.getView(R.id.msg_red_dot);
                TextView tvType = (TextView) holder.getView(R.id.msg_type_tv);
                TextView tvContent = (TextView) holder.getView(R.id.msg_content_tv);
                String typeName = mtb.getTypeName();
                tvType.setText(typeName);
                //设置类型图标
                if (getStringById(R.string.GR_Control_Normal_System_Message).equals(typeName)) {
                    viewIcon.setBackgroundResource(R.drawable.share_icon_msg_img_os);
                } else {
                    viewIcon.setBackgroundResource(R.drawable.share_icon_msg_img_home);
                }
                if (mtb.isNewMsg()) {
                    redPot.setVisibility(View.VISIBLE);
                } else {
                    redPot.setVisibility(View.GONE);
                }
                tvContent.setText(mtb.getContent());
            }
        };

        recycler.setAdapter(messageActivityAdapter);

        messageActivityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // Type numbers are the row position plus one. The first row (position 0) becomes
                // type 1, which the detail page also draws with the system icon.
                presenter.setMessageType(position + 1);
                presenter.showDetailFragment();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
    }

    @Override
    public FragmentManager getMsgFragmentManager() {
        return fragmentManager;
    }

    @Override
    public String getStringById(int id) {
        return getString(id);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The isShowing guard lets onBack call this unconditionally, even when no dialog is
        // visible.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBack() {
        hideLoading();
        // Finish when no detail page is on the back stack. Otherwise leave the detail page and
        // rebind the rows so the red dots redraw from isNewMsg.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else {
            fragmentManager.popBackStack();
            messageActivityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key shares onBack's pop-or-finish logic instead of the default finish.
        onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every destruction posts MessageEvent(1, "") on the shared RxBus for any subscribers.
        RxBus.getInstance().post(new Events.MessageEvent(1, ""));
    }
}
