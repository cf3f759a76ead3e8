/*
 * Lists vouchers, each row with a cancel button that deletes the voucher on the server after a
 * confirmation dialog. The steps run in order: DeleteClickListener on the button builds the
 * dialog, and ConfirmDeleteListener on its CONFIRM button sends a DeleteVoucherEntry request.
 * DeleteResponseListener then removes the voucher from the list when the response status reports
 * success. Each nested class reaches the adapter through its enclosing listener, so they all share
 * the adapter's list, context and dialog builder.
 */
package com.quarirel.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarirel.R;
import com.norvalia.BasePage;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.AppSession.Prefs;
import com.norvalia.model.Voucher;
import com.norvalia.request.WebServiceRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class VoucherAdapter extends ArrayAdapter<Voucher> {

	int layoutResourceId;

	Context context;
	ArrayList<Voucher> items = new ArrayList<Voucher>();
	/**
	 * One holder field serves every row. getView points it at the holder of the row it is binding,
	 * so it only matches that row during that call.
	 */
	VoucherAdapter.VoucherViewHolder holder = null;
	AlertDialog.Builder confirmDialogBuilder;
	/**
	 * Also overwritten on every getView call. The handlers do not use it; they read the voucher
	 * from the list by position.
	 */
	Voucher currentItem;
	public VoucherAdapter(Context context, int layoutResourceId, ArrayList<Voucher> items)
	{
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.items = items;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if(row == null)
		{
			// The inflater comes from the context, so the adapter must be built with an Activity.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new VoucherViewHolder();
			holder.voucherNoText = (TextView)row.findViewById(R.id.voucherNo);
			holder.firmNameText = (TextView)row.findViewById(R.id.firmname);
			holder.vDateText = (TextView)row.findViewById(R.id.vdate);
			holder.refNoText = (TextView)row.findViewById(R.id.refNo);
			holder.amountText = (TextView)row.findViewById(R.id.amount);
			holder.remarksText = (TextView)row.findViewById(R.id.remarks);
			holder.cancelButton = (ImageView)row.findViewById(R.id.cancel_voucher);
			row.setTag(holder);
		}
		else
		{
			holder = (VoucherViewHolder)row.getTag();
		}

		currentItem  = items.get(position);

		holder.voucherNoText.setText(currentItem.getVoucherNo());
		holder.firmNameText.setText(currentItem.getFirmName());
		holder.vDateText.setText(currentItem.getVoucherDate());
		holder.refNoText.setText(currentItem.getReferenceNo());
		holder.amountText.setText(currentItem.getAmount());
		holder.remarksText.setText(currentItem.getRemarks());
		// A new listener is set on every bind so a recycled row's button carries this row's
		// position, not the one it had before.
		holder.cancelButton.setOnClickListener(new DeleteClickListener(this, position));




		return row;
	}

	static class VoucherViewHolder
	{
		TextView voucherNoText;
		TextView firmNameText;
		TextView vDateText;
		TextView refNoText;
		TextView amountText;
		TextView remarksText;
		ImageView cancelButton;

	}

	class DeleteClickListener implements View.OnClickListener
	{
		final VoucherAdapter adapter;
		/**
		 * The position at bind time. The voucher is read from the adapter's list by this index
		 * when the button is tapped.
		 */
		final int position;

		DeleteClickListener(VoucherAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View view)
		{
			// The builder is kept in an adapter field and replaced on each tap.
			confirmDialogBuilder = new AlertDialog.Builder(adapter.context);
			String voucherNo = adapter.items.get(position).getVoucherNo();
			confirmDialogBuilder.setTitle(R.string.app_name);
			confirmDialogBuilder.setIcon(R.drawable.confirmation);
			confirmDialogBuilder.setMessage("Are you sure you want to delete this?");
			// The voucher number is read at tap time and passed to the confirm listener, which
			// sends it to the server.
			confirmDialogBuilder.setPositiveButton("CONFIRM", new ConfirmDeleteListener(this, voucherNo));
			confirmDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			confirmDialogBuilder.show();
		}

		class ConfirmDeleteListener implements DialogInterface.OnClickListener
		{
			final DeleteClickListener deleteClickListener;
			final String voucherNo;
			/**
			 * Set when the confirm listener is created, while the dialog is built. So the success
			 * path removes this voucher object, not whatever sits at the position when the
			 * response arrives.
			 */
			final Voucher voucher = adapter.items.get(position);

			ConfirmDeleteListener(DeleteClickListener deleteClickListener, String voucherNo)
			{
				this.deleteClickListener = deleteClickListener;
				this.voucherNo = voucherNo;
			}

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// The voucher number goes into the request along with an empty string, and the
					// reply is routed to DeleteResponseListener.
					WebServiceRequest makeRequest = new WebServiceRequest(deleteClickListener.adapter.context,
                            new DeleteResponseListener(this), voucherNo, "");
					makeRequest.sendRequest("DeleteVoucherEntry");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
			class DeleteResponseListener implements ResponseCallback
			{
				final ConfirmDeleteListener confirmDeleteListener;

				DeleteResponseListener(ConfirmDeleteListener confirmDeleteListener)
				{
					this.confirmDeleteListener = confirmDeleteListener;

				}
				@Override
				public void onResponse(String result)
				{
					// Success is read from Prefs, not from result. Status "0" removes the confirmed
					// voucher and refreshes the list. Any other status shows the server message
					// with the error icon.
					if(Prefs.getResponseStatus().equals("0"))
					{
						// remove finds the voucher by equals, and the change notice then redraws
						// the list without it.
						deleteClickListener.adapter.items.remove(confirmDeleteListener.voucher);
						confirmDeleteListener.deleteClickListener.adapter.notifyDataSetChanged();
					}
					else
					{
						BasePage.showMessage(deleteClickListener.adapter.context, Prefs.getResponseMessage(), R.drawable.error);
					}
				}
			}
		}
	}
}
