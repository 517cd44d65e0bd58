/*
 * Shows search keywords as single text rows, one per string in the list the caller passes in. The
 * adapter keeps that list by reference, so changes to it appear once the adapter is notified.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yixia.huangka.R;

import java.util.List;

public class SearchHistoryAdapter  extends BaseAdapter{
	private List<String> keywords ;
	private Activity activity;
	
	public SearchHistoryAdapter(Activity activity,List<String> keywords) {
		this.activity = activity;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, so callers must read the keyword from their own list.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		SearchHistoryHolder holder;
		if (convertView == null) {
			// Rows are inflated once, and their TextView is stored in a tag holder for reuse when
			// the list recycles views.
			convertView = LayoutInflater.from(activity).inflate(R.layout.search_history_item,null);
			holder = new SearchHistoryHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		}else{
			holder = (SearchHistoryHolder) convertView.getTag();
		}
		bindText(holder,arg0);
		return convertView;
	}
	
	private void bindText(SearchHistoryHolder holder,int position){
		// position indexes the kept list directly and must be less than its size.
		holder.label.setText(keywords.get(position));
	}
	
	class SearchHistoryHolder{
		TextView label;
	}

}
