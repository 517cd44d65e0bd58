package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yixia.huangka.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of nicknames on the @-friends screen. Tapping one ends the screen with that nickname as
 * its "ChoosedList", the result the comment and publish screens read.
 */
public abstract class AtFriendsListFragment extends BaseTopBarFragment {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private final List<String> nicknames = new ArrayList<String>();
    private HttpRequest loadTask;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_at_friends_list, container, false);
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.at_friends_list);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, nicknames);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> chosen = new ArrayList<String>();
                chosen.add(nicknames.get(position));
                activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("ChoosedList", chosen));
                activity.finish();
            }
        });
    }

    /**
     * Replaces the shown nicknames with the given members' nicknames.
     */
    protected void showMembers(List<String> names) {
        nicknames.clear();
        nicknames.addAll(names);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the request for key (cancelling the one before); its answer comes to onRequestResult.
     */
    protected void load(HttpRequest request, String key) {
        if (loadTask != null) {
            loadTask.cancelRequest();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        loadTask = request;
        loadTask.send(this, params).execute();
    }

    public void clearData() {
        if (loadTask != null) {
            loadTask.cancelRequest();
            loadTask = null;
        }
        showMembers(new ArrayList<String>());
    }

    @Override
    public void onRequestDone(HttpRequest request) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancelRequest();
            loadTask = null;
        }
    }
}
