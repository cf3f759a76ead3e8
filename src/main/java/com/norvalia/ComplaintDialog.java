package com.norvalia;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AppSession.Prefs;
import com.norvalia.webservice.DoubleParamRequest;

/**
 * A complaint about one transaction of a report: the type (R.array.complaintType, whose index is
 * the type sent; "Select" is no choice) and the details, sent as a ComplaintRegister request whose
 * details name the transaction and its number. The portal's answer is shown; on success the
 * dialog closes.
 */
public class ComplaintDialog extends DialogFragment {

    private final Context context;
    private final String transactionNo, mobileNo;

    public ComplaintDialog(Context context, String transactionNo, String mobileNo) {
        this.context = context;
        this.transactionNo = transactionNo;
        this.mobileNo = mobileNo;
    }

    /**
     * The constructor the framework calls when it restores the dialog with a recreated screen. The
     * transaction is not restored, so that dialog closes at once.
     */
    public ComplaintDialog() {
        this(null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (context == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(context.getString(R.string.complaint_for, transactionNo));
        View view = inflater.inflate(R.layout.complaint_dialog, container, false);
        final Spinner typeSpinner = view.findViewById(R.id.cd_type);
        typeSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.complaintType, android.R.layout.simple_spinner_dropdown_item));
        final EditText detailsInput = view.findViewById(R.id.cd_details);
        Button submit = view.findViewById(R.id.cd_submit);
        submit.setOnClickListener(v -> {
            if (typeSpinner.getSelectedItemPosition() == 0) {
                BasePage.showMessage(context, context.getString(R.string.plsslctcmplnttype), R.drawable.error);
                return;
            }
            String details = detailsInput.getText().toString().trim();
            if (details.isEmpty()) {
                BasePage.showMessage(context, context.getString(R.string.plsslctcmplnt), R.drawable.error);
                detailsInput.requestFocus();
                return;
            }
            if (!BasePage.isNetworkAvailable(context)) {
                BasePage.showMessage(context, context.getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(context);
            String text = "TRNNO " + transactionNo + ", " + mobileNo + ": " + details;
            new DoubleParamRequest(context, result -> {
                BasePage.closeProgressDialog();
                if (Prefs.getStatusCode().equals("0")) {
                    dismiss();
                    BasePage.showMessage(context, result, android.R.drawable.ic_dialog_info);
                } else {
                    BasePage.showMessage(context, result, R.drawable.error);
                }
            }, String.valueOf(typeSpinner.getSelectedItemPosition()), text).execute("ComplaintRegister");
        });
        return view;
    }
}
