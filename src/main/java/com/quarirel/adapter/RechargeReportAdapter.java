/*
 * Renders recharge report rows: transaction details, a status colored by its value, an operator
 * logo, and per-row actions for sharing, downloading a receipt and raising a complaint. getView
 * binds the text fields from the RechargeReport at the position. For the logo it first looks for a
 * bundled drawable, then a cached image file. Failing both, it asks BasePage to download the image
 * and shows a placeholder. imageDir, imageFile and imageName are fields overwritten on every
 * getView call, so they only ever hold the last bound row's values.
 */
package com.quarirel.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarirel.R;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.ComplaintDialog;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.model.RechargeReport;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class RechargeReportAdapter extends ArrayAdapter<RechargeReport> {

    int layoutResourceId;

    Context context;
    ArrayList<RechargeReport> items;
    /**
     * One helper serves several calls: the storage directory, image downloads, sharing a report
     * and downloading a receipt.
     */
    private BasePage basePage;
    private File imageDir;
    File imageFile;
    String imageName;


    public RechargeReportAdapter(Context context, int layoutResourceId, ArrayList<RechargeReport> items)
    {
        super(context, layoutResourceId, items);
        basePage=new BasePage();
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.items = items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ReportViewHolder holder;
        if(row == null)
        {
            // The inflater comes from the context, so the adapter must be built with an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ReportViewHolder();
            holder.complaintText = (TextView)row.findViewById(R.id.tv_complaint);
            holder.oprImage=(ImageView)row.findViewById(R.id.opr_image);
            holder.trnNoText = (TextView)row.findViewById(R.id.trnNo);
            holder.mobNoText = (TextView)row.findViewById(R.id.mobNo);
            holder.trnDateText = (TextView)row.findViewById(R.id.trndate);
            holder.trnAmountText = (TextView)row.findViewById(R.id.trnamount);
            holder.trnStatusText = (TextView)row.findViewById(R.id.trnstatus);
            holder.oprIdText = (TextView)row.findViewById(R.id.oprid);
            holder.discRText = (TextView)row.findViewById(R.id.disc_R);
            holder.discPText = (TextView)row.findViewById(R.id.disc_P);
            holder.statusMsgText = (TextView)row.findViewById(R.id.statusmsg);
            holder.downloadButton = (ImageView)row.findViewById(R.id.downloadrecip);
            holder.oprNameText = (TextView)row.findViewById(R.id.oprname);
            holder.shareButton = (ImageView)row.findViewById(R.id.share);
            holder.firmNameText = (TextView)row.findViewById(R.id.firmn);
            holder.mcodeText = (TextView)row.findViewById(R.id.mcode);
            holder.memberDetailsLayout = (LinearLayout)row.findViewById(R.id.llmemberdetails);
            row.setTag(holder);
        }
        else
        {
            holder = (ReportViewHolder)row.getTag();
        }

        RechargeReport item  = items.get(position);
        holder.trnNoText.setText(item.getTransactionNo());
        holder.trnDateText.setText(item.getTransactionDate());
        holder.mobNoText.setText(item.getMobileNo());
        holder.trnAmountText.setText("Rs : "+item.getAmount());
        holder.oprIdText.setText("Opr ID : "+item.getOperatorId());
        holder.discRText.setText("Rs : "+item.getDiscountAmount());
        holder.discPText.setText(item.getDiscountPercent() + "%");
        // A blank status message shows as N/A instead of an empty field.
        holder.statusMsgText.setText(item.getStatusMessage().isEmpty()? "N/A" : item.getStatusMessage());
        holder.oprNameText.setText(item.getOperatorName());
        holder.firmNameText.setText(item.getFirmName());
        holder.mcodeText.setText(item.getMemberCode());
        // The firm name and member code block is shown only while the current level is below
        // memberDetailsLevel. At or above it, the block is hidden.
        if (AppState.currentLevel >= AppState.memberDetailsLevel) {
            holder.memberDetailsLayout.setVisibility(View.GONE);
        } else {
            holder.memberDetailsLayout.setVisibility(View.VISIBLE);
        }


        // A recycled row may come from a success row, so both buttons start hidden.
        holder.downloadButton.setVisibility(View.GONE);
        holder.shareButton.setVisibility(View.GONE);
        // Status matching ignores case, so success and SUCCESS both color the text dark green and
        // show the two buttons. Hold uses a fixed blue set by hex value.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            holder.trnStatusText.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.trnStatusText.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            holder.trnStatusText.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            holder.trnStatusText.setTextColor(Color.parseColor("#074EEE"));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            holder.trnStatusText.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.trnStatusText.setTextColor(Color.CYAN);
        }

        holder.trnStatusText.setText(item.getStatus());

        imageDir = basePage.getStorageDirectory();
        // the operator image name depends on the service type
        switch (item.getServiceType()) {
            // Service types 1, 2 and 3 put pr, d and po before the operator code. For example,
            // type 2 with code 15 gives the name d15. That name is looked up as a drawable first,
            // then as d15.jpg in the image folder under the storage directory.
            case "1":
                imageName = "pr" + item.getOperatorCode();
                imageFile = new File(imageDir.getAbsoluteFile() + "/" + ImageStorage.getFolderName() + "/" + imageName + ".jpg");
                break;
            case "2":
                imageName = "d" + item.getOperatorCode();
                imageFile = new File(imageDir.getAbsoluteFile() + "/" + ImageStorage.getFolderName() + "/" + imageName + ".jpg");
                break;
            case "3":
                imageName = "po" + item.getOperatorCode();
                imageFile = new File(imageDir.getAbsoluteFile() + "/" + ImageStorage.getFolderName() + "/" + imageName + ".jpg");
                break;
            default:
                // For any other type the drawable name is 0, and the file name comes from the
                // report's own image name instead of the operator code.
                imageName = "0";
                imageFile = new File(imageDir.getAbsoluteFile() + "/" + ImageStorage.getFolderName() + "/" + item.getImageName() + ".jpg");
        }

        // getIdentifier returns 0 when no drawable has this name, which moves the lookup on to the
        // file on disk.
        int resId = context.getResources().getIdentifier(imageName,
                "drawable", context.getPackageName());
        if (resId != 0) {
            // fit scales the image to the ImageView's size, and the not-available picture stands
            // in while loading and on any load error.
            RequestCreator creator = Picasso.get().load(resId);
            creator.fit();
            creator.placeholder(R.drawable.imagenotavailable);
            creator.error(R.drawable.imagenotavailable);
            creator.into(holder.oprImage);
        } else {
            if (imageFile.exists()) {
                RequestCreator creator = Picasso.get().load(imageFile);
                creator.fit();
                creator.placeholder(R.drawable.imagenotavailable);
                creator.error(R.drawable.imagenotavailable);
                creator.into(holder.oprImage);

            } else {
                // With neither a drawable nor a file, a download is requested and the placeholder
                // is shown. The real logo appears only on a later bind, and only if the file is
                // present by then.
                try {
                    basePage.downloadImage(context, item.getImageName(), imageName, "269");

                    RequestCreator creator = Picasso.get().load(R.drawable.imagenotavailable);
                    creator.fit();
                    creator.placeholder(R.drawable.imagenotavailable);
                    creator.error(R.drawable.imagenotavailable);
                    creator.into(holder.oprImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The complaint link follows the same rule as the buttons and is visible only for Success.
        if(item.getStatus().equalsIgnoreCase(("Success")))
        {
            holder.complaintText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.complaintText.setVisibility(View.GONE);
        }

        // Listeners are set on every bind so a recycled row never acts on the item it showed
        // before. The share and complaint handlers look up items.get(position) at tap time, while
        // the download handler uses the item captured at bind time.
        holder.shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                basePage.shareReport(context, items.get(position));
            }
        });

        holder.complaintText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                try
                {
                    FragmentManager fm = ((Activity) context).getFragmentManager();

                    ComplaintDialog dialog = new ComplaintDialog(context, items.get(position).getTransactionNo(), items.get(position).getMobileNo());
                    dialog.show(fm, "dialog");
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    // A failure opening the complaint dialog is printed and reported to
                    // Crashlytics instead of ending the tap handler with an exception.
                    Crashlytics.logException(ex);
                }
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                basePage.downloadReceipt(context, item.getTransactionNo(), item.getTransactionDate(), item.getOperatorName(), item.getMobileNo(), item.getStatus(), item.getAmount());
            }
        });
        return row;
    }

    static class ReportViewHolder
    {
        TextView complaintText;
        ImageView oprImage;
        TextView trnNoText;
        TextView mobNoText;
        TextView trnDateText;
        TextView trnAmountText;
        TextView trnStatusText;
        TextView oprIdText;
        TextView discRText;
        TextView discPText;
        TextView statusMsgText;
        ImageView downloadButton;
        TextView oprNameText;
        ImageView shareButton;
        TextView firmNameText;
        TextView mcodeText;
        LinearLayout memberDetailsLayout;
    }


}
