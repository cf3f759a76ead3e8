package com.quarirel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.MrRequestXml;

import java.io.IOException;

/**
 * Uploads the member's KYC documents: the numbers of PAN, Aadhaar, driving licence, election card
 * and GST, each with a picture of the document (Aadhaar front and back). At least one number is
 * needed.
 */
public class New_KYCUpload extends FormPage {

    // The number fields, and the file buttons in the order the request takes their files.
    static final int[] NUMBER_IDS = {R.id.kyc_pan, R.id.kyc_aadhaar, R.id.kyc_dl, R.id.kyc_election, R.id.kyc_gst};
    static final int[] FILE_IDS = {R.id.kyc_pan_file, R.id.kyc_aadhaar_file, R.id.kyc_aadhaar_back_file, R.id.kyc_dl_file,
            R.id.kyc_election_file, R.id.kyc_gst_file};
    // Name, extension and Base64 content of each attached file.
    final String[][] files = new String[FILE_IDS.length][];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kyc_upload);
        setTitleBar(R.string.kyc_documents);
        for (int i = 0; i < FILE_IDS.length; i++) {
            files[i] = new String[]{"", "", ""};
            final int file = i;
            findViewById(FILE_IDS[i]).setOnClickListener(v -> pickFile(file));
        }
        setupSubmit(v -> {
            String[] n = new String[NUMBER_IDS.length];
            boolean any = false;
            for (int i = 0; i < n.length; i++) {
                n[i] = ((EditText) findViewById(NUMBER_IDS[i])).getText().toString().trim();
                any |= !n[i].isEmpty();
            }
            if (!any) {
                showMessage(this, getString(R.string.plsenterdocument), R.drawable.error);
                return;
            }
            send("KYCUpload", MrRequestXml.buildKycDocumentRequest("KYC", "", n[0], files[0][2], files[0][1], n[1], files[1][2],
                    files[1][1], files[2][2], files[2][1], n[2], files[3][2], files[3][1], n[3], files[4][2], files[4][1],
                    n[4], files[5][2], files[5][1]), reply -> showDone());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode < FILE_IDS.length && resultCode == RESULT_OK && data != null) {
            try {
                files[requestCode] = readFile(data.getData());
                ((Button) findViewById(FILE_IDS[requestCode])).setText(files[requestCode][0]);
            } catch (IOException e) {
                showMessage(this, getString(R.string.error_occured), R.drawable.error);
            }
        }
    }
}
