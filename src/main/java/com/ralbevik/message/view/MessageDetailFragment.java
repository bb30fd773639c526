/*
 * Shows the detail list for the presenter's current message type. The presenter is injected
 * through setPresenter and used by initData for the title and the list, which is also the
 * adapter's backing data. Pull-to-refresh passes true to loadDetailList and load-more passes
 * false. Both report to fragmentListener, which redraws and sets the footer state, empty view and
 * refresh spinner. Each row parses its notice JSON for a sender title, content text and an
 * optional "See" button that opens a notify page.
 */
package com.ralbevik.message.view;

import android.gree.adapter.LoadMoreAdapter;
import android.gree.adapter.RecyclerViewHolder;
import android.gree.base.BaseFragment;
import android.gree.helper.GsonHelper;
import android.gree.helper.StatusBarCompatUtil;
import android.gree.helper.ToastUtil;
import android.gree.request.OnRequestListener;
import android.gree.widget.MsgContentUtil;
import android.gree.widget.TimeUtil;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralbevik.message.R;
import com.ralbevik.message.presenter.MessagePresenter;
import com.ralbevik.message.bean.MessageBean;
import com.ralbevik.message.bean.MsgExtrasBean;

import java.util.Date;
import java.util.List;

/**
 * 消息中心的详细页
 */

public class MessageDetailFragment extends BaseFragment implements MessageDetailView {
    private TextView detailTitle;
    private LoadMoreAdapter<MessageBean> messageDetailFragmentAdapter;
    /**
     * Must be set through setPresenter before initData runs. initData, the row binding and every
     * listener dereference it.
     */
    private MessagePresenter presenter;
    private RecyclerView recycler;

    private LinearLayout backLL;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout llMsgNone;

    @Override
    protected int getLayoutId() {
        return R.layout.message_detail;
    }

    @Override
    public void setPresenter(MessagePresenter p) {
        this.presenter = p;
    }

