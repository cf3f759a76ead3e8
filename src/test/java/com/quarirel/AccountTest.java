/*
 * Account tests from the sign-in screen against the portal: remember-me, OTP sign-in, signup,
 * registration and enquiry, forgotten and changed passwords, SMS PINs and mobile numbers, settings
 * rows, themes and sign out. OTPs and new passwords or PINs are read back from
 * PortalServer.lastSms, and each new value is then used for a sign-in to prove the portal and the
 * stored preferences took it. The Screens helpers are used unqualified through the static import,
 * and settingsRow() opens a row of the settings screen from the home page.
 */
package com.quarirel;

import static com.quarirel.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AppSession.Prefs;
import com.norvalia.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import portal.PortalServer;

/** The account jobs, from the sign-in screen against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void rememberMeFillsTheNextSignInOnlyWhenTicked() {
        LoginActivity login = SignIn.openLogin();
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        SignIn.submit(login, "retailer", "ret12345");
        // opened() returns the screen the given one started, checked against the class.
        opened(login, HomePage.class);

        // With the box ticked, the next sign-in screen comes filled with both fields.
        LoginActivity again = SignIn.openLogin();
        assertEquals("retailer", text(again, R.id.username));
        assertEquals("ret12345", text(again, R.id.password));
        ((CheckBox) again.findViewById(R.id.chkRem)).setChecked(false);
        SignIn.submit(again, "retailer", "ret12345");
        opened(again, HomePage.class);
        // Signing in with the box unticked clears what was saved, so a fresh sign-in screen has an
        // empty user name.
        assertEquals("", text(SignIn.openLogin(), R.id.username));
    }

    @Test
    public void otpSignInOpensHomeOnlyWithTheOtpThePortalSent() {
        LoginActivity login = SignIn.openLogin();
        SignIn.submit(login, "otpuser", "otp12345");
        // The OTP dialog is a DialogFragment tagged "dialog", added only after the sign-in request
        // returns.
        SignIn.await(() -> login.getFragmentManager().findFragmentByTag("dialog") != null, "the OTP dialog");
        View otpView = ((DialogFragment) login.getFragmentManager().findFragmentByTag("dialog")).getView();
        // Strips everything that is not a digit from the SMS, leaving only the OTP.
        String otp = PortalServer.lastSms("9876500003").replaceAll("\\D", "");

        set(otpView, R.id.otp, (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        // The OTP typed just before differs from the sent one only in its first digit (1 becomes
        // 2, any other digit becomes 1), so "483920" is sent as "183920" and must fail.
        otpView.findViewById(R.id.btnAccept).performClick();
        awaitShown("Invalid OTP");
        set(otpView, R.id.otp, otp);
        otpView.findViewById(R.id.btnAccept).performClick();
        opened(login, HomePage.class);
    }

    @Test
    public void signupMakesAMemberWhoSignsInWithTheSmsPassword() {
        LoginActivity login = SignIn.openLogin();
        login.findViewById(R.id.signup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One root view holds the mobile, OTP and name steps, so each step is reached from it.
        View steps = dialog.findViewById(R.id.container_mobile_step).getRootView();
        set(steps, R.id.edit_text_mobile, "987651111");
        steps.findViewById(R.id.btn_submit_mobile).performClick();
        // The nine-digit number is refused on the field itself, with no request made.
        assertNotNull(((EditText) steps.findViewById(R.id.edit_text_mobile)).getError());

        set(steps, R.id.edit_text_mobile, "9876511111");
        steps.findViewById(R.id.btn_submit_mobile).performClick();
        SignIn.await(() -> steps.findViewById(R.id.container_otp_step).getVisibility() == View.VISIBLE, "the OTP step");
        // Moves the clock past 30 seconds; only then is the resend link enabled, as asserted next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(steps.findViewById(R.id.tv_resend_otp).isEnabled());
        steps.findViewById(R.id.tv_resend_otp).performClick();
        SignIn.await(() -> "OTP resent to 9876511111".equals(ShadowToast.getTextOfLatestToast()), "the resent OTP");

        set(steps, R.id.edit_text_otp, PortalServer.lastSms("9876511111").replaceAll("\\D", ""));
        // The OTP is taken from the latest SMS, which is the resent one.
        steps.findViewById(R.id.btn_submit_otp).performClick();
        SignIn.await(() -> steps.findViewById(R.id.container_full_name_step).getVisibility() == View.VISIBLE, "the name step");
        set(steps, R.id.edit_text_full_name, "Neha Gupta");
        steps.findViewById(R.id.btn_create_account).performClick();
        awaitShown("Your account has been created. Your user id and password have been sent by SMS to 9876511111");

        // Keeps the word after "password " up to the comma, the password the SMS gives.
        String password = PortalServer.lastSms("9876511111").replaceAll(".*password (\\w+),.*", "$1");
        LoginActivity again = SignIn.openLogin();
        // The new member's user id is the mobile number.
        SignIn.submit(again, "9876511111", password);
        opened(again, HomePage.class);
    }

    @Test
    public void registrationAndEnquiryStartedByTheHostReachThePortal() {
        SignIn.openLogin();
        MemberRegistration registration = Robolectric.buildActivity(MemberRegistration.class).setup().get();
        // The form fields share the submit button's root view.
        View form = registration.findViewById(R.id.btnSubmit).getRootView();
        set(form, R.id.fname, "Asha Nair");
        set(form, R.id.firm, "Nair Mobiles");
        set(form, R.id.mobile, "9876522222");
        set(form, R.id.city, "Kochi");
        set(form, R.id.pincode, "682001");
        set(form, R.id.password, "asha1234");
        form.findViewById(R.id.btnSubmit).performClick();
        awaitShown("Registration successful. Sign in with your mobile number 9876522222 and your password");
        confirm();
        // After the confirmation, the registration screen starts the sign-in screen, and the new
        // mobile and password sign in.
        LoginActivity login = opened(registration, LoginActivity.class);
        SignIn.submit(login, "9876522222", "asha1234");
        opened(login, HomePage.class);

        Enquiry enquiry = Robolectric.buildActivity(Enquiry.class).setup().get();
        enquiry.findViewById(R.id.enquiry_mtype).performClick();
        // Idling lets the member type dialog fragment show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View types = ((DialogFragment) enquiry.getFragmentManager().findFragmentByTag("dialog")).getView();
        tapRow(types.findViewById(R.id.dialoglist), "Retailer");
        set(enquiry.findViewById(R.id.btnSubmit).getRootView(), R.id.fname, "Ravi");
        set(enquiry.findViewById(R.id.btnSubmit).getRootView(), R.id.mobile, "9876544444");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        awaitShown("Thank you Ravi, we have received your enquiry and will call you on 9876544444");
    }

    @Test
    public void forgottenAndChangedPasswordsAreWhatTheNextSignInTakes() {
        LoginActivity login = SignIn.openLogin();
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPwd forgot = opened(login, ForgetPwd.class);
        View form = forgot.findViewById(R.id.btnSubmit).getRootView();
        set(form, R.id.mobile, "9876500004");
        set(form, R.id.smspin, "4004");
        set(form, R.id.email, "kiran@rao.example");
        form.findViewById(R.id.btnSubmit).performClick();
        awaitShown("A new password has been sent by SMS to 9876500004");
        // Removing the fixed prefix leaves only the new password.
        String sent = PortalServer.lastSms("9876500004").replace("Your new password is ", "");

        // Signs in with the sent password, then opens the change-password row in settings.
        ChangePwd change = opened(settingsRow(SignIn.toHome("pwduser", sent), R.string.txt_changepwd), ChangePwd.class);
        form = change.findViewById(R.id.btnSubmit).getRootView();
        set(form, R.id.oldpwd, "pwd12345");
        set(form, R.id.newpwd, "kiran777");
        form.findViewById(R.id.btnSubmit).performClick();
        // The old password no longer works after the reset, so the change is refused.
        awaitShown("Old password is wrong");
        set(form, R.id.oldpwd, sent);
        form.findViewById(R.id.btnSubmit).performClick();
        awaitShown("Password changed successfully");
        // Signing in with the changed password proves the portal took it.
        SignIn.toHome("pwduser", "kiran777");
    }

    @Test
    public void changedAndForgottenSmsPinsAreWhatTheNextSignInCarries() {
        HomePage home = SignIn.toHome("pinuser", "pin12345");
        tapRow(home.findViewById(R.id.drawer_menu), home.getString(R.string.changes_pin));
        ChangeSmspin change = opened(home, ChangeSmspin.class);
        View form = change.findViewById(R.id.btn_smspin).getRootView();
        set(form, R.id.oldsmspin, "5005");
        set(form, R.id.newsmspin, "51515");
        // A five-digit PIN is refused with the four-digit message.
        form.findViewById(R.id.btn_smspin).performClick();
        awaitShown(change.getString(R.string.plsdigitsmspin));
        set(form, R.id.newsmspin, "5151");
        form.findViewById(R.id.btn_smspin).performClick();
        awaitShown("SMS PIN changed successfully, please sign in again");
        confirm();
        opened(change, LoginActivity.class);

        // The forgotten-PIN row, on a new sign-in, comes after the PIN change.
        settingList settings = settingsRow(SignIn.toHome("pinuser", "pin12345"), R.string.forget_sms_pin);
        // At this point the stored PIN is still the one set by the change.
        assertEquals("5151", Prefs.getSmsPin());
        confirm();
        opened(settings, LoginActivity.class);
        SignIn.toHome("pinuser", "pin12345");
        // After the forgotten-PIN flow and a new sign-in, the stored PIN is the one in the latest
        // SMS.
        assertEquals(PortalServer.lastSms("9876500005").replace("Your new SMS PIN is ", ""), Prefs.getSmsPin());
    }

    @Test
    public void aChangedMobileNumberIsWhatTheNextSignInTakes() {
        ChangeMobNo change = opened(settingsRow(SignIn.toHome("mobuser", "mob12345"), R.string.changemobileno), ChangeMobNo.class);
        View form = change.findViewById(R.id.btnSubmit).getRootView();
        set(form, R.id.oldmobile, "9876500006");
        set(form, R.id.newmobile, "9876533333");
        form.findViewById(R.id.btnSubmit).performClick();
        awaitShown("Mobile number changed to 9876533333, please sign in again");
        confirm();
        opened(change, LoginActivity.class);
        // The changed mobile number now works as the user name.
        SignIn.toHome("9876533333", "mob12345");
        assertEquals("9876533333", Prefs.getMobileNo());
    }

    @Test
    public void settingsRowsFollowTheMemberTypeAndOpenThemeProfileAndContact() {
        HomePage home = SignIn.toHome("retailer", "ret12345");
        settingList settings = settingsRow(home, R.string.changetheme);
        // A retailer gets no forgotten-SMS-PIN row.
        assertFalse(hasRow(settings.findViewById(R.id.list_report), settings.getString(R.string.forget_sms_pin)));
        // Idling lets the theme dialog, opened by the row tap, show.
        shadowOf(Looper.getMainLooper()).idle();
        View themes = ((DialogFragment) settings.getFragmentManager().findFragmentByTag("dialog")).getView();
        tapRow(themes.findViewById(R.id.dialoglist), "Theme Blue");
        tapRow(settings.findViewById(R.id.list_report), settings.getString(R.string.mydetails));
        String details = ((TextView) opened(settings, MyProfile.class).findViewById(R.id.profile_details)).getText().toString();
        assertTrue(details, details.contains("Sharma Mobile Point") && details.contains("9876500002"));

        ContactUs contact = tile(home, R.string.menu_help, ContactUs.class);
        assertEquals("support@topup-portal.example", text(contact, R.id.cuemail));
        contact.findViewById(R.id.llCall).performClick();
        assertEquals("tel:5550100123", shadowOf(contact).getNextStartedActivity().getDataString());

        SignIn.openLogin();
        // The picked theme name is still set after a new sign-in screen is opened.
        assertEquals("Theme Blue", AppState.themeName);
        settings = settingsRow(SignIn.toHome("distributor", "dist1234"), R.string.forget_sms_pin);
        // A distributor gets the forgotten-PIN row but no theme row.
        assertFalse(hasRow(settings.findViewById(R.id.list_report), settings.getString(R.string.changetheme)));
    }

    @Test
    public void aPickedThemeColoursTheActionBarOfTheScreensCreatedAfter() {
        String[] themes = {"Default Theme", "Theme Red"};
        int[] colours = new int[2];
        // For each theme, a home page created after the choice is signed into, and the colour of
        // its action bar is read.
        for (int i = 0; i < 2; i++) {
            settingList settings = settingsRow(SignIn.toHome("retailer", "ret12345"), R.string.changetheme);
            shadowOf(Looper.getMainLooper()).idle();
            View list = ((DialogFragment) settings.getFragmentManager().findFragmentByTag("dialog")).getView();
            tapRow(list.findViewById(R.id.dialoglist), themes[i]);
            View bar = SignIn.toHome("retailer", "ret12345").getWindow().getDecorView()
                    .findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
            // The bitmap takes the bar's own size, so the bar must be laid out with a nonzero
            // width and height.
            Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
            bar.draw(new Canvas(drawn));
            // One pixel near the corner stands for the bar's background colour.
            colours[i] = drawn.getPixel(1, 1);
        }
        // Different colours show that the choice changed the bars of screens created after it.
        assertNotEquals(colours[0], colours[1]);
    }

    @Test
    public void signOutFromTheMenuReturnsToSignIn() {
        HomePage home = SignIn.toHome("retailer", "ret12345");
        shadowOf(home).clickMenuItem(R.id.action_signout);
        opened(home, LoginActivity.class);
    }

    /** Opens settings from HomePage's tile and taps the row with the label; returns the settings screen. */
    static settingList settingsRow(HomePage home, int label) {
        settingList settings = tile(home, R.string.setting, settingList.class);
        // The row is found by the label text from the settings screen's own string resources.
        tapRow(settings.findViewById(R.id.list_report), settings.getString(label));
        return settings;
    }
}
