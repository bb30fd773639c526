// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): told the outcome of setAlias / setTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0 means the alias and tags were taken. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