    @Override
    protected void initView(View view) {
        backLL = (LinearLayout) findView(R.id.msg_detail_back);
        detailTitle = (TextView) findView(R.id.msg_detail_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.msg_refresh);
        llMsgNone = (LinearLayout) findView(R.id.ll_msg_detail_none);

        recycler = (RecyclerView) findView(R.id.msg_detail_recycler);
        //一列显示
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 1));

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.goBack();
            }
        });

        // Below Lollipop, a black bar the height of the status bar is inserted as the root's first
        // child. This cast requires the layout's root to be a LinearLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View view2 = new View(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarCompatUtil.getStatusBarHeight(getContext()));
            view2.setBackgroundColor(getContext().getResources().getColor(R.color.black));
            ((LinearLayout) view).addView(view2, 0, layoutParams);
        }
    }


    @Override
    protected void initData() {
        detailTitle.setText(presenter.getDetailTitle());
        // The adapter is built once over the list returned here, and onOk only calls
        // notifyDataSetChanged. New rows therefore appear only if the presenter changes this same
        // list object.
        initDataFragment(presenter.getDetailList());
    }


    private void initDataFragment(List<MessageBean> detailList) {
        messageDetailFragmentAdapter = new LoadMoreAdapter<MessageBean>(getContext(), R.layout.message_detail_item, detailList) {
            @Override
            public void convert(RecyclerViewHolder holder, MessageBean messageBean, int position) {
                bindItem(holder, messageBean, position);
            }

            private void bindItem(RecyclerViewHolder holder, final MessageBean mb, int position) {
                // Null items clear the recycled holder and return early.
                if (mb == null) {
                    holder.setText(R.id.tv_time, "");
                    holder.setText(R.id.tv_from, "");
                    holder.setText(R.id.tv_content, "");
                    holder.getView(R.id.btn_layout).setVisibility(View.GONE);
                    holder.getView(R.id.btn_right).setOnClickListener(null);
                    return;
                }
                // The time goes through formatTime, then parseDate, then getNewChatTime.
                // formatTime's output must be something parseDate accepts, since its Date is used
                // directly.
                String ctime = presenter.formatTime(mb.getCtime());
                Date chatTime = TimeUtil.parseDate(ctime);
                String newChatTime = TimeUtil.getNewChatTime(MessageDetailFragment.this.getContext(), chatTime.getTime());
                holder.setText(R.id.tv_time, newChatTime);
                //按钮区域
                View btnLayout = holder.getView(R.id.btn_layout);
                //消息类型图标
                ImageView msgTypeIcon = (ImageView) holder.getView(R.id.msg_type_icon);
                //消息内容
                TextView tvContent = (TextView) holder.getView(R.id.tv_content);

                TextView btnLeft = (TextView) holder.getView(R.id.btn_left);
                TextView btnRight = (TextView) holder.getView(R.id.btn_right);
                // Holders are recycled, so text, button visibility and the click handler are reset
                // on every bind. Otherwise a row without usable notice data would keep a previous
                // row's values.
                holder.setText(R.id.tv_from, "");
                tvContent.setText("");
                btnLayout.setVisibility(View.GONE);
                btnRight.setOnClickListener(null);
                JsonObject jsonObject = mb.getData();
                if (jsonObject != null) {
                    // "notice" is used only when it is a JSON object. If it is absent or any other
                    // JSON kind, the row stays blank with no button.
                    JsonObject noticeJson = jsonObject.get("notice") instanceof JsonObject ? (JsonObject) jsonObject.get("notice") : null;
                    if (noticeJson != null) {
                        // The extras element is serialized back to text and parsed into
                        // MsgExtrasBean. Its ext object's "data" member supplies the message type
                        // key "t".
                        final MsgExtrasBean extBean = GsonHelper.parse(noticeJson.get("extras").toString(), MsgExtrasBean.class);
                        final JsonObject ext = extBean.getExt();
                        JsonObject dataObj = (JsonObject) ext.get("data");
                        if (dataObj != null) {
                            //消息类型
                            String msgType = dataObj.get("t").getAsString();
                            String title = extBean.getTitle();
                            String fromTitle = MsgContentUtil.showMsgTitleByType(MessageDetailFragment.this.getContext(), msgType, title);
                            holder.setText(R.id.tv_from, fromTitle);

                            // The presenter decides per message type whether the button shows.
                            // When it does, only the right button, labelled See, is visible.
                            boolean isShowTry = presenter.isShowButton(msgType);
                            if (isShowTry) {
                                //左侧按钮不显示
                                btnLeft.setVisibility(View.GONE);
                                //查看按钮显示
                                btnRight.setText(R.string.GR_Control_Normal_See);
                                btnLayout.setVisibility(View.VISIBLE);
                            } else {
                                btnLayout.setVisibility(View.GONE);
                            }

                            //设置消息中心类型图标
                            if (presenter.getMessageType() == 1) {
                                msgTypeIcon.setImageResource(R.drawable.share_icon_msg_img_os);
                            } else {
                                msgTypeIcon.setImageResource(R.drawable.share_icon_msg_img_home);
                            }

                            String content = extBean.getMsg();
                            // The raw message is matched by substring, testing "stranger_lost"
                            // first and then "stranger_found". A match is replaced with its
                            // localized text before MsgContentUtil formats the content.
                            if (content.contains("stranger_lost")) {
                                content = MessageDetailFragment.this.getContext().getString(R.string.GR_11f02_Stranger_Lost);
                            } else if (content.contains("stranger_found")) {
                                content = MessageDetailFragment.this.getContext().getString(R.string.GR_11f02_Stranger_Found);
                            }
                            //消息内容
                            String showcontent = MsgContentUtil.showMsgContentByType(MessageDetailFragment.this.getContext(), noticeJson, ext, msgType, content);
                            tvContent.setText(showcontent);
                        }

                        // The handler is attached whenever notice exists, but the button is
                        // visible only when data exists and isShowButton agrees. mac and mid are
                        // read from ext when clicked, and the whole extras bean is passed as JSON.
                        btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mac = ext.get("mac").getAsString();
                                String mid = ext.get("mid").getAsString();
                                presenter.openNotifyPage(mac, mid, GsonHelper.toJson(extBean));

                            }
                        });

                    }
                }
            }
        };
        recycler.setAdapter(messageDetailFragmentAdapter);

        messageDetailFragmentAdapter.bindRecyclerView(recycler);
        //加载更多
        messageDetailFragmentAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes false and refresh passes true. Both use the presenter's current
                // type at call time and report to fragmentListener.
                presenter.loadDetailList(false, presenter.getMessageType(), fragmentListener);
            }
        });

        //刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadDetailList(true, presenter.getMessageType(), fragmentListener);
            }
        });
        // Footer states used here are 0 before the first load, 1 or 2 after success and 4 after
        // failure. How each state looks is up to LoadMoreAdapter.
        setFootState(0);
        // The first load runs as a refresh (true), right after the listeners are in place.
        presenter.loadDetailList(true, presenter.getMessageType(), fragmentListener);
    }

    OnRequestListener fragmentListener = new OnRequestListener() {
        @Override
        public void onOk(String value) {
            // A value of "2" sets footer state 2. Any other value, including null, sets state 1.
            // Both branches redraw the rows first.
            if ("2".equals(value)) {
                messageDetailFragmentAdapter.notifyDataSetChanged();
                setFootState(2);
            } else {
                //刷新数据
                messageDetailFragmentAdapter.notifyDataSetChanged();
                setFootState(1);
            }
            showTips();
            setRefreshing(false);
        }

        @Override
        public void onFail() {
            // On failure the rows are not redrawn. The empty view follows the current list size,
            // the spinner stops, a network-error toast shows and the footer goes to state 4.
            showTips();
            setRefreshing(false);
            showToast(R.string.GR_Network_Error);
            setFootState(4);
        }
    };

    private void setFootState(int state) {
        messageDetailFragmentAdapter.updateLoadStatus(state);
    }

    private void showTips() {
        // The check reads the presenter's list, the same object the adapter displays, so the empty
        // view matches what the list shows.
        if (presenter.getDetailList().size() == 0) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }

    private void setRefreshing(boolean bool) {
        refreshLayout.setRefreshing(bool);
    }

    @Override
    public void showToast(int msg) {
        ToastUtil.showLong(getContext(), msg);
    }

    public void showEmpty() {
        llMsgNone.setVisibility(View.VISIBLE);
    }

    public void hideEmpty() {
        llMsgNone.setVisibility(View.GONE);
    }
}
