package unnamed;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;

/**
 * 回放页的观众：从服务器分页取回放的观众，逐个交给监听.
 */
public class LiveMessageManager {

    private LiveMessageListener listener;
    private LiveBean liveBean;
    private boolean stopped;

    public void setListener(LiveMessageListener listener) {
        this.listener = listener;
    }

    public void start(LiveBean bean) {
        liveBean = bean;
        stopped = false;
        loadMembers(1);
    }

    public void stop() {
        stopped = true;
        listener = null;
    }

    private void loadMembers(final int page) {
        new PlaybackMembersRequest() {
            @Override
            public void onResult(boolean result, String msg, ResponseDataBean<UserBean> data) {
                if (stopped || !result || data == null || data.getList() == null) {
                    return;
                }
                List<UserBean> list = data.getList();
                for (UserBean user : list) {
                    if (listener != null) {
                        listener.onUserUpdated(user);
                    }
                }
                // 一页取满就继续取下一页
                if (!list.isEmpty() && list.size() >= data.getLimit()) {
                    loadMembers(page + 1);
                }
            }
        }.request(liveBean, page);
    }

    public interface LiveMessageListener {
        void onUserUpdated(UserBean userBean);

        void onViewsChanged(int count);

        void onMessage(MsgBean msg);

        void onLike(int count);
    }
}
