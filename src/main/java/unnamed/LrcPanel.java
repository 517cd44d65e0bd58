/*
 * Shows lyrics in a draggable panel. showLyric starts a LyricPlayer and makes the root view
 * visible. The player's lines come back through LrcCallback and are posted to the main thread into
 * LrcAdapter. stop releases the player, drops pending posts, clears the lines and hides the panel.
 * seekTo and pauseLyric forward to the current player when there is one, and setTemporarilyHidden
 * hides the panel and later restores it only if it had been visible.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.widget.LinearLayoutManager;
import tv.garvoza.publish.R;

public class LrcPanel {
    @NonNull
    private Context context;
    @NonNull
    private LrcListener listener;
    @NonNull
    private View root;
    @Nullable
    private LyricPlayer lyricLoader;

    @Nullable
    private LrcAdapter lrcAdapter;
    private boolean wasShownBeforeHide = false;
    /**
     * Bound to the main looper, so every posted list update runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LrcPanel(@NonNull Context context, @NonNull View root, @NonNull LrcListener listener) {
        this.context = context;
        this.root = root;
        this.listener = listener;
        setupListeners();
    }

    private void setupListeners() {
        setupDrag();
        View volumeButton = root.findViewById(R.id.volume_view_switch);
        root.findViewById(R.id.lrc_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told before stop runs, so the player is still set when
                        // onCloseClick is called.
                        listener.onCloseClick();
                        stop();
                    }
                }
        );
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitchClick();
            }
        });
        setupList();
    }

    public void showLyric(@NonNull String lyric) {
        // startLyric releases any earlier player first, so repeated calls leave a single active
        // player.
        startLyric(lyric);
        showPanel();
    }

    public void stop() {
        clearLyric();
        hidePanel();
    }

    public synchronized void seekTo(long time) {
        if (lyricLoader != null) {
            lyricLoader.seekTo(time);
        }
    }

    public synchronized void pauseLyric() {
        if (lyricLoader != null) {
            lyricLoader.pause();
        }
    }

    private void showPanel() {
        if (root.getVisibility() != View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
        }
    }

    private boolean hidePanel() {
        boolean wasVisible;
        if (root.getVisibility() != View.GONE) {
            wasVisible = true;
            root.setVisibility(View.GONE);
        } else {
            wasVisible = false;
        }
        return wasVisible;
    }

    public synchronized void setTemporarilyHidden(boolean checked) {
        if (checked) {
            // A second true call in a row finds the panel already GONE and stores false. The next
            // false call then leaves the panel hidden.
            this.wasShownBeforeHide = hidePanel();
        } else {
            if (wasShownBeforeHide) {
                wasShownBeforeHide = false;
                showPanel();
            }
        }
    }

    private void setupDrag() {
        root.setOnTouchListener(new View.OnTouchListener() {
            // These fields belong to the listener instance, so they persist from one touch event
            // to the next.
            int minTop;
            int maxTop;
            int lastRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // A lastRawY of 0 means there is no previous position. ACTION_DOWN resets
                        // it, so the first MOVE of a drag only records y.
                        if (lastRawY != 0) {
                            int delta = (int) event.getRawY() - lastRawY;
                            RelativeLayout.LayoutParams layoutParams =
                                    (RelativeLayout.LayoutParams) root.getLayoutParams();
                            if (maxTop == 0) {
                                minTop = 0;
                                // maxTop is computed on the first move while it is still 0.
                                // Example: a screen height of 1920 with a root height of 400 gives
                                // 1520. A topMargin of 1500 moved by 50 then becomes 1550 and is
                                // clamped to 1520.
                                maxTop = ScreenSizeUtil.getScreenHeight(context) - root.getHeight();
                            }
                            layoutParams.topMargin += delta;
                            if (layoutParams.topMargin < 0) {
                                layoutParams.topMargin = 0;
                            } else if (layoutParams.topMargin > maxTop) {
                                layoutParams.topMargin = maxTop;
                            }
                            root.setLayoutParams(layoutParams);
                        }
                        lastRawY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        lastRawY = 0;
                        break;
                    default:
                        break;
                }
                // Every touch on root is consumed, DOWN included, which keeps the MOVE events of
                // the gesture coming to this listener.
                return true;
            }
        });
    }

    private void setupList() {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.lrc_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                // The layout manager refuses vertical scrolling, so the list shows its lines from
                // the top.
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        lrcAdapter = new LrcAdapter();
        list.setAdapter(lrcAdapter);
    }

    private synchronized void startLyric(@NonNull String lyric) {
        releaseLoader();
        lyricLoader = new LyricPlayer(lyric);
        lyricLoader.setListener(new LrcCallback());
        lyricLoader.load();
    }

    private synchronized void clearLyric() {
        releaseLoader();
        // A null token removes every pending post, so lines queued by an earlier player cannot
        // refill the list after it is cleared.
        handler.removeCallbacksAndMessages(null);
        if (lrcAdapter != null) {
            lrcAdapter.clearItems();
        }
    }

    private synchronized void releaseLoader() {
        if (lyricLoader != null) {
            lyricLoader.stop();
            lyricLoader = null;
        }
    }

    class LrcCallback implements LyricPlayer.LyricListener {

        @Override
        public void onLyricLines(final List<LyricFile.LyricLine> lyricLines) {
            // lrcAdapter is checked when the callback runs. The posted runnable then updates the
            // adapter on the main thread, where RecyclerView adapter changes belong.
            if (lrcAdapter != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lrcAdapter.setItems(lyricLines);
                    }
                });
            }
        }
    }

    class LrcAdapter extends RecyclerView.Adapter {
        private List<LyricFile.LyricLine> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((LrcViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public LrcViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.live_lrc_list_item, parent, false);
            return new LrcViewHolder(view);
        }

        public void bindItem(LrcViewHolder holder, int position) {
            if (position < items.size()) {
                LyricFile.LyricLine item = items.get(position);
                holder.sentenceText.setText(item.text);
                // The first line gets sp_15 and one color, and the rest get sp_13 and another.
                // Both branches set size and color, so a recycled holder does not keep the
                // first-line style.
                if (position == 0) {
                    holder.sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.getResources().getDimension(R.dimen.sp_15));
                    holder.sentenceText.setTextColor(
                            ContextCompat.getColor(context, R.color.FF8D5A));
                } else {
                    holder.sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.getResources().getDimension(R.dimen.sp_13));
                    holder.sentenceText.setTextColor(
                            ContextCompat.getColor(context, R.color.BBBBBB));
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        void setItems(List<LyricFile.LyricLine> items) {
            // The lines are copied into the adapter's own list, so later changes to the caller's
            // list do not alter what is bound.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        void clearItems() {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    class LrcViewHolder extends RecyclerView.ViewHolder {
        private TextView sentenceText;

        LrcViewHolder(View itemView) {
            super(itemView);

            sentenceText = (TextView) itemView.findViewById(R.id.sentence_text);
        }
    }

    public interface LrcListener {
        void onCloseClick();

        void onSwitchClick();
    }
}
