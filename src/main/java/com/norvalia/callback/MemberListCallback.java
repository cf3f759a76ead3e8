package com.norvalia.callback;

import com.norvalia.model.MemberInfo;

import java.util.ArrayList;

/**
 * Told the members read by the "GetMemberList" call.
 */
public interface MemberListCallback {

    void onResult(ArrayList<MemberInfo> members);
}
