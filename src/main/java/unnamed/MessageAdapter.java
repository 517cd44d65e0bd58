/*
 * Keeps a bounded in-memory list of chat messages and draws each one by its message type: 1 is
 * text, 2 uses RedMsgHolder, 3 is system and 4 is user enter. New messages go through addMessage,
 * which first drops a trailing enter message and then calls appendMessage. appendMessage adds at
 * the end, trims the oldest entry and tells the RecyclerView the exact removal and insertion.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all key off the same type value. Click
 * handlers on text and type 2 rows read the recyclerView and clickListener passed to
 * setItemListener, so that call must come before any click.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.view.LevelView;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<MsgBean> messages;
    /**
     * Picks the cap in appendMessage, 50 entries when true and 100 when false; it also gates
     * refresh.
     */
    private boolean shortLimit = true;

    /**
     * Read only when a TextMsgHolder is created; false switches that row to the alternate
     * background and white text.
     */
    private boolean fullScreen = true;

    protected RecyclerView recyclerView;
    protected ItemClickListener clickListener;

    public MessageAdapter(Context context, boolean full) {
        this.context = context;
        this.fullScreen = full;
        this.messages = new LinkedList<>();
    }

    /**
     * Any new message, not only another enter message, replaces a type 4 message sitting last,
     * because the removal runs before the append whatever the new message's type.
     */
    public void addMessage(int type, MsgBean message) {
        removeLastEnterMessage();
        appendMessage(message);
    }

    /**
     * With shortLimit the oldest entry is dropped once the list passes 50 (the 51st append removes
     * index 0). Otherwise, past 100 the oldest entry at index 0 is dropped, so the list stays at
     * 100.
     */
    public synchronized boolean appendMessage(MsgBean message) {
        messages.add(message);
        if (shortLimit) {
            if (messages.size() > 50) {
                messages.remove(0);
                notifyItemRemoved(0);
            }
        } else {
            if (messages.size() > 100) {
                messages.remove(0);
                notifyItemRemoved(0);
            }
        }
        // The insert is reported after any removal, so the index is the new last position; with 51
        // entries trimmed to 50 this notifies index 49.
        notifyItemInserted(messages.size() - 1);
        return true;
    }

    // Only the newest user-enter message (type 4) is kept at the end of the list
    private void removeLastEnterMessage() {
        if (getItemCount() > 0 && getMessage(getItemCount() - 1).getMsgType() == 4) {
            removeMessage(getItemCount() - 1);
        }
    }

    /**
     * Out-of-range positions are ignored.
     */
    public synchronized void removeMessage(int position) {
        if (position < 0 || position >= messages.size()) {
            return;
        }
        messages.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns null for any out-of-range position instead of throwing, and getItemViewType and the
     * bind methods rely on that.
     */
    public MsgBean getMessage(int position) {
        if (position >= messages.size() || position < 0) {
            return null;
        }
        return messages.get(position);
    }

    public void refresh() {
        // Redraws everything only in short-limit mode; with the 100 cap this call does nothing.
        if (shortLimit) {
            notifyDataSetChanged();
        }
    }

    public void setShortLimit(boolean limit) {
        this.shortLimit = limit;
    }

    public boolean isShortLimit() {
        return shortLimit;
    }

    public void setItemListener(RecyclerView recyclerView, ItemClickListener clickListener) {
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        MsgBean msg = getMessage(position);
        // A position with no message is treated as type 3, the system layout.
        return msg == null ? 3 : msg.getMsgType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type gets its own layout and holder; any type other than 1 to 4 returns null.
        if (viewType == 1) {
            return new TextMsgHolder(View.inflate(parent.getContext(), R.layout.item_msg_text, null));
        } else if (viewType == 3) {
            return new SystemMsgHolder(View.inflate(parent.getContext(), R.layout.item_msg_system, null));
        } else if (viewType == 2) {
            return new RedMsgHolder(View.inflate(parent.getContext(), R.layout.view_msg_red, null));
        } else if (viewType == 4) {
            return new UserEnterHolder(View.inflate(parent.getContext(), R.layout.item_msg_userenter, null));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both the type and the holder class must match; if they disagree, the holder is left as
        // it was.
        if (getItemViewType(position) == 1 && holder instanceof TextMsgHolder) {
            bindTextMessage((TextMsgHolder) holder, position);
        } else if (getItemViewType(position) == 3 && holder instanceof SystemMsgHolder) {
            bindSystemMessage((SystemMsgHolder) holder, position);
        } else if (getItemViewType(position) == 2 && holder instanceof RedMsgHolder) {
            bindRedMessage((RedMsgHolder) holder, position);
        } else if (getItemViewType(position) == 4 && holder instanceof UserEnterHolder) {
            bindUserEnterMessage((UserEnterHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class TextMsgHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private LevelView levelView;
        private TextView contentView;
        /**
         * 大V头像
         */
        private ImageView vipView;

        public TextMsgHolder(final View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            levelView = (LevelView) itemView.findViewById(R.id.level_tv);
            contentView = (TextView) itemView.findViewById(R.id.msg_tv);
            vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);

            // Styled once at creation; since only the constructor sets fullScreen, all holders of
            // one adapter share the same look.
            if (!fullScreen) {
                itemView.findViewById(R.id.root_view).setBackgroundResource(R.drawable.shape_bg_msg_for_full);
                nameView.setTextColor(Color.WHITE);
                contentView.setTextColor(Color.WHITE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time rather than captured at bind time,
                    // so removals at index 0 do not leave it stale.
                    clickListener.onItemClick(v,recyclerView.getChildAdapterPosition(itemView));
                }
            });
        }
    }

    class SystemMsgHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private LevelView levelView;
        private View contentLayout;
        private SimpleDraweeView coverView;

        public SystemMsgHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            levelView = (LevelView) itemView.findViewById(R.id.user_level);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.cover_iv);
            contentLayout = itemView.findViewById(R.id.content_layout);
        }
    }


    class RedMsgHolder extends RecyclerView.ViewHolder {

        private TextView nickView;

        public RedMsgHolder(final View itemView) {
            super(itemView);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same click path as text rows: the current adapter position goes to
                    // clickListener.
                    clickListener.onItemClick(v,recyclerView.getChildAdapterPosition(itemView));
                }
            });
        }
    }

    class UserEnterHolder extends RecyclerView.ViewHolder {
        private LevelView levelView;
        private TextView contentView;

        public UserEnterHolder(View itemView) {
            super(itemView);
            levelView = (LevelView) itemView.findViewById(R.id.user_level);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            // Sets fake bold on the text paint once, so each bound enter line draws bold.
            contentView.getPaint().setFakeBoldText(true);
        }
    }

    private void bindTextMessage(TextMsgHolder holder, int position) {
        MsgBean msg = getMessage(position);
        if (msg != null) {
            holder.contentView.setText(msg.getContent());
            holder.nameView.setText(msg.getNickname());
            holder.levelView.setLevel(msg.getLevel());
            // Skipped for an empty or null avatar URL.
            if (!TextUtils.isEmpty(msg.getAvatar())) {
                holder.avatarView.setImageURI(Uri.parse(msg.getAvatar()));
            }
            VipViewHelper.bindWhiteVipIcon(holder.vipView, msg.getYtypevt());
            // Runs after VipViewHelper, so a value of 1 replaces whatever icon the helper chose
            // with the manager icon and forces it visible.
            if (msg.getIscontrol() == 1) {
                holder.vipView.setVisibility(View.VISIBLE);
                holder.vipView.setImageResource(R.drawable.img_livemanager);
            }
        }
    }

    private void bindSystemMessage(SystemMsgHolder holder, int position) {
        MsgBean msg = getMessage(position);
        if (msg != null) {
            // A suffix that is an image URL becomes the cover picture and is left out of the text,
            // since buildMessageText drops the suffix when hasImage is true.
            boolean hasImage = !TextUtils.isEmpty(msg.getSuffix()) && isImageUrl(msg.getSuffix());
            String content = msg.getContent();
            if (!TextUtils.isEmpty(msg.getNickname())) {
                // The nickname overwrites the stored prefix on the bean itself. If the content
                // starts with the nickname, it is cut from the start. For example, nickname "Amy"
                // and content "Amy joined" give " joined".
                msg.setPreffix(msg.getNickname());
                if (content.startsWith(msg.getNickname())) {
                    content = content.substring(msg.getNickname().length());
                }
            }
            SpannableString spannableString = buildMessageText(hasImage,
                    msg.getPreffix(), content, msg.getSuffix(),
                    msg.getPreffix_color(), msg.getMessage_color(), msg.getSuffix_color());
            // A null result from buildMessageText (bad colour string) shows the plain content
            // instead.
            if (spannableString != null) {
                holder.contentView.setText(spannableString);
            } else {
                holder.contentView.setText(content);
            }
            if (hasImage) {
                holder.coverView.setVisibility(View.VISIBLE);
                holder.coverView.setImageURI(Uri.parse(msg.getSuffix()));
            } else {
                holder.coverView.setVisibility(View.GONE);
            }
            // The level badge is hidden for level 0 or below.
            holder.levelView.setVisibility(msg.getLevel() > 0 ? View.VISIBLE : View.GONE);
            holder.levelView.setLevel(msg.getLevel());
        }
    }

    private void bindRedMessage(RedMsgHolder holder, int position) {
        MsgBean msg = getMessage(position);
        if (msg != null) {
            // Reads the nickname from the nested bean returned by getBean, not from the message
            // itself.
            holder.nickView.setText(msg.getBean().getNickname());
        }
    }

    private void bindUserEnterMessage(UserEnterHolder holder, int position) {
        MsgBean msg = getMessage(position);
        if (msg != null) {
            holder.levelView.setLevel(msg.getLevel());
            // Names over 9 characters become the first 7 plus "...", 10 characters in all, and the
            // shortened name is written back to the bean. Rebinding is stable: "abcdefghij"
            // becomes "abcdefg...", which is again 10 long and shortens to the same text.
            if (msg.getNickname() != null && msg.getNickname().length() > 9) {
                msg.setNickname(msg.getNickname().substring(0, 7) + "...");
            }
            holder.contentView.setText(String.format("%s 进入直播间", msg.getNickname()));
        }
    }

    /**
     * Joins prefix, content and suffix into one bold SpannableString and colours each part with
     * its own colour string. Any exception, such as Color.parseColor rejecting a colour, makes it
     * return null.
     */
    private SpannableString buildMessageText(boolean hasImage, String preffix, String content, String suffix,
                                             String preffixColor, String contentColor, String suffixColor) {
        SpannableString spannableString;
        try {
            StringBuilder builder = new StringBuilder();
            int preffixLength = 0, contentLength = 0, suffixLength = 0;
            if (!TextUtils.isEmpty(preffix)) {
                // Prefixes over 6 characters are cut to 6 plus "...". For example, "Alexandra"
                // becomes "Alexan..." and preffixLength is 9, so the prefix colour covers the
                // ellipsis too.
                if (preffix.length() > 6) {
                    builder.append(preffix.subSequence(0, 6));
                    builder.append("...");
                } else {
                    builder.append(preffix);
                }
                preffixLength = builder.length();
            }
            if (!TextUtils.isEmpty(content)) {
                builder.append(content);
                contentLength = content.length();
            }
            // The suffix is appended as text only when it is not shown as an image.
            if (!TextUtils.isEmpty(suffix) && !hasImage) {
                builder.append(suffix);
                suffixLength = suffix.length();
            }
            spannableString = new SpannableString(builder.toString());
            if (!TextUtils.isEmpty(preffixColor)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(preffixColor)), 0, preffixLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(contentColor)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(contentColor)), preffixLength,
                        preffixLength+contentLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Unlike the other two colours, the suffix colour needs a non-zero suffix length, so
            // an image suffix never gets a span.
            if (!TextUtils.isEmpty(suffixColor) && suffixLength > 0) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(suffixColor)),
                        preffixLength+contentLength, preffixLength + contentLength + suffixLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Bold covers the whole built text, across all three parts.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            spannableString = null;
        }
        return spannableString;
    }

    private boolean isImageUrl(String url) {
        Pattern pattern = Pattern.compile("^(http|https|ftp)://\\S+\\.(gif|jpg|jpeg|png)$");
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

}
