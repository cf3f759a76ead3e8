/*
 * Lets the user redeem part of their stored commission balance. The amount field and a label are
 * filled with the value from Prefs, the submit handler checks the entry is above zero and not
 * above that balance, and redeemCommission sends it through RedeemRequest. On a success status
 * read from Prefs, the dialog closes and the host activity refreshes its balance through
 * BalanceListener. onCreateView hides two text views and the accept button and relabels the
 * remaining button before onActivityCreated wires it.
 */
package com.quarirel;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.interfaces.BalanceListener;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.request.RedeemRequest;
import com.norvalia.AppSession.Prefs;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;

public class RedeemCommissionDialog extends DialogFragment {
    EditText remarksInput;
    TextView oidText, tryIdText, tryAmountText;
    Button submitButton, acceptButton;
    TextInputLayout inputLayout;
    public void redeemCommission(double amount) {
        try {
            // The request is built only when a connection is available. Otherwise the no-internet
            // message is shown and nothing is sent.
            boolean checkInternet = BasePage.isInternetAvailable(getActivity());
            if (checkInternet) {
                RedeemRequest redeemReq = new RedeemRequest(getActivity(), new ResponseCallback() {

                    @Override
                    public void onResponse(String strResponse) {
                        // Success is judged from the status code held in Prefs, not from
                        // strResponse. On "0" the dialog closes; any other code shows the stored
                        // message.
                        if (Prefs.getStatusCode().equals("0")) {
                            getDialog().dismiss();
                            ((BalanceListener) getActivity()).refreshBalance();
                        } else {
                            BasePage.showMessage(getActivity(), Prefs.getStatusMsg(), R.drawable.error);
                        }

                    }
                }, "", amount, 0, "", "", "BALANCE", "DISCOUNT", true);
                redeemReq.execute("RedeemDiscount");
            } else {
                BasePage.showMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        remarksInput.setText(Prefs.getCommission());
        oidText.setText(Prefs.getCommission());


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-numeric field counts as no amount entered
                double amount = FormPage.amount(remarksInput);
                // The maximum is parsed from the stored commission on every click, and a
                // non-numeric value throws NumberFormatException here. For example, with a
                // commission of "150.5", entering 200 shows "Amount not more than 150.5", while
                // entering 100 starts the redemption.
                double maxAmount = Double.parseDouble(Prefs.getCommission());
                if(amount <= 0){
                    inputLayout.setErrorEnabled(true);
                    inputLayout.setError(getResources().getString(R.string.plsenteramnt));
                }
                else if (amount > maxAmount) {
                    inputLayout.setErrorEnabled(true);
                    inputLayout.setError("Amount not more than " + maxAmount);
                } else {
                    redeemCommission(amount);
                    // Returning here skips the focus request, so focus moves back to the field
                    // only after a rejected amount.
                    return;
                }
                remarksInput.requestFocus();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trl_customdialoglayout, null, false);
        remarksInput = (EditText) view.findViewById(R.id.remarks);
        oidText = (TextView) view.findViewById(R.id.dialog_oid);
        tryIdText = (TextView) view.findViewById(R.id.try_id);
        tryAmountText = (TextView) view.findViewById(R.id.try_amnt);
        // The view with id btnReject serves as the submit button. Its text is replaced below, and
        // btnAccept is hidden.
        submitButton = (Button) view.findViewById(R.id.btnReject);
        acceptButton = (Button) view.findViewById(R.id.btnAccept);
        inputLayout = (TextInputLayout) view.findViewById(R.id.inputlayoutId);
        BaseActivity base = new BaseActivity();

        getDialog().setTitle("Redeem Commission");
        tryIdText.setVisibility(View.GONE);
        tryAmountText.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);
        submitButton.setText(getResources().getString(R.string.btn_submit));
        inputLayout.setHint("Amount");
        return view;
    }
}
