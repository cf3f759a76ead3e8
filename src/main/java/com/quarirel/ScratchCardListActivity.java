/*
 * Shows the user's scratch cards in a two-column grid, with a reward total and a pending count,
 * and redeems a card when the full-screen view reports success. onCreate binds the views, then
 * loadScratchCards posts a SOAP request whose JSON reply fills scratchCards. setupAdapter,
 * updateTotalReward and updatePendingCount then render that list. Tapping a card opens
 * ScratchCardFullScreenActivity for a result; an OK result carrying a position runs redeemCard. On
 * success redeemCard marks that card in the adapter and recomputes the total and the count from
 * scratchCards. The redeeming flag blocks Back while a redemption request is open.
 */
package com.quarirel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarirel.adapter.ScratchCardAdapter;
import com.norvalia.BasePage;
import com.norvalia.model.ScratchCard;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScratchCardListActivity extends BaseActivity
        implements ScratchCardAdapter.Listener {

    private RecyclerView scratchCardsRecycler;
    private TextView totalRewardView;
    private TextView cardCountView;
    private View emptyStateView;
    private ImageView backButton;
    private LinearLayout scratchCardsLayout;
    private TextView errorView;

    /**
     * Recreated on each load; redeemCard reads the card id from it by position, and both the total
     * and the pending-count helpers scan it.
     */
    private List<ScratchCard> scratchCards;
    private ScratchCardAdapter adapter;
    /**
     * Set true when a redemption request is sent and back to false when its error or a non-empty
     * reply arrives; onBackPressed reads it.
     */
    private boolean redeeming = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card_list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Views must be bound before loading, because the response callback writes to them.
        initViews();
        loadScratchCards();
    }

    private void initViews() {
        scratchCardsRecycler = findViewById(R.id.rv_scratch_cards);
        totalRewardView = findViewById(R.id.tv_total_reward);
        cardCountView = findViewById(R.id.tv_card_count);
        emptyStateView = findViewById(R.id.empty_state);
        backButton = findViewById(R.id.ivBack);
        scratchCardsLayout = findViewById(R.id.ll_scratch_cards);
        errorView = findViewById(R.id.tv_error);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadScratchCards() {
        // A fresh list before the request means a reply only ever appends to this load's cards.
        scratchCards = new ArrayList<>();


        try {
            BasePage.showProgressDialog(ScratchCardListActivity.this);
            // The body carries the GSCR request type and the stored mobile number and SMS
            // password, each trimmed; soapRequestData then wraps it for the GetScratchCardReport
            // operation.
            String str = "<MRREQ>" +
                    "<REQTYPE>GSCR</REQTYPE>" +
                    "<MOBILENO>" + com.norvalia.AppSession.Prefs.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + com.norvalia.AppSession.Prefs.getSmsPassword().trim() + "</SMSPWD>" +
                    "</MRREQ>";
            String xmldata = BasePage.soapRequestData(str, "GetScratchCardReport");
            ANRequest.PostRequestBuilder _request = AndroidNetworking.post("https://api.service.example/mRechargewsa/AppService.asmx");
            _request.setContentType("application/soap+xml");
            _request.addByteBody(xmldata.getBytes());
            _request.setTag("GetScratchCardReport");
            _request.setPriority(Priority.HIGH);
            // The request is queued and the method returns at once; all results arrive through
            // this listener.
            _request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    // Logs the error code, body and detail when the code is nonzero, otherwise
                    // only the detail text.
                    Log.d("PayUMoneySDK Sample", anError.getErrorCode() != 0 ? anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail() : anError.getErrorDetail());
                    BasePage.dismissProgressDialog();
                    // A failed request leaves the list empty and the grid, empty state and
                    // counters untouched; only a generic error dialog appears.
                    BasePage.showMessageDialog(ScratchCardListActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    // An empty reply is skipped entirely, with no parsing and no view changes.
                    if (!response.isEmpty()) {
                        try {
                            // The reply is SOAP text around JSON, so the span from the first '{'
                            // to the last '}' is cut out, e.g. '<r>{"MRRESP":{..}}</r>' gives
                            // '{"MRRESP":{..}}'. With no brace indexOf returns -1, substring
                            // throws, and the catch below shows the error dialog.
                            String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject json = new JSONObject(output);
                            JSONObject jObjMAinNode = json.getJSONObject("MRRESP");

                            int stcode = jObjMAinNode.getInt("STCODE");
                            // STMSG is read as text before branching so the non-zero branch can
                            // display it; on code 0 the same key is read again as card data.
                            String stmsg = jObjMAinNode.getString("STMSG");
                            if (stcode == 0) {
                                // Parse JSON response from GetScratchCardReport
                                if (jObjMAinNode.get("STMSG") instanceof JSONArray) {
                                    JSONArray scrArray = jObjMAinNode.getJSONArray("STMSG");
                                    for (int i = 0; i < scrArray.length(); i++) {
                                        JSONObject obj = scrArray.getJSONObject(i);
                                        scratchCards.add(new ScratchCard(
                                                obj.optString("ID"),
                                                obj.optString("AMT"),
                                                obj.optString("ED"),
                                                obj.optInt("STATUS", 0)
                                        ));
                                    }
                                } else {
                                    JSONObject obj = jObjMAinNode.getJSONObject("STMSG");
                                    scratchCards.add(new ScratchCard(
                                            obj.optString("ID"),
                                            obj.optString("AMT"),
                                            obj.optString("ED"),
                                            obj.optInt("STATUS", 0)
                                    ));
                                }


                                setupAdapter();
                                // A TAMT value from the server is shown as is; when the key is
                                // missing, the empty default makes updateTotalReward sum the
                                // redeemed cards locally.
                                updateTotalReward(jObjMAinNode.optString("TAMT", ""));
                                updatePendingCount();
                            }else {
                                // No cards were added on a non-zero code, so the list is still
                                // empty here: the empty state shows, the card layout hides and the
                                // error text shows STMSG.
                                emptyStateView.setVisibility(scratchCards.isEmpty() ? View.VISIBLE : View.GONE);
                                scratchCardsLayout.setVisibility(scratchCards.isEmpty() ? View.GONE : View.VISIBLE);
                                errorView.setText("" + stmsg);
                            }
                            BasePage.dismissProgressDialog();
                        } catch (Exception e) {
                            BasePage.dismissProgressDialog();
                            e.printStackTrace();
                            BasePage.showMessageDialog(ScratchCardListActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupAdapter() {
        // A new adapter is built over the current list on each call.
        adapter = new ScratchCardAdapter(this, scratchCards, this);

        // Two cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2) {
            // The grid itself does not scroll vertically
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        scratchCardsRecycler.setLayoutManager(layoutManager);
        scratchCardsRecycler.setAdapter(adapter);
        scratchCardsRecycler.setHasFixedSize(false);
        // Exactly one of the empty state and the card layout is visible, chosen by whether the
        // list holds any card.
        emptyStateView.setVisibility(scratchCards.isEmpty() ? View.VISIBLE : View.GONE);
        scratchCardsLayout.setVisibility(scratchCards.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void updatePendingCount() {
        // Counts cards whose isPending is true; 1 gives "1 card pending", while 0 or 3 give "0
        // cards pending" and "3 cards pending".
        long count = 0;
        for (ScratchCard card : scratchCards) {
            if (card.isPending()) count++;
        }
        cardCountView.setText(count + " card" + (count == 1 ? "" : "s") + " pending");
    }

    private void updateTotalReward(String tamtFromServer) {
        // An empty argument, either from a missing TAMT or from redeemCard, switches to a local
        // sum over scratchCards.
        if (tamtFromServer.isEmpty()) {
            // No total from the server: add up the amounts of redeemed cards
            double total = 0;
            for (ScratchCard card : scratchCards) {
                if (card.isRedeemed()) {
                    try {
                        // Amounts that do not parse are skipped, so redeemed cards with amounts
                        // "50", "abc" and "25.5" total 75.5.
                        total += Double.parseDouble(card.getAmount());
                    } catch (NumberFormatException ignored) {}
                }
            }
            // Two decimals with a space after the sign, e.g. 75.5 shows as "₹ 75.50"; the server
            // branch puts no space.
            totalRewardView.setText(String.format("₹ %.2f", total));
        } else {
            totalRewardView.setText("₹" + tamtFromServer);
        }
    }

    @Override
    public void onCardClick(ScratchCard card, int position) {
        // Sends the card and its grid position; request code 1001 ties the result back to
        // onActivityResult, and the card must be Parcelable or Serializable for this putExtra
        // overload.
        Intent intent = new Intent(this, ScratchCardFullScreenActivity.class);
        intent.putExtra("extra_card", card);
        intent.putExtra("extra_position", position);
        startActivityForResult(intent, 1001);
        // Sets the slide-in-up and fade-in animations for the screen just started.
        overridePendingTransition(R.anim.slide_in_up, R.anim.pop_win_content_fade_in);
    }

    /**
     * Called from onActivityResult with a position reported by the full-screen screen; the
     * position indexes scratchCards, so it must lie within the current list.
     */
    void redeemCard(int position) {
        try {
            // Set before anything is sent, so Back stays blocked for the whole request.
            redeeming = true;
            BasePage.showProgressDialog(ScratchCardListActivity.this);
            // Same credential fields as the list request, with the RSC type and the card's ID
            // added.
            String str = "<MRREQ>" +
                    "<REQTYPE>RSC</REQTYPE>" +
                    "<MOBILENO>" + com.norvalia.AppSession.Prefs.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + com.norvalia.AppSession.Prefs.getSmsPassword().trim() + "</SMSPWD>" +
                    "<ID>" + scratchCards.get(position).getId() + "</ID>" +
                    "</MRREQ>";
            String xmldata = BasePage.soapRequestData(str, "RedeemScratchCard");
            ANRequest.PostRequestBuilder _request = AndroidNetworking.post("https://api.service.example/mRechargewsa/AppService.asmx");
            _request.setContentType("application/soap+xml");
            _request.addByteBody(xmldata.getBytes());
            _request.setTag("RedeemScratchCard");
            _request.setPriority(Priority.HIGH);

            _request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    redeeming = false;
                    Log.d("PayUMoneySDK Sample", anError.getErrorCode() != 0 ? anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail() : anError.getErrorDetail());
                    BasePage.dismissProgressDialog();
                    BasePage.showMessageDialog(ScratchCardListActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // Cleared before parsing, so Back is enabled again even if parsing
                            // then fails.
                            redeeming = false;
                            String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject json = new JSONObject(output);
                            JSONObject jObjMAinNode = json.getJSONObject("MRRESP");

                            int stcode = jObjMAinNode.getInt("STCODE");
                            String stmsg = jObjMAinNode.getString("STMSG");
                            if (stcode == 0) {
                                // Status 1 is set on the adapter item at this position; the empty
                                // argument to updateTotalReward forces the local sum over
                                // scratchCards instead of a server total.
                                adapter.setCardStatus(position, 1);
                                updateTotalReward("");
                                updatePendingCount();
                                // Brings the redeemed card into view.
                                scratchCardsRecycler.smoothScrollToPosition(position);
                            } else {
                                // On a non-zero code the server's STMSG text is the dialog
                                // message.
                                BasePage.showMessageDialog(ScratchCardListActivity.this, stmsg, R.drawable.error);

                            }
                            BasePage.dismissProgressDialog();
                        } catch (Exception e) {
                            BasePage.dismissProgressDialog();
                            e.printStackTrace();
                            BasePage.showMessageDialog(ScratchCardListActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with RESULT_OK and a data intent leads to redemption; a missing
        // result_position reads as -1 and is ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("result_position", -1);
            if (position >= 0) {
                redeemCard(position);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a redemption request is running
        if (!redeeming) {
            super.onBackPressed();
        }
    }
}
