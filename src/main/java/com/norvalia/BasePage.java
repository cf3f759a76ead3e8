package com.norvalia;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

/**
 * Base of the app's screens and a bag of static helpers that the screens and the web-service
 * classes share. It is also created as a plain helper object (new BasePage()), so its helpers
 * do not need a live Activity.
 */
public class BasePage extends AppCompatActivity {

    /**
     * Wraps an MRREQ request in a SOAP 1.2 envelope for the given web method. The request is
     * URL-encoded so its <, > and & stay out of the envelope's XML.
     */
    public static String buildSoapRequest(String request, String methodName) {
        String encodedRequest;
        try {
            encodedRequest = URLEncoder.encode(request, "utf-8");
        } catch (Exception e) {
            encodedRequest = "";
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><" + methodName + " xmlns=\"http://tempuri.org/\"><sRequest>" + encodedRequest + "</sRequest></" + methodName + "></soap:Body></soap:Envelope>";
    }
}
