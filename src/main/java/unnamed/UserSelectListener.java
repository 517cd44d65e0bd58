package unnamed;

import tv.garvoza.play.bean.UserBean;

/**
 * Single callback reporting which user was selected.
 */
public interface UserSelectListener {
    void onUserSelected(UserBean userBean);
}
