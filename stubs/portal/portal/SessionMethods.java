// Stand-in for the recharge portal's web services: sign-in, OTP, sign-out and the payments module's access key.
package portal;

import java.time.LocalDateTime;
import java.util.Map;

/*
 * DoLogin (REQTYPE LOGIN: USERID, PWD, MODEL, OS, VER, OTP, LONG, LAT). USERID is the member's user id
 * or mobile number. A wrong user id or password, or a VER below the portal's minversion, is refused
 * (STCODE 1; the version refusal's STMSG names "update" and "Playstore"). Otherwise STCODE 0 and these
 * flat MRRESP keys, all strings:
 *   STMSG          welcome text
 *   LOGINLOGID     id of this login; DoLogout sends it back as LOGINLOGID
 *   MOBILENO       the member's mobile number: <MOBILENO> of every later request
 *   SMSPWD         the SMS password (4-digit SMS PIN): <SMSPWD> of every later request
 *   SMSPIN         the same value as SMSPWD (read as the SMS PIN: the old PIN ChangeSmspin checks, the PIN PinDialog asks)
 *   PINFLAG        "1": ask the PIN (the SMS PIN) before a payment (isPinEnabled / isPinRequired)
 *   SMSPINFLAG     "1": ask the SMS PIN on complaints (isSmsPinEnabled)
 *   OTPFLAG        "1": an OTP was sent by SMS; the app opens OtpDialog, which sends it to ValidateOTP.
 *                  Sent when the member needs OTPs and the request's OTP is not "0" (device not known)
 *   MEMBERID       numeric member id; also what the member registers downline members under
 *   REGISTEREDBY   the same id (REGBY of member registration)
 *   MEMBERCODE     member code (the parent of downline members)
 *   MEMBERNAME, SHOPNAME, EMAIL
 *   MEMBERLEVEL    1 super distributor, 2 distributor, 3 retailer, 4 end user (member level / type)
 *   RETAILERLEVEL  the retailer level; MEMBERLEVEL >= RETAILERLEVEL is a retailer (service list),
 *                  below it a distributor (member list)
 *   BALANCE        main wallet, e.g. "1500" or "1499.5"
 *   BALANCE2       second (money-transfer) wallet, "0" with one wallet
 *   WALLETCOUNT    "1" or "2"
 *   BALANCETYPE    "2": balance pushes carry "(BAL: main|second)", "1": "(BAL: main)"
 *   COMMISSION     commission earned, not yet redeemed
 *   THRESHOLD      low-balance limit (read as credit limit / threshold)
 *   CONFIRMMOBILE  "1": show the confirm-number field (isConfirmMobileEnabled/Required, isConfirmIdRequired)
 *   RECHARGETYPE   "1": offer the recharge-type choice (isRechargeTypeEnabled)
 *   PAYMENTMODE    "1": offer payment options (getPaymentMode / getPaymentOption / getPaymentOptionFlag)
 *   THEMEFLAG      "1": the member may change the theme
 *   DEVICEID       the device this login came from, MODEL + "-" + OS ("--" may appear; the app collapses it)
 *   REGISTEREDTOKEN the push token last registered for the member ("" until one is)
 *   ADDRESS, CITY, PINCODE, STATEID   the member's address
 *   CONTACTMOBILE, CONTACTEMAIL, CONTACTWEBSITE, CONTACTADDRESS1, CONTACTADDRESS2, CONTACTADDRESS3,
 *   CONTACTCITY, CONTACTSTATE         the portal's support contact (ContactUs)
 *   CHATMENUNAME, CHATTITLE, CHATREFRESH   chat menu label, chat screen title, poll interval in ms
 */
final class SessionMethods {
    static void register(Map<String, Methods.Handler> table) {
        table.put("DoLogin", SessionMethods::login);
        table.put("ValidateOTP", SessionMethods::validateOtp);
        table.put("DoLogout", SessionMethods::logout);
        table.put("NWLA_GetAccessKey", SessionMethods::accessKey);
        table.put("UpdateDeviceToken", SessionMethods::updateToken);
    }

