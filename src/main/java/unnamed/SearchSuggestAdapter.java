/*
 * Shows suggested voice titles in a list and colors the first place each title contains the
 * current keyword. The keyword is set separately through setKeyword and read at bind time, so a
 * change takes effect for rows bound after it.
 */
package unnamed;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.List;

public class SearchSuggestAdapter  extends BaseAdapter{
	private List<VoiceModel> voices;
	/**
	 * Null until setKeyword is called. While it is null or empty, titles are shown plain.
	 */
	private String keyword;
	private Activity activity;
	
	public SearchSuggestAdapter(Activity activity,List<VoiceModel> voices) {
		this.activity = activity;
		this.voices = voices;
	}

	@Override
	public int getCount() {
		return voices.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must look the voice up in their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		SearchSuggestHolder holder;
		if (convertView == null) {
			// Suggestions reuse the search history row layout.
			convertView = LayoutInflater.from(activity).inflate(R.layout.search_history_item,null);
			holder = new SearchSuggestHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		}else{
			holder = (SearchSuggestHolder) convertView.getTag();
		}
		bindTitle(holder,position);
		return convertView;
	}
	
	private void bindTitle(SearchSuggestHolder holder, int position){
		if(TextUtils.isEmpty(keyword)){
			holder.label.setText(voices.get(position).title);
		}else{
			String title = voices.get(position).title;
			
			// An empty title is shown as is, without a highlight.
			if(TextUtils.isEmpty(title)){
				holder.label.setText(title);
				return;
			}
			SpannableStringBuilder style=new SpannableStringBuilder(title);  
			ForegroundColorSpan   colorSpan   =   new ForegroundColorSpan(0xFFFFB71B);
			// Only the first match is colored, and matching is case-sensitive. With title "abab"
			// and keyword "ab", characters 0 and 1 are colored.
			int index = title.indexOf(keyword);
			if(index >= 0){
				try {
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
					// either edge of the match.
					style.setSpan(colorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//配色+参数  
					holder.label.setText(style);//显示文本  
				} catch (Exception e) {
					// If setting the span fails for any reason, the plain title is shown instead.
					holder.label.setText(title);//显示文本
				}
			}else{
				holder.label.setText(title);
			}
		}
	}
	
	class SearchSuggestHolder{
		TextView label;
	}
	
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
}
