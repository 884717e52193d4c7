/*
 * Shows the notification center's comment replies in a RecyclerView, one inflated row per message.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder, and bindHolder
 * passes messages.get(position) to the holder's bind. Each holder registers itself as its row's
 * click listener and stores the message from its latest bind, and a click forwards that message to
 * the adapter's commentListener. Unread messages, those with read == 0, get fake-bold content and
 * reply text. setMessages swaps in a new list and redraws every row.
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
import com.ng.mangazone.bean.notification.GetCommentMessage;
import com.ng.mangazone.configuration.AppImageLoader;
import com.ng.mangazone.utils.DateUtils;
import com.ng.mangazone.utils.StringUtils;
import com.ng.mangazone.widget.CircleImageView;

import java.util.List;

/**
 * <p><b>Description:</b> <br>
 * 通知中心评论Adapter<br>
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder>
{
    /**
     * 上下文
     */
    private Context context;
    /**
     * 评论Data
     */
    private List<GetCommentMessage.Message> messages;
    /**
     * 评论点击事件
     */
    public OnCommentClickListener commentListener;

    /**
     * 评论点击事件监听.
     *
     * @param listener the listener
     */
    public void setCommentClickListener(OnCommentClickListener listener)
    {
        // Only one listener is kept; setting another replaces it, and null turns click callbacks
        // off.
        this.commentListener = listener;
    }

    /**
     * 评论点击事件
     */
    public interface OnCommentClickListener
    {
        /**
         * Called with the message bound to the tapped row.
         */
        void onCommentClick(GetCommentMessage.Message message);
    }

    /**
     * Instantiates a new comment adapter.
     *
     * @param context the context
     * @param messages the messages
     */
    public CommentAdapter(Context context, List<GetCommentMessage.Message> messages)
    {
        // The context is used to inflate rows and to load avatars.
        this.context = context;
        // The list is held as passed, not copied, and it must not be null once the list is laid
        // out, because getItemCount calls size() on it.
        this.messages = messages;
    }

    /**
     * Only one row type exists, so viewType is passed along but never used to choose a layout.
     */
    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Hands off to createHolder, which inflates the comment row layout.
        return createHolder(parent, viewType);
    }

    /**
     * Binding is handed to bindHolder, which looks up the message at this position.
     */
    @Override
    public void onBindViewHolder(CommentAdapter.CommentViewHolder holder, int position)
    {
        // Hands off to bindHolder, which reads messages.get(position), so the position must be
        // within the current list.
        bindHolder(holder, position);
    }

    /**
     * Creates the holder.
     *
     * @param parent the parent
     * @param viewType the view type
     */
    public CommentViewHolder createHolder(ViewGroup parent, int viewType)
    {
        // 取得评论layout
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.fragment_notification_comment_item, parent, false);
        // 返回评论ViewHolder
        return new CommentViewHolder(contentView);
    }

    /**
     * Bind holder.
     *
     * @param holder the holder
     * @param position the position
     */
    public void bindHolder(CommentViewHolder holder, int position)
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
        // The row count always follows the list currently held, including one swapped in by
        // setMessages.
        return messages.size();
    }

    /**
     * Sets the messages.
     *
     * @param messages the new messages
     */
    public void setMessages(List<GetCommentMessage.Message> messages)
    {
        // 评论Data
        this.messages = messages;
        // 刷新
        notifyDataSetChanged();
    }

    /**
     * <p><b>Description:</b><br>
     * 评论ViewHolder<br>
     * <p>
     */
    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * 评论项
         */
        private GetCommentMessage.Message message;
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
         * 评论内容
         */
        private TextView contentView;
        /**
         * 引用内容
         */
        private TextView citationView;
        /**
         * 回复
         */
        private TextView replyView;
        /**
         * 当前位置
         */
        int position;

        /**
         * Instantiates a new comment view holder.
         *
         * @param itemView the item view
         */
        public CommentViewHolder(View itemView)
        {
            // The views are looked up once per holder and reused for every message bound to it
            // later.
            super(itemView);
            // 头像
            avatarView = (CircleImageView)itemView.findViewById(R.id.iv_comment_head);
            // 名称
            nameView = (TextView)itemView.findViewById(R.id.tv_comment_name);
            // 时间
            timeView = (TextView)itemView.findViewById(R.id.tv_comment_time);
            // 评论内容
            contentView = (TextView)itemView.findViewById(R.id.tv_comment_reply_content);
            // 引用内容
            citationView = (TextView)itemView.findViewById(R.id.tv_comment_reply_citation);
            // 回复
            replyView = (TextView)itemView.findViewById(R.id.tv_comment_reply);
            // 评论点击事件
            itemView.setOnClickListener(CommentViewHolder.this);
        }

        /**
         * 评论项绑定.
         *
         * @param message the message
         * @param pos the pos
         */
        public void bind(GetCommentMessage.Message message, int pos)
        {
            // 评论项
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
                    StringUtils.valueOf(message.getReplycommentTime())));
            // 评论内容
            String content = StringUtils.valueOf(message.getReplycommentContent());
            // The reply text goes through formatContent before it is shown.
            String commentContent = StringUtils.formatContent(content);
            // 回复
            contentView.setText(commentContent);
            // The read flag decides the boldness below: 0 means unread, and any other value is
            // drawn normally.
            int read = message.getRead();
            // The paint is changed directly on the TextView, so the style stays with the view and
            // carries over when the holder is recycled.
            TextPaint contentTPaint = contentView.getPaint();
            // 回复
            TextPaint replyTPaint = replyView.getPaint();
            // Both branches set the bold flag explicitly, so a recycled row that last showed an
            // unread message does not stay bold.
            if (read == 0)
            {
                // 加粗
                // 评论内容
                contentTPaint.setFakeBoldText(true);
                // 回复项
                replyTPaint.setFakeBoldText(true);
            }
            else
            {
                // 不加粗
                // 评论内容
                contentTPaint.setFakeBoldText(false);
                // 回复项
                replyTPaint.setFakeBoldText(false);
            }
            // 设置引用内容
            String citation = StringUtils.valueOf(message.getCommentContent());
            // The quoted comment is formatted the same way as the reply content.
            String citationContent = StringUtils.formatContent(citation);
            // The prefix has no space before the text, for example "abc" becomes "My comment:abc".
            citationView.setText(String.format("My comment:%s", citationContent));
        }

        /**
         * 评论点击事件
         */
        @Override
        public void onClick(View v)
        {
            // With no listener set, taps are ignored.
            if (commentListener != null)
            {
                // Sends the message from the most recent bind, so the callback matches what the
                // recycled row is showing now.
                commentListener.onCommentClick(message);
            }
        }
    }
}
