package unnamed;

import android.view.View;

import com.yixia.xiaokaxiu.view.flowTopic.FlowTopicLayout;

/**
 * Told when a topic tag of a FlowTopicLayout is clicked, with the tag's view and position.
 */
public interface OnTopicTagClickListener {

    void onTagClick(FlowTopicLayout parent, View view, int position);
}
