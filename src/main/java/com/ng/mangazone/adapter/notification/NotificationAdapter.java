package com.ng.mangazone.adapter.notification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.bean.notification.NotificationBean;
import com.ng.mangazone.utils.DateUtils;
import com.ng.mangazone.utils.StringUtils;

import java.util.List;

/**
 * <p><b>Description:</b> <br>
 * 通知中心通知Adapter<br>
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 通知Data
     */
    private List<NotificationBean.NotificationDto> notifications;
    /**
     * 通知点击事件
     */
    public OnNotificationClickListener listener;

    /**
     * 通知点击事件监听.
     *
     * @param listener the listener
     */
    public void setNotificationClickListener(OnNotificationClickListener listener) {
        // Read on each click and long click. Both callbacks are skipped while this is null.
        this.listener = listener;
    }

    /**
     * 通知点击事件
     */
    public interface OnNotificationClickListener {
        /**
         * Called on a normal tap, with the notification from the row's latest bind.
         */
        void onNotificationClick(NotificationBean.NotificationDto notification);
        /**
         * Called on a long press instead of onNotificationClick, never in addition to it.
         */
        void onNotificationLongClick(NotificationBean.NotificationDto notification);
    }

    /**
     * Instantiates a new notification adapter.
     *
     * @param context the context
     * @param notifications the notifications
     */
    public NotificationAdapter(Context context, List<NotificationBean.NotificationDto> notifications) {
        this.context = context;
        // The list reference is kept as passed in and must not be null, because getItemCount calls
        // size() on it.
        this.notifications = notifications;
    }

    @Override
    public NotificationAdapter.NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.NotificationViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Creates the holder.
     *
     * @param parent the parent
     * @param viewType the view type
     */
    public NotificationViewHolder createHolder(ViewGroup parent, int viewType) {
        // 取得通知layout
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.fragment_notification_item, parent, false);
        // 返回通知ViewHolder
        return new NotificationViewHolder(contentView);
    }

    /**
     * Bind holder.
     *
     * @param holder the holder
     * @param position the position
     */
    public void bindHolder(NotificationAdapter.NotificationViewHolder holder, int position) {
        // 绑定数据
        holder.bind(notifications.get(position), position);
    }

    /**
     * Gets the item count.
     *
     * @return the item count
     */
    @Override
    public int getItemCount() {
        // Use setNotifications to replace the list, so the RecyclerView is told about the change.
        return notifications.size();
    }

    /**
     * Sets the notifications.
     *
     * @param notifications the new notifications
     */
    public void setNotifications(List<NotificationBean.NotificationDto> notifications) {
        // 通知Data
        this.notifications = notifications;
        // 刷新
        notifyDataSetChanged();
    }

    /**
     * <p><b>Description:</b><br>
     * 通知ViewHolder<br>
     * <p>
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        /**
         * 通知项
         */
        private NotificationBean.NotificationDto notification;
        /**
         * 标题
         */
        private TextView titleView;
        /**
         * 通知时间
         */
        private TextView timeView;
        /**
         * 内容描述
         */
        private TextView descriptionView;
        /**
         * 当前位置
         */
        int position;

        /**
         * Instantiates a new notification view holder.
         *
         * @param itemView the item view
         */
        public NotificationViewHolder(View itemView) {
            // The same holder handles both tap and long press. Its listeners are set once here,
            // and bind only swaps the notification they report.
            super(itemView);
            // 标题
            titleView = (TextView) itemView.findViewById(R.id.tv_notification_title);
            // 通知时间
            timeView = (TextView) itemView.findViewById(R.id.tv_notification_time);
            // 内容描述
            descriptionView = (TextView) itemView.findViewById(R.id.tv_notification_description);
            // 通知点击事件
            itemView.setOnClickListener(NotificationViewHolder.this);
            // 通知长按事件
            itemView.setOnLongClickListener(NotificationViewHolder.this);
        }

        /**
         * 通知项绑定.
         *
         * @param notification the notification
         * @param pos the pos
         */
        public void bind(NotificationBean.NotificationDto notification, int pos) {
            // 通知项
            this.notification = notification;
            // 当前位置
            this.position = pos;
            // 标题
            titleView.setText(StringUtils.valueOf(notification.getTitle()));
            // 时间
            timeView.setText(DateUtils.formatTime(
                    StringUtils.valueOf(notification.getCreateTime())));
            // 内容描述
            descriptionView.setText(StringUtils.valueOf(notification.getDescription()));
        }

        /**
         * 通知点击事件
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Passes the notification from the latest bind, so a recycled row always reports
                // its current item.
                listener.onNotificationClick(notification);
            }
        }
        /**
         * 通知长按事件
         */
        @Override
        public boolean onLongClick(View v) {
            // With no listener set, the long press still does nothing visible, but it is consumed.
            if (listener != null) {
                listener.onNotificationLongClick(notification);
            }
            // Returning true consumes the long press, so the normal click does not fire when the
            // finger is lifted. This holds even when no listener is set.
            return true;
        }
    }
}