    static Map<String, Object> login(PortalRequest r, PortalState s) {
        Member m = s.memberByLogin(r.get("USERID").trim());
        if (m == null || !m.password.equals(r.get("PWD"))) throw new Methods.Refusal("Invalid user id or password");
        if (compareVersions(r.get("VER"), s.setting("minversion")) < 0)
            throw new Methods.Refusal("This version is no longer supported: please update the app from the Playstore");
        String deviceId = r.get("MODEL") + "-" + r.get("OS");
        PortalState.Login login = new PortalState.Login(s.nextId(), m.code, deviceId, r.get("VER"), r.get("LAT"), r.get("LONG"));
        s.logins.put(login.id, login);
        boolean otp = m.otpRequired && !"0".equals(r.get("OTP").trim());
        m.pendingOtp = otp ? s.digits(6) : null;
        if (otp) s.sendSms(m.mobile, "Your login OTP is " + m.pendingOtp);

        Map<String, Object> a = Methods.ok("Welcome " + m.name);
        a.put("LOGINLOGID", login.id);
        a.put("MOBILENO", m.mobile);
        a.put("SMSPWD", m.smsPwd);
        a.put("SMSPIN", m.smsPwd);
        a.put("PINFLAG", Member.flag(m.pinRequired));
        a.put("SMSPINFLAG", Member.flag(m.smsPinRequired));
        a.put("OTPFLAG", Member.flag(otp));
        a.put("MEMBERID", m.id);
        a.put("REGISTEREDBY", m.id);
        a.put("MEMBERCODE", m.code);
        a.put("MEMBERNAME", m.name);
        a.put("SHOPNAME", m.shopName);
        a.put("EMAIL", m.email);
        a.put("MEMBERLEVEL", String.valueOf(m.level));
        a.put("RETAILERLEVEL", s.setting("retailerlevel"));
        a.put("BALANCE", Member.money(m.balance));
        a.put("BALANCE2", Member.money(m.balance2));
        a.put("WALLETCOUNT", String.valueOf(m.walletCount()));
        a.put("BALANCETYPE", String.valueOf(m.balanceType));
        a.put("COMMISSION", Member.money(m.commission));
        a.put("THRESHOLD", Member.money(m.threshold));
        a.put("CONFIRMMOBILE", Member.flag(m.confirmMobile));
        a.put("RECHARGETYPE", Member.flag(m.rechargeType));
        a.put("PAYMENTMODE", Member.flag(m.paymentMode));
        a.put("THEMEFLAG", Member.flag(m.themeFlag));
        a.put("DEVICEID", deviceId);
        a.put("REGISTEREDTOKEN", m.deviceToken);
        a.put("ADDRESS", m.address);
        a.put("CITY", m.city);
        a.put("PINCODE", m.pincode);
        a.put("STATEID", m.stateId);
        for (String key : new String[]{"CONTACTMOBILE", "CONTACTEMAIL", "CONTACTWEBSITE", "CONTACTADDRESS1", "CONTACTADDRESS2",
                "CONTACTADDRESS3", "CONTACTCITY", "CONTACTSTATE", "CHATMENUNAME", "CHATTITLE", "CHATREFRESH"}) {
            a.put(key, s.setting(key.toLowerCase()));
        }
        return a;
    }

    /** ValidateOTP (VOTP: MOBILENO, SMSPWD, OTP): the OTP sent at the member's last login. */
    static Map<String, Object> validateOtp(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        if (m.pendingOtp == null) throw new Methods.Refusal("No OTP is pending, please sign in again");
        if (!m.pendingOtp.equals(r.get("OTP").trim())) throw new Methods.Refusal("Invalid OTP");
        m.pendingOtp = null;
        return Methods.ok("OTP verified");
    }

    /** DoLogout (LOGOUT: MOBILENO, SMSPWD, LOGINLOGID): closes that login of the member. */
    static Map<String, Object> logout(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        PortalState.Login login = s.logins.get(r.get("LOGINLOGID").trim());
        if (login == null || !login.memberCode.equals(m.code) || login.loggedOutAt != null)
            throw new Methods.Refusal("No such login session");
        login.loggedOutAt = LocalDateTime.now();
        return Methods.ok("Logged out");
    }

    /** UpdateDeviceToken (UPDTOKEN: MOBILENO, SMSPWD, TOKEN): the push token the next login reports as REGISTEREDTOKEN. */
    static Map<String, Object> updateToken(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        if (r.get("TOKEN").trim().isEmpty()) throw new Methods.Refusal("No device token given");
        m.deviceToken = r.get("TOKEN").trim();
        return Methods.ok("Device token updated");
    }

    /**
     * NWLA_GetAccessKey on OtherService.asmx (NWGAK: MOBILENO, SMSPWD, DID): a session id and access key
     * for the payments module, which sends them back in its NTAWLASoapHeader. ACCESSTO is the time they
     * are valid to, "yyyy-MM-dd HH:mm:ss".
     */
    static Map<String, Object> accessKey(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        PortalState.Grant grant = new PortalState.Grant(s.hex(16), s.hex(16), m.code, r.get("DID"),
                LocalDateTime.now().plusMinutes(30).withNano(0));
        s.grants.put(grant.sessionId(), grant);
        Map<String, Object> a = Methods.ok("Access granted");
        a.put("SESSIONID", grant.sessionId());
        a.put("ACCESSKEY", grant.accessKey());
        a.put("ACCESSTO", PortalState.TIME.format(grant.validTo()));
        return a;
    }

    /** Compares dotted version numbers: "3.6" < "3.10"; what is not a number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
