package com.quarirel;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppSession.Prefs;
import com.norvalia.BasePage;
import com.norvalia.WebServiceCaller;

/**
 * A screen of text fields whose submit button sends one request to the portal; the portal's answer
 * is shown as a message.
 */
public abstract class PortalFormActivity extends AppCompatActivity {

    /** The trimmed text of a field, or null (after saying so) when it is empty. */
    protected String field(int id) {
        String text = text(id).trim();
        if (text.isEmpty()) {
            BasePage.showMessage(this, getString(R.string.plsenterdetails), R.drawable.error);
            return null;
        }
        return text;
    }

    /** The text of a field as typed. */
    protected String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    /** Posts the request as the web method and shows the portal's message. */
    protected void send(String method, String requestXml) {
        send(method, requestXml, null);
    }

    /** Like send; OK on the message of a success also tells done, when there is one. */
    protected void send(String method, String requestXml, BasePage.DialogCallback done) {
        BasePage.showProgressDialog(this);
        new WebServiceCaller(this).post(method, requestXml, reply -> {
            BasePage.closeProgressDialog();
            boolean success = Prefs.getStatusCode().equals("0");
            BasePage.showMessageWithAction(this, Prefs.getStatusMessage(), success ? R.drawable.succes : R.drawable.error, success ? done : null);
        });
    }
}
