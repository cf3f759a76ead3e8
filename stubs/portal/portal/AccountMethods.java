// Stand-in for the recharge portal's web services: passwords, SMS PINs, mobile numbers, sign-up, registration and enquiries.
package portal;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Changes of a member's credentials change the state: the next sign-in (DoLogin) and every request that
 * carries MOBILENO + SMSPWD see them. New passwords and PINs the portal makes are sent by SMS.
 *   ChangePassword  (CHPAS: MOBILENO, SMSPWD, OLDPWD, NEWPWD)  OLDPWD must be the password
 *   ForgotPassword  (FORPAS: MOBILENO, SMSPWD, EMAIL)  a new password; EMAIL, when given, must be the member's
 *   ChangeSMSPin    (CHPIN: MOBILENO, SMSPWD = the current SMS PIN, NEWPWD = the new one, 4 digits)
 *   ForgotSMSPin    (FORSMS: MOBILENO, SMSPWD)  a new SMS PIN
 *   ChangeMobileNo  (CHMOB: MOBILENO, SMSPWD, OLDMOB, NEWMOB)  OLDMOB must be the member's, NEWMOB no member's
 *   DR_GenerateOTP  (DRGOTP: MNO, LAT, LONG)  a sign-up OTP to a number no member has; a second call resends
 *   DR_ValidateOTP  (DRVOTP: MNO, OTP)
 *   DR_MemberSignup (DRMSUP: FNAME, MOBILE)  a retailer for the verified number; user id = mobile, the
 *                   password and SMS PIN by SMS
 *   MemberSignup    (MSUP: MTYPE, FIRM, FNAME, LNAME, CITY, MOBILE, EMAIL, REFMOBILE, STID, PC, PWD)  a member
 *                   of level MTYPE with that password, under the member whose mobile is REFMOBILE (if given)
 *   MemberEnquiry   (MENQ: MTYPE, FIRM, FNAME, LNAME, CITY, MOBILE, EMAIL, REFMOBILE)  kept for the portal's staff
 */
final class AccountMethods {
    static void register(Map<String, Methods.Handler> table) {
        table.put("ChangePassword", AccountMethods::changePassword);
        table.put("ForgotPassword", AccountMethods::forgotPassword);
        table.put("ChangeSMSPin", AccountMethods::changePin);
        table.put("ForgotSMSPin", AccountMethods::forgotPin);
        table.put("ChangeMobileNo", AccountMethods::changeMobile);
        table.put("DR_GenerateOTP", AccountMethods::signupOtp);
        table.put("DR_ValidateOTP", AccountMethods::validateSignupOtp);
        table.put("DR_MemberSignup", AccountMethods::signup);
        table.put("MemberSignup", AccountMethods::register);
        table.put("MemberEnquiry", AccountMethods::enquiry);
    }

    static Map<String, Object> changePassword(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        if (!m.password.equals(r.get("OLDPWD").trim())) throw new Methods.Refusal("Old password is wrong");
        m.password = validPassword(r.get("NEWPWD").trim());
        return Methods.ok("Password changed successfully");
    }

    static Map<String, Object> forgotPassword(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        String email = r.get("EMAIL").trim();
        if (!email.isEmpty() && !email.equalsIgnoreCase(m.email)) throw new Methods.Refusal("Email id does not match our records");
        m.password = s.hex(4);
        s.sendSms(m.mobile, "Your new password is " + m.password);
        return Methods.ok("A new password has been sent by SMS to " + m.mobile);
    }

    static Map<String, Object> changePin(PortalRequest r, PortalState s) {
        Member m;
        try {
            m = s.authenticate(r);
        } catch (Methods.Refusal wrongPin) {
            throw new Methods.Refusal("Old SMS PIN is wrong");
        }
        String pin = r.get("NEWPWD").trim();
        if (!pin.matches("[0-9]{4}")) throw new Methods.Refusal("SMS PIN must have 4 digits");
        m.smsPwd = pin;
        return Methods.ok("SMS PIN changed successfully, please sign in again");
    }

    static Map<String, Object> forgotPin(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        String pin;
        do pin = s.digits(4); while (pin.equals(m.smsPwd));
        m.smsPwd = pin;
        s.sendSms(m.mobile, "Your new SMS PIN is " + pin);
        return Methods.ok("A new SMS PIN has been sent by SMS to " + m.mobile);
    }

