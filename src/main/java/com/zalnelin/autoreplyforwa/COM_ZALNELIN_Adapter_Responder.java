/*
 * Binds a list of auto-reply rules to list rows, each showing the received message, the reply
 * message and an on/off toggle image. Tapping a toggle flips that rule's onoff value between 0 and
 * 1, stores it through COM_ZALNELIN_ResponderList.update, sets it on the in-memory rule, then
 * calls notifyDataSetChanged so the list redraws with the matching image. The adapter keeps the
 * caller's list itself, so changes to its rule objects are seen by the caller too.
 */
package com.zalnelin.autoreplyforwa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class COM_ZALNELIN_Adapter_Responder extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the one passed to the constructor.
	 */
	ArrayList<COM_ZALNELIN_Respond> res_array = new ArrayList<COM_ZALNELIN_Respond>();
	Context cn;

	public COM_ZALNELIN_Adapter_Responder(Context cn,
			ArrayList<COM_ZALNELIN_Respond> res_array) {
		this.cn = cn;
		this.res_array = res_array;
	}

	@Override
	public int getCount() {
		return res_array.size();
	}

	@Override
	public COM_ZALNELIN_Respond getItem(int position) {
		return res_array.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the rule's database id.
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(cn);
		// a fresh row view is inflated every time
		convertView = mInflater.inflate(R.layout.com_zalnelin_adapter_responder,
				parent, false);
		final COM_ZALNELIN_Respond respond = res_array.get(position);
		TextView setrecmsg = convertView.findViewById(R.id.setrecmsg);
		TextView setsendmsg = convertView.findViewById(R.id.setsendmsg);
		ImageView btnonoff = convertView.findViewById(R.id.btnonoff);
		ImageView divider = convertView.findViewById(R.id.divider);
		RelativeLayout laymain = convertView.findViewById(R.id.laymain);

		COM_ZALNELIN_Utl.SetUIRelative(cn, laymain, 1080, 320);
		COM_ZALNELIN_Utl.SetUIRelative(cn, btnonoff, 150, 80);
		// Any onoff value other than 1 shows the off image.
		if (respond.getOnoff() == 1) {
			btnonoff.setImageResource(R.drawable.toggle1_on);
		} else {
			btnonoff.setImageResource(R.drawable.toggle1_off);
		}
		setrecmsg.setText(respond.getRecMsg());
		setsendmsg.setText(respond.getSendMsg());
		btnonoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The rule is read again by the captured position when the click happens.
				COM_ZALNELIN_Respond r = res_array.get(position);
				int newonoff;
				// Example: 0 becomes 1, while 1 or any other value becomes 0.
				if (r.getOnoff() == 0) {
					newonoff = 1;
				} else {
					newonoff = 0;
				}
				// The new value is stored first, then set on the object, and the redraw picks up
				// the new image.
				COM_ZALNELIN_ResponderList.update(r.getId(), newonoff);
				r.setOnoff(newonoff);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
}
