package com.norvalia.interfaces;

import com.norvalia.AppSession.PatternInfo;

import java.util.ArrayList;

/**
 * Told the commission patterns read by the "GetPatternList" call.
 */
public interface PatternCallback {

    void onResult(ArrayList<PatternInfo> patterns);
}
