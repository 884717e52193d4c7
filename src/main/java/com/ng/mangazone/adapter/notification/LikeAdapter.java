/*
 * Shows the notification center's like messages in a RecyclerView, one inflated row per message.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder, and bindHolder
 * passes messages.get(position) to the holder's bind. Each holder listens for clicks on its own
 * row and forwards the message from its latest bind to the adapter's listener. Unread likes, those
 * with read == 0, show the liker's name and the "your comment" label in fake bold. setMessages
 * replaces the list and redraws every row.
 */
package com.ng.mangazone.adapter.notification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ng.mangazone.R;
import com.ng.mangazone.bean.notification.GetLikeMessageBean;
import com.ng.mangazone.configuration.AppImageLoader;
import com.ng.mangazone.utils.DateUtils;
import com.ng.mangazone.utils.StringUtils;
import com.ng.mangazone.widget.CircleImageView;

import java.util.List;

/**
 * <p><b>Description:</b> <br>
 * 通知中心点赞Adapter<br>
 */
public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeViewHolder>
{
    /**
     * 上下文
     */
    private Context context;
    /**
     * 点赞Data
     */
    private List<GetLikeMessageBean.Message> messages;
    /**
     * 点赞点击事件
     */
    public OnLikeClickListener listener;

    /**
     * Only one row type exists, so viewType has no effect on the layout chosen.
     */
    @Override
    public LikeAdapter.LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Hands off to createHolder, which inflates the like row layout.
        return createHolder(parent, viewType);
    }

    /**
     * Binding is handed to bindHolder, which looks up the message at this position.
     */
    @Override
    public void onBindViewHolder(LikeAdapter.LikeViewHolder holder, int position)
    {
        // Hands off to bindHolder, which reads messages.get(position), so the position must be
        // within the current list.
        bindHolder(holder, position);
    }

    /**
     * 点赞点击监听.
     *
     * @param listener the listener
     */
    public void setLikeClickListener(OnLikeClickListener listener)
    {
        // Only one listener is kept, and null turns click callbacks off.
        this.listener = listener;
    }

    /**
     * 点赞点击事件
     */
    public interface OnLikeClickListener
    {
        /**
         * Called with the message bound to the tapped row.
         */
        void onLikeClick(GetLikeMessageBean.Message message);
    }

    /**
     * Instantiates a new like adapter.
     *
     * @param context the context
     * @param messages the messages
     */
    public LikeAdapter(Context context, List<GetLikeMessageBean.Message> messages)
    {
        // The context is used to inflate rows and to load avatars.
        this.context = context;
        // The list is held as passed, not copied, and it must not be null once the list is laid
        // out, because getItemCount calls size() on it.
        this.messages = messages;
    }

    /**
     * Creates the holder.
     *
     * @param parent the parent
     * @param viewType the view type
     */
    public LikeAdapter.LikeViewHolder createHolder(ViewGroup parent, int viewType)
    {
        // 取得点赞layout
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.fragment_notification_like_item, parent, false);
        // 返回点赞ViewHolder
        return new LikeViewHolder(contentView);
    }

    /**
     * Bind holder.
     *
     * @param holder the holder
     * @param position the position
     */
    public void bindHolder(LikeAdapter.LikeViewHolder holder, int position)
    {
        // 绑定数据
        holder.bind(messages.get(position), position);
    }

    /**
     * Gets the item count.
     *
     * @return the item count
     */
    @Override
    public int getItemCount()
    {
        // The row count follows whichever list is currently held.
        return messages.size();
    }

    /**
     * Sets the messages.
     *
     * @param messages the new messages
     */
    public void setMessages(List<GetLikeMessageBean.Message> messages)
    {
        // 点赞Data
        this.messages = messages;
        // 刷新
        notifyDataSetChanged();
    }

    /**
     * <p><b>Description:</b><br>
     * 点赞ViewHolder<br>
     * <p>
     */
    class LikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * 点赞项
         */
        private GetLikeMessageBean.Message message;
        /**
         * 头像
         */
        private CircleImageView avatarView;
        /**
         * 名称
         */
        private TextView nameView;
        /**
         * 时间
         */
        private TextView timeView;
        /**
         * 点赞内容
         */
        private TextView contentView;
        /**
         * 点赞Your评论
         */
        private TextView commentView;
        /**
         * 当前位置
         */
        int position;

        /**
         * Instantiates a new like view holder.
         *
         * @param itemView the item view
         */
        public LikeViewHolder(View itemView)
        {
            // The row views are looked up once per holder and reused on every later bind.
            super(itemView);
            // 头像
            avatarView = (CircleImageView)itemView.findViewById(R.id.iv_praise_head);
            // 名称
            nameView = (TextView)itemView.findViewById(R.id.tv_praise_name);
            // 时间
            timeView = (TextView)itemView.findViewById(R.id.tv_praise_time);
            // 点赞评论
            contentView = (TextView)itemView.findViewById(R.id.tv_praise_content);
            // 点赞Your评论
            commentView = (TextView)itemView.findViewById(R.id.tv_likes_your_comment);
            // 点赞点击事件
            itemView.setOnClickListener(LikeViewHolder.this);
        }

        /**
         * 点赞项绑定.
         *
         * @param message the message
         * @param pos the pos
         */
        public void bind(GetLikeMessageBean.Message message, int pos)
        {
            // 点赞项
            this.message = message;
            // 当前位置
            this.position = pos;
            // 头像
            if (StringUtils.isEmpty(StringUtils.valueOf(message.getUserHeadimageUrl())))
            {
                // An empty avatar URL shows the bundled default head image.
                avatarView.setImageResource(R.mipmap.ic_account_default_head);
            }
            else
            {
                // A new AppImageLoader is created for each bind that has an avatar URL.
                new AppImageLoader().displayImage(context,
                        StringUtils.valueOf(message.getUserHeadimageUrl()), avatarView);
            }
            // 名称
            nameView.setText(StringUtils.valueOf(message.getUserName()));
            // 时间
            timeView.setText(DateUtils.formatTime(
                    StringUtils.valueOf(message.getLikeTime())));
            // A read flag of 0 marks the like as unread, and any other value is drawn normally.
            int read = message.getRead();
            // The paint style stays with the TextView, so it carries over when the holder is
            // recycled.
            TextPaint nameTPaint = nameView.getPaint();
            // Your评论
            TextPaint commentTPaint = commentView.getPaint();
            // Both branches set the bold flag explicitly, so a recycled row never keeps an earlier
            // row's bold state.
            if (read == 0)
            {
                // 加粗
                // 名称
                nameTPaint.setFakeBoldText(true);
                // Your评论
                commentTPaint.setFakeBoldText(true);
            }
            else
            {
                // 不加粗
                // 名称
                nameTPaint.setFakeBoldText(false);
                // Your评论
                commentTPaint.setFakeBoldText(false);
            }
            // 点赞评论内容
            String content = StringUtils.valueOf(message.getCommentContent());
            // When there is no comment text, the view is cleared explicitly instead of keeping the
            // text from the row's previous use.
            if (content != null && !content.equals(""))
            {
                // The liked comment's text goes through formatContent before it is shown.
                String commentContent = StringUtils.formatContent(content);
                // 点赞评论
                contentView.setText(commentContent);
            }
            else
            {
                // 点赞评论
                contentView.setText("");
            }
        }

        /**
         * 点赞点击事件
         */
        @Override
        public void onClick(View v)
        {
            // With no listener set, taps are ignored.
            if (listener != null)
            {
                // Sends the message from the most recent bind, so the callback matches the row as
                // it is shown now.
                listener.onLikeClick(message);
            }
        }
    }
}
