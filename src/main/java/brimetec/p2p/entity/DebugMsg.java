/*
 * Keeps a bounded list of text messages, newest first, and joins them into one string with each
 * entry on its own line.
 */
package brimetec.p2p.entity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DebugMsg {
    private int mMaxCount = 20;
    private List<String> mMessages = new LinkedList<String>();

    public DebugMsg(int maxCount) {
        mMaxCount = maxCount;
    }

    public void clear() {
        mMessages.clear();
    }

    /**
     * When the list is full, drops the last (oldest) entry before inserting at the head. For
     * example, with maxCount 3 and [c,b,a], appending d gives [d,c,b]. A maxCount of 0 makes
     * remove(-1) throw.
     */
    public void appendMsg(String msg) {
        if (mMessages.size() == mMaxCount) {
            mMessages.remove(mMaxCount - 1);
        }

        mMessages.add(0, msg);
    }

    public String getContent() {
        StringBuilder sb = new StringBuilder();

        Iterator<String> it = mMessages.iterator();
        while (it.hasNext()) {
            String s = it.next();
            sb.append(s);
            // Adds a newline only when the message lacks one, so no blank lines appear between
            // entries.
            if (!s.endsWith("\n")) sb.append("\n");
        }

        return sb.toString();
    }
}
