package com.nornenix.common;

/**
 * An operator or service type row that NpDatabaseHelper caches.
 */
public class OperatorItem {
    private String serviceId = "", serviceName = "", smsCode = "", serviceType = "", operatorId = "", serviceMode = "";
    private String ubServices = "", opeRemarks = "", serviceTypeId = "", serviceTypeName = "";

    public String getServiceId() { return serviceId; }
    public String getServiceName() { return serviceName; }
    public String getSmsCode() { return smsCode; }
    public String getServiceType() { return serviceType; }
    public String getOperatorId() { return operatorId; }
    public String getServiceMode() { return serviceMode; }
    public String getUbServices() { return ubServices; }
    public String getOpeRemarks() { return opeRemarks; }
    public String getServiceTypeId() { return serviceTypeId; }
    public String getServiceTypeName() { return serviceTypeName; }
}
