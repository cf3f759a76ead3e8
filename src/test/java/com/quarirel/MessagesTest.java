/*
 * Exercises the features reached after sign-in: chat, push messages with token registration, the
 * news ticker and scratch cards. Each test signs in with SignIn.toHome, drives the screens through
 * the Screens helpers, and waits with SignIn.await for results that the portal delivers later.
 * Messages and balances from the portal are checked on the home page, in stored lists and in
 * freshly built activities, so the tests also show what survives a new screen instance.
 */
package com.quarirel;

import static com.quarirel.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.norvalia.AppSession.Prefs;
import com.quarirel.PushNotification.MessagingService;
import com.quarirel.PushNotification.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The chat, push, news and scratch-card jobs, after sign-in against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void chatShowsThePortalsMessagesKeepsWhatIsSentAndClears() {
        HomePage home = SignIn.toHome("carduser", "card1234");
        tapTile(home, "Chat");
        Chat_main_Activity chat = opened(home, Chat_main_Activity.class);
        // The chat opens with the message the portal already held for this user.
        SignIn.await(() -> shows(chat, "Hello Pooja, your KYC is approved"), "the message the portal held");
        // Sending while the field is still empty adds nothing, so the list keeps its single
        // message.
        chat.findViewById(R.id.enter_chat1).performClick();
        assertEquals(1, messages(chat).getCount());
        set(chat.findViewById(R.id.chat_layout), R.id.chat_edit_text1, "hello");
        chat.findViewById(R.id.enter_chat1).performClick();
        SignIn.await(() -> shows(chat, "Thank you, your message has been received. Our support team will reply here"), "the reply");
        // The help menu item asks for the list of message formats, which arrives as a chat entry.
        shadowOf(chat).clickMenuItem(R.id.action_help);
        SignIn.await(() -> shows(chat, "Formats:\nBAL - your balance\nformats - this list\nAny other message goes to our support team"), "the formats");

        // A second chat screen is built to check what stays stored: exactly one message, the
        // "hello" sent above.
        Chat_main_Activity again = Robolectric.buildActivity(Chat_main_Activity.class).setup().get();
        assertEquals(1, messages(again).getCount());
        assertTrue(shows(again, "hello"));
        shadowOf(again).clickMenuItem(R.id.action_clearchat);
        confirm();
        assertEquals(0, messages(again).getCount());
        // A third fresh instance is also empty, so clearing removes the stored messages and not
        // only the shown ones.
        assertEquals(0, messages(Robolectric.buildActivity(Chat_main_Activity.class).setup().get()).getCount());
        shadowOf(again).clickMenuItem(R.id.action_signout);
        opened(again, LoginActivity.class);
    }

    @Test
    public void pushMessagesShowUpdateHomeAndAreListedAndANewTokenReachesThePortal() {
        HomePage home = SignIn.toHome("retailer", "ret12345");
        // Granting the notification permission lets the service post notifications on platform
        // levels that require that permission.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Recharge", "Rs 10 recharge done (BAL: 1490.5)")));
        // The home subtitle is expected to take the balance written in the pushed text, 1490.5.
        SignIn.await(() -> "Bal: 1490.5".equals(home.getActionBar().getSubtitle().toString()), "the pushed balance");
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Reward", "You have won a scratch card")));
        SignIn.await(() -> home.findViewById(R.id.txtNew).getVisibility() == View.VISIBLE, "the reward badge");
        // Two messages were received, but exactly one notification is expected in the manager.
        assertEquals(1, shadowOf(home.getSystemService(NotificationManager.class)).size());

        // The new token is written to the Firebase preferences file before onNewToken is called
        // with the same value.
        home.getSharedPreferences("com.google.firebase.iid", 0).edit().putString("token", "token-2").commit();
        service.onNewToken("token-2");
        // Robolectric records started services instead of running them, so the registration intent
        // is taken from the application and its service is run by hand.
        Intent registration = shadowOf(home.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        SignIn.await(() -> "token-2".equals(Prefs.getRegisteredToken()), "the portal to take the new token");

        tapRow(home.findViewById(R.id.drawer_menu), home.getString(R.string.notification_txt));
        ListView list = opened(home, NotificationList.class).findViewById(R.id.list);
        // Both pushed messages are listed, and item 0 is the later reward message, so newer
        // entries come first.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Reward\nYou have won a scratch card\n"));
    }

    @Test
    public void newsTickerAndItsScreenShowThePortalsNewsAndTheHomeBroadcastUpdatesThem() {
        HomePage home = SignIn.toHome("retailer", "ret12345");
        TextView ticker = home.findViewById(R.id.home_foter);
        SignIn.await(() -> ticker.getText().toString().startsWith("Welcome to the new app"), "the news ticker");
        // The balance flag in the broadcast is expected to make the home page show the stored
        // balance, so 1400 is stored first.
        Prefs.setBalance("1400");
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("home_bal_update")
                .putExtra("isNews", true).putExtra("news", "Holiday on Monday..").putExtra("isBal", true));
        // Idling the main looper delivers the local broadcast before the assertions read the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Holiday on Monday..", ticker.getText().toString());
        assertEquals("Bal: 1400", home.getActionBar().getSubtitle().toString());

        ticker.performClick();
        ListView news = opened(home, NewsTickerActivity.class).findViewById(R.id.list);
        // The news screen lists three items, and item 1 is the second one the portal sent.
        assertEquals(3, news.getAdapter().getCount());
        assertEquals("Cashback of 2% on DTH recharges this week", news.getAdapter().getItem(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScratchedCardIsRedeemedCreditedAndOpensRevealedAfterwards() {
        HomePage home = SignIn.toHome("carduser", "card1234");
        home.findViewById(R.id.cardReward).performClick();
        // The reward tile gets 300 ms of main-looper time before the list screen is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ScratchCardListActivity list = opened(home, ScratchCardListActivity.class);
        SignIn.await(() -> "1 card pending".equals(text(list, R.id.tv_card_count)), "the cards");
        // Before scratching, one card is pending and the total reward reads ₹10.
        assertEquals("₹10", text(list, R.id.tv_total_reward));

        tap(list.findViewById(R.id.rv_scratch_cards), list.getString(R.string.scratch_now));
        ScratchCardFullScreenActivity card = opened(list, ScratchCardFullScreenActivity.class);
        // The scratch gesture covers the whole view. One second later the congratulation overlay
        // should show, and three seconds after that the screen should finish with RESULT_OK.
        scratch(card.findViewById(R.id.scratch_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, card.findViewById(R.id.congrats_overlay).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        // Robolectric does not pass results between these activities by itself, so the card's
        // result intent is handed to the list by hand, with 1001 as the request code.
        list.onActivityResult(1001, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        SignIn.await(() -> "0 cards pending".equals(text(list, R.id.tv_card_count)), "the redeem");
        // After the redeem, the total reads "₹ 35.00", a different format from the "₹10" shown
        // before.
        assertEquals("₹ 35.00", text(list, R.id.tv_total_reward));

        // A card that is already scratched opens with its scratch layer gone.
        tap(list.findViewById(R.id.rv_scratch_cards), "₹25");
        assertEquals(View.GONE, opened(list, ScratchCardFullScreenActivity.class).findViewById(R.id.scratch_view).getVisibility());
        // A fresh sign-in shows the balance with the reward credited.
        assertEquals("Bal: 275", SignIn.toHome("carduser", "card1234").getActionBar().getSubtitle().toString());
    }

    /** Drags a finger across the card, row by row. */
    private static void scratch(View view) {
        // All events share one timestamp taken once, so the view sees only their order and
        // coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Each 40-pixel row gets one move to the left edge and one to the right edge. A
        // 100-pixel-high view gets rows at y = 0, 40 and 80, six moves in all, and a zero-height
        // view still gets the single row at y = 0.
        for (int y = 0; y <= view.getHeight(); y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
        }
        // The lift ends at the bottom-right corner of the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth(), view.getHeight(), 0));
    }

    private static ListView messages(Chat_main_Activity chat) {
        return chat.findViewById(R.id.chat_list_view);
    }

    /**
     * Returns true when any chat entry's text equals the given text exactly. The adapter's items
     * are read as SmsMessage entries.
     */
    private static boolean shows(Chat_main_Activity chat, String text) {
        ListView list = messages(chat);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((com.norvalia.sms.SmsMessage) list.getAdapter().getItem(i)).getText())) {
                return true;
            }
        }
        return false;
    }
}
