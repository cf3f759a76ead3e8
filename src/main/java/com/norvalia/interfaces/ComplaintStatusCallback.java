package com.norvalia.interfaces;

import com.norvalia.AppSession.Complaint;

import java.util.ArrayList;

/**
 * Told the complaints read by the "GetComplaintStatus" call; the status is in Prefs.
 */
public interface ComplaintStatusCallback {

    void onResult(ArrayList<Complaint> complaints);
}
