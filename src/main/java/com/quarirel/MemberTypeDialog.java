/*
 * Shows a fixed list of member types in a dialog and, on a tap, writes the chosen type's code and
 * label into static members of Enquiry before closing. onCreateView inflates the layout and finds
 * the list view, and onActivityCreated, which runs after it, attaches the adapter and click
 * listener, so the list field is set before it is used.
 */
package com.quarirel;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MemberTypeDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * The array order is the on-screen order, and onItemClick reads the tapped label back from
     * this array by position, so entries and the switch cases below must stay in step.
     */
    String[] memberTypes = { "Super Distributor", "Distributor", "Retailer", "End User" };
    ListView memberTypeList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, memberTypes);
        memberTypeList.setAdapter(adapter);
        memberTypeList.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customdialoglayout, null, false);
        memberTypeList = (ListView) view.findViewById(R.id.dialoglist);
        getDialog().setTitle("Memebr Type");
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label is mapped to its code by text: tapping "Retailer" at position 2 sets the code
        // "3". A label with no matching case leaves the previous code in place, while its text is
        // still shown.
        switch (memberTypes[position]){
            case "Super Distributor":
                Enquiry.memberTypeCode = "1";
                break;
            case "Distributor":
                Enquiry.memberTypeCode = "2";
                break;
            case "Retailer":
                Enquiry.memberTypeCode = "3";
                break;
            case "End User":
                Enquiry.memberTypeCode = "4";
                break;
        }
        Enquiry.memberTypeText.setText(memberTypes[position]);

        getDialog().dismiss();
    }
}
