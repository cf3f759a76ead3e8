/*
 * Keeps its own copy of the beneficiary list, filled by setItems, and binds each entry into a row
 * showing name, mobile, bank, account and IFSC. Both buttons route through the overridable
 * selected and deleted hooks, and parsed rows are built through newItem. A subclass can therefore
 * swap the callback interface, the item type and the SOAP method prefix without touching the
 * request code. A delete posts through NPPBasePage with the sender id saved in SenderSession,
 * parses the remaining beneficiaries, and hands them and the OTP flag to deleted.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.MrRequestXml;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPMTSend;
import com.solritra.nppmoneytransfer.R;
import com.solritra.nppmoneytransfer.SenderSession;
import com.solritra.nppmoneytransfer.listener.BeneficiaryListener;
import com.solritra.nppmoneytransfer.model.Beneficiary;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The loaded sender's beneficiaries, a row each with Send and Delete. Send hands the row's position
 * to the screen's send dialog; Delete asks the portal to delete the beneficiary, whose answer (an OTP
 * to confirm with, or the beneficiaries left) goes to the screen. Pay2U's adapter is this one under
 * its own callback names and SOAP method prefix.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.Row> {

    static class Row extends RecyclerView.ViewHolder {
        final TextView name, account;

        Row(View view) {
            super(view);
            name = view.findViewById(R.id.ben_name);
            account = view.findViewById(R.id.ben_account);
        }
    }

    /**
     * Must implement the listener that the selected and deleted hooks cast it to.
     */
    protected final Activity screen;
    /**
     * Prepended to the SOAP method name, e.g. "NPP_" + "DeleteBeneficiary" gives
     * NPP_DeleteBeneficiary.
     */
    private final String methodPrefix;
    /**
     * setItems copies entries into this list, so later changes to the caller's list show only
     * after setItems is called again.
     */
    private final ArrayList<Beneficiary> items = new ArrayList<>();

    public BeneficiaryAdapter(NPPMTSend screen) {
        this(screen, "NPP_");
    }

    /**
     * For subclasses that bring their own screen type and method prefix.
     */
    protected BeneficiaryAdapter(Activity screen, String methodPrefix) {
        this.screen = screen;
        this.methodPrefix = methodPrefix;
    }

    public void setItems(ArrayList<? extends Beneficiary> beneficiaries) {
        // Replaces rather than appends, so calling setItems twice does not duplicate rows.
        items.clear();
        items.addAll(beneficiaries);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Rows are made as they are bound: nothing to prepare. */
    public void setupList() {
    }

    public void showList() {
        notifyDataSetChanged();
    }

    /** A swipe to refresh shows the rows again; they are all on the one page. */
    public void refreshPage(int page) {
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(screen).inflate(R.layout.mt_beneficiary_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, final int position) {
        final Beneficiary item = items.get(position);
        row.name.setText(item.getRecipientName() + " - " + item.getRecipientMobile());
        row.account.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getIfsc());
        // Send passes the bound position, while Delete captures the item itself, so the request
        // names the right beneficiary even if positions shift.
        row.itemView.findViewById(R.id.ben_send).setOnClickListener(v -> selected(position));
        row.itemView.findViewById(R.id.ben_delete).setOnClickListener(v -> delete(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void delete(final Beneficiary item) {
        final NPPBasePage pageHelper = new NPPBasePage();
        // An empty sender id is sent if no sender has been saved yet.
        String senderId = new SenderSession(screen).getString(SenderSession.SENDER_ID, "");
        pageHelper.post(screen, MrRequestXml.buildCmRnoTypedRequest("NDB", senderId, item.getRecipientNo()), methodPrefix + "DeleteBeneficiary", response -> {
            // Any nonzero STCODE is a refusal: its STMSG text is shown and nothing is passed on.
            if (response.getInt("STCODE") != 0) {
                pageHelper.showError(screen, response.getString("STMSG"));
                return;
            }
            ArrayList<Beneficiary> left = new ArrayList<>();
            // optJSONArray gives null when STMSG is missing or is not an array, and the list
            // passed on is then empty.
            JSONArray rows = response.optJSONArray("STMSG");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                // Keys are read with getString and getInt, so a missing key throws, and
                // NPPBasePage.post turns that into the common error.
                JSONObject row = rows.getJSONObject(i);
                // newItem lets a subclass fill its own Beneficiary subtype.
                Beneficiary beneficiary = newItem();
                beneficiary.setRecipientNo(row.getString("RNO"));
                beneficiary.setRecipientId(row.getString("RID"));
                beneficiary.setRecipientName(row.getString("RNM"));
                beneficiary.setRecipientMobile(row.getString("RMNO"));
                beneficiary.setBankName(row.getString("RBNM"));
                beneficiary.setIfsc(row.getString("RIFSC"));
                beneficiary.setAccountNo(row.getString("RACNO"));
                beneficiary.setStatus(row.getInt("ASTATUS"));
                left.add(beneficiary);
            }
            // optInt gives 0 and optString an empty string when OTPREQ or OTP is absent. The
            // adapter's own rows are not changed here; the screen decides whether to call
            // setItems.
            deleted(item.getRecipientNo(), response.optInt("OTPREQ"), response.optString("OTP"), left);
        });
    }

    protected Beneficiary newItem() {
        return new Beneficiary();
    }

    protected void selected(int position) {
        ((BeneficiaryListener) screen).onBeneficiarySelected(position);
    }

    protected void deleted(String beneficiaryId, int otpRequired, String message, ArrayList<Beneficiary> left) {
        ((BeneficiaryListener) screen).onBeneficiaryDeleted(beneficiaryId, otpRequired, message, left);
    }
}
