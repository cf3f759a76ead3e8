/*
 * Shows the support contact details stored in Prefs (the mobile number twice, email, website, a
 * three-line address, city and state) and makes four areas tappable. Call opens the dialer with
 * the number, and chat hands the number and a canned message to shareOnWhatsApp. Channel opens a
 * fixed WhatsApp channel link through openWhatsAppLink, and email opens a chooser of mail apps
 * with subject and body filled in. Values are read from Prefs once in onCreate for display, while
 * call and chat read the mobile number again at tap time. Back and menu behave as on the complaint
 * screens.
 */
package com.quarirel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.quarirel.util.CrashHandler;
import com.norvalia.AppState;
import com.norvalia.AppSession.Prefs;

public class ContactUs extends BaseActivity {

    TextView
            mobileText,
            emailText,
            siteText,
            addressText,
            cityText,
            stateText,
            whatsAppMobileText;
    /**
     * Copies of the Prefs values taken in onCreate; the email click uses emailAddress from here
     * rather than reading Prefs again.
     */
    String mobileNumber;
    String emailAddress;
    String website;
    String addressLine1;
    String addressLine2;
    String addressLine3;
    String fullAddress;
    String city;
    String state;
    LinearLayout
            callLayout,
            chatLayout,
            emailLayout,
            channelLayout;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call to
     * the user, so no call permission is needed. Any exception, such as no app handling the
     * intent, is printed and swallowed.
     */
    public void callNumber(Context context, String phoneNumber) {
        try {
            Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
            phoneCallIntent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(phoneCallIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openWhatsAppLink(Context context, String channelLink) {
        // getPackageInfo throws NameNotFoundException when the package is not installed, and that
        // exception is what moves control on to the next choice.
        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse(channelLink));
        // Prefer WhatsApp, then WhatsApp Business, else any app that can open the link
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            sendIntent.setPackage("com.whatsapp");
            context.startActivity(sendIntent);
        } catch (PackageManager.NameNotFoundException e1) {
            try {
                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                sendIntent.setPackage("com.whatsapp.w4b");
                context.startActivity(sendIntent);
            } catch (PackageManager.NameNotFoundException e2) {
                // The fallback is a fresh intent with no package set, so the system chooses any
                // app able to open the link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelLink));
                context.startActivity(browserIntent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.contactus) + "</font>"));
        mobileText = (TextView) findViewById(R.id.cumobile);
        whatsAppMobileText = (TextView) findViewById(R.id.cuwamobile);
        emailText = (TextView) findViewById(R.id.cuemail);
        siteText = (TextView) findViewById(R.id.cusite);
        addressText = (TextView) findViewById(R.id.cuaddress);
        cityText = (TextView) findViewById(R.id.cucity);
        stateText = (TextView) findViewById(R.id.custate);
        callLayout = (LinearLayout) findViewById(R.id.llCall);
        chatLayout = (LinearLayout) findViewById(R.id.llChat);
        channelLayout = (LinearLayout) findViewById(R.id.llChannel);
        emailLayout = (LinearLayout) findViewById(R.id.llEmail);

        // Read once here for display, so a later change in Prefs does not reach the labels until
        // the screen is recreated.
        mobileNumber = Prefs.getContactMobile();
        emailAddress = Prefs.getContactEmail();
        website = Prefs.getContactWebsite();
        addressLine1 = Prefs.getContactAddress1();
        addressLine2 = Prefs.getContactAddress2();
        addressLine3 = Prefs.getContactAddress3();
        city = Prefs.getContactCity();
        state = Prefs.getContactState();

        mobileText.setText(mobileNumber);
        // The WhatsApp label shows the same mobile number as the call label.
        whatsAppMobileText.setText(mobileNumber);
        emailText.setText(emailAddress);
        siteText.setText(website);
        // The three address parts are joined with newlines, so the address label always spans
        // three lines even when a part is empty.
        fullAddress = addressLine1 + "\n" + addressLine2 + "\n" + addressLine3;
        addressText.setText(fullAddress);
        cityText.setText(city);
        stateText.setText(state);


        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                // message/rfc822 limits the chooser to apps that handle email messages.
                // EXTRA_EMAIL expects an array of addresses, hence the one-element array.
                email.setType("message/rfc822");
                String[] to = {emailAddress};
                email.putExtra(Intent.EXTRA_EMAIL, to);
                String subject = "For Support Regarding SampleTopUp";
                // This local string shadows the emailText TextView field inside the listener; the
                // field itself is not touched.
                String emailText = "Dear Team,\n\n" +
                        "I am facing an issue and need support.";
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, emailText);
                // createChooser shows the app picker on every tap instead of using a remembered
                // default app.
                startActivity(Intent.createChooser(email, "Choose an Email client:"));
            }
        });


        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from Prefs again at tap time rather than taken from the
                // mobileNumber field filled in onCreate.
                String mobileNumber = Prefs.getContactMobile();
                callNumber(ContactUs.this ,mobileNumber);
            }
        });
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNumber = Prefs.getContactMobile();
                String chatMessage = "Hello,\n\n" +
                        "I am facing an issue and need support. \\s\n" +
                        "Kindly help me with this.\n\n" +
                        "Thank you.";
                shareOnWhatsApp(ContactUs.this, mobileNumber, chatMessage);
            }
        });

        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed channel link, independent of the contact data held in Prefs.
                String whatsappLink = "https://whatsapp.com/channel/0000ExampleChannel0000";
                openWhatsAppLink(ContactUs.this, whatsappLink);
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Finishes this screen before starting HomePage with CLEAR_TOP, so back from home does
            // not return here.
            ContactUs.this.finish();
            Intent intent = new Intent(ContactUs.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int rtid;
        // The menu choice uses the current AppState levels without reloading them, as on the
        // search screen.
        if (AppState.userLevel >= AppState.retailerLevel) {
            rtid = R.menu.menu_rt;
        } else {
            rtid = R.menu.menu_signout;
        }
        getMenuInflater().inflate(rtid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_recharge_status) {
            showRechargeStatus(ContactUs.this);
        } else if (id == R.id.action_signout) {
            logout(ContactUs.this);
        }
        // Every item is reported as handled, including ones that match neither branch.
        return true;
    }
}
