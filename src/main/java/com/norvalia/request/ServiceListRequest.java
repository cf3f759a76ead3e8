/*
 * Posts the service-list request and, in the reply listener, turns each reply row into a
 * ServiceItem for the callback. When saveToTable is set, it also rewrites the local services table
 * from the same rows. The six keys given to the constructor decide which reply field lands in each
 * column.
 */
package com.norvalia.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.AppSession.ServiceItem;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.ServiceListCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the services and operators the member may use. With saveToTable the rows replace the
 * local services table, which the service tabs read. The keys name, in order, the reply fields for
 * service id, name, SMS code, service type, service mode and operator id.
 */
public class ServiceListRequest {

    private final Context context;
    private final ServiceListCallback callback;
    private final String[] keys;
    private final boolean saveToTable;

    public ServiceListRequest(Context context, ServiceListCallback callback, String idKey, String nameKey,
                              String smsCodeKey, String typeKey, String modeKey, String operatorKey,
                              boolean saveToTable) {
        this.context = context;
        this.callback = callback;
        // This key order fixes the meaning of v in execute: v[0] id, v[1] name, v[2] SMS code,
        // v[3] type, v[4] mode and v[5] operator.
        this.keys = new String[]{idKey, nameKey, smsCodeKey, typeKey, modeKey, operatorKey};
        this.saveToTable = saveToTable;
    }

    public void execute(String method) {
        new WebServiceCaller(context).post(method, MrRequestXml.buildServiceListRequest(), new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<ServiceItem> services = new ArrayList<>();
                SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
                // The table is cleared only when the reply has rows, so an empty reply leaves the
                // stored services in place rather than emptying the table.
                if (saveToTable && rows.length() > 0) {
                    db.delete(DatabaseHelper.serviceTable, null, null);
                }
                for (int i = 0; i < rows.length(); i++) {
                    String[] v = WebServiceCaller.values(rows, i, keys);
                    // Each row is inserted in the same pass that builds its ServiceItem, so the
                    // table and the returned list hold the same rows in the same order.
                    if (saveToTable) {
                        ContentValues values = new ContentValues();
                        values.put("ServiceID", v[0]);
                        values.put("ServiceName", v[1]);
                        values.put("SMSCode", v[2]);
                        values.put("ServiceType", v[3]);
                        values.put("ServiceMode", v[4]);
                        values.put("OperatorID", v[5]);
                        db.insert(DatabaseHelper.serviceTable, null, values);
                    }
                    // The ServiceItem gets every value except v[3], the service type, which
                    // reaches only the table.
                    ServiceItem service = new ServiceItem();
                    service.setServiceId(v[0]);
                    service.setServiceName(v[1]);
                    service.setSmsCode(v[2]);
                    service.setServiceMode(v[4]);
                    service.setOperatorId(v[5]);
                    services.add(service);
                }
                // The callback gets the list whether or not saveToTable was set, and an empty
                // reply gives an empty list.
                callback.onResult(services);
            }
        });
    }
}
