/*
 * Stand-in for the JPush Android client SDK (cn.jpush.android), which no registry serves:
 * the outcome of setting the alias and tags (0 is success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