    static Map<String, Object> changeMobile(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        if (!m.mobile.equals(r.get("OLDMOB").trim())) throw new Methods.Refusal("Old mobile number does not match our records");
        String mobile = newMobile(s, r.get("NEWMOB"));
        m.mobile = mobile;
        s.sendSms(mobile, "Your registered mobile number is now " + mobile);
        return Methods.ok("Mobile number changed to " + mobile + ", please sign in again");
    }

    static Map<String, Object> signupOtp(PortalRequest r, PortalState s) {
        String mobile = newMobile(s, r.get("MNO"));
        String otp = s.digits(6);
        s.signupOtps.put(mobile, otp);
        s.sendSms(mobile, "Your sign-up OTP is " + otp);
        return Methods.ok("OTP sent to " + mobile);
    }

    static Map<String, Object> validateSignupOtp(PortalRequest r, PortalState s) {
        String otp = s.signupOtps.get(r.get("MNO").trim());
        if (otp == null || otp.isEmpty()) throw new Methods.Refusal("No OTP is pending for this number, please request one");
        if (!otp.equals(r.get("OTP").trim())) throw new Methods.Refusal("Invalid OTP");
        s.signupOtps.put(r.get("MNO").trim(), "");
        return Methods.ok("Mobile number verified");
    }

    static Map<String, Object> signup(PortalRequest r, PortalState s) {
        String mobile = r.get("MOBILE").trim(), name = r.get("FNAME").trim();
        if (!"".equals(s.signupOtps.get(mobile))) throw new Methods.Refusal("Please verify your mobile number first");
        if (name.isEmpty()) throw new Methods.Refusal("Please enter your name");
        Member m = s.newMember(mobile, s.hex(4), name, name, s.setting("retailerlevel"), "", "", "", "", "");
        s.signupOtps.remove(mobile);
        s.sendSms(mobile, "Welcome " + name + ". User id " + mobile + ", password " + m.password + ", SMS PIN " + m.smsPwd);
        return Methods.ok("Your account has been created. Your user id and password have been sent by SMS to " + mobile);
    }

    static Map<String, Object> register(PortalRequest r, PortalState s) {
        String mobile = newMobile(s, r.get("MOBILE"));
        String refMobile = r.get("REFMOBILE").trim(), parent = "";
        if (!refMobile.isEmpty()) {
            Member ref = s.memberByLogin(refMobile);
            if (ref == null || !ref.mobile.equals(refMobile)) throw new Methods.Refusal("No member has the referral mobile number " + refMobile);
            parent = ref.code;
        }
        if (!r.get("MTYPE").trim().matches("[1-4]")) throw new Methods.Refusal("Please select a member type");
        Member m = s.newMember(mobile, validPassword(r.get("PWD")), (r.get("FNAME").trim() + " " + r.get("LNAME").trim()).trim(),
                r.get("FIRM").trim(), r.get("MTYPE").trim(), parent, r.get("EMAIL").trim(), r.get("CITY").trim(), r.get("PC").trim(), r.get("STID").trim());
        s.sendSms(mobile, "Welcome " + m.name + ". Your SMS PIN is " + m.smsPwd);
        return Methods.ok("Registration successful. Sign in with your mobile number " + mobile + " and your password");
    }

    static Map<String, Object> enquiry(PortalRequest r, PortalState s) {
        if (!r.get("MTYPE").trim().matches("[1-4]")) throw new Methods.Refusal("Please select a member type");
        if (!r.get("MOBILE").trim().matches("[0-9]{10}")) throw new Methods.Refusal("Please enter a valid 10-digit mobile number");
        s.enquiries.add(new LinkedHashMap<>(r.fields));
        return Methods.ok("Thank you " + r.get("FNAME").trim() + ", we have received your enquiry and will call you on " + r.get("MOBILE").trim());
    }

    /** A 10-digit number that no member has. */
    private static String newMobile(PortalState s, String value) {
        String mobile = value.trim();
        if (!mobile.matches("[0-9]{10}")) throw new Methods.Refusal("Please enter a valid 10-digit mobile number");
        for (Member m : s.members) if (m.mobile.equals(mobile)) throw new Methods.Refusal("This mobile number is already registered");
        return mobile;
    }

    private static String validPassword(String password) {
        if (password.length() < 6 || password.matches(".*['\" ].*"))
            throw new Methods.Refusal("The password must have 6 or more characters, without quotes or spaces");
        return password;
    }
}
