package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.yixia.huangka.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：点表情插入评论框，删除键删掉输入框末尾一个字符或表情
 * The listener is the host activity when it implements EmojiListener, or the one set with
 * setEmojiListener.
 */
public class EmojiFragment extends Fragment {

    private EmojiListener listener;
    private GridView gridView;
    private List<EmojiItem> emojis = new ArrayList<EmojiItem>();
    private ArrayAdapter<String> adapter;

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    public void setEmojiListener(EmojiListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null && context instanceof EmojiListener) {
            listener = (EmojiListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emoji, container, false);
        gridView = (GridView) rootView.findViewById(R.id.emoji_grid);
        adapter = new ArrayAdapter<String>(getContext(), R.layout.item_emoji, R.id.emoji_text);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiSelected(emojis.get(position));
                }
            }
        });
        rootView.findViewById(R.id.emoji_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackspace();
                }
            }
        });
        refresh();
        return rootView;
    }

    /**
     * Fills the panel from the emoji resource list; called again each time the panel opens.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        emojis.clear();
        adapter.clear();
        for (String emoji : getResources().getStringArray(R.array.emoji_list)) {
            emojis.add(new EmojiItem(emoji, emoji));
            adapter.add(emoji);
        }
        adapter.notifyDataSetChanged();
    }

    public interface EmojiListener {
        void onEmojiSelected(EmojiItem item);

        void onBackspace();
    }
}
