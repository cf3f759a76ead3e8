package com.norvalia.request;

import com.norvalia.model.RechargeReport;

import java.util.ArrayList;

/**
 * The rows of the last transaction report, which the report screen lists.
 */
public class TransactionReportRequest {

    public static ArrayList<RechargeReport> reportList = new ArrayList<>();
}
