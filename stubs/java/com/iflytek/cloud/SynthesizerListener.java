// Stand-in for iflytek's SynthesizerListener (com.iflytek.cloud): speech output callbacks; the app passes none, so
// the stand-in calls none.
package com.iflytek.cloud;

public interface SynthesizerListener {
}
