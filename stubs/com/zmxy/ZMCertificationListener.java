/*
 * Stand-in for the Zhima Credit ZMCertification SDK (com.zmxy), which no registry serves:
 * the end of a face certification (whether it ended, whether it has a result, and the result).
 */
package com.zmxy;

public interface ZMCertificationListener {

    void onFinish(boolean isFinish, boolean isResult, int result);
}
