/*
 * Lets the user build a list of amounts, edit or delete them, and returns their sum to the calling
 * activity. The list is seeded from Globals.calculatedAmountList on open and stored back there on
 * every close, so entries survive between visits. Every change to list goes through refresh, which
 * redraws the rows and recomputes total. isEdit and lPos together mark which row the add button
 * overwrites, and both are reset after any add or delete.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renreren.aeps.custom.NonScrollableListView;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalculatorScreen extends Activity
{
	private ImageView okIv, cancelIv, addIv;

	private NonScrollableListView listView;

	private EditText amountEt;

	private Context context;

	/**
	 * Recomputed only in refresh; onCreate reaches refresh through reloadData, so it is set before
	 * any click reads it.
	 */
	private Double total;

	private TextView totalTv;

	/**
	 * Index of the row being edited, or -1 when none; used only while isEdit is true.
	 */
	private int lPos = -1;

	private List<Double> list = new ArrayList<Double>();

	private MyAdapter adapter;

	private boolean isEdit;

	/**
	 * Set only by the back key, so close can tell a back press apart from the cancel button.
	 */
	private boolean isBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_screen);
		context = this;
		if (!Utils.isValidArrayList((ArrayList<?>) Globals.calculatedAmountList))
		{
			Globals.calculatedAmountList = new ArrayList<Double>();
		}
		okIv = (ImageView) findViewById(R.id.iv_ok);
		okIv.setOnClickListener(listener);
		cancelIv = (ImageView) findViewById(R.id.iv_cancel);
		cancelIv.setOnClickListener(listener);
		addIv = (ImageView) findViewById(R.id.iv_add);
		addIv.setOnClickListener(listener);
		amountEt = (EditText) findViewById(R.id.et_amount);
		listView = (NonScrollableListView) findViewById(R.id.lv_amount);
		totalTv = (TextView) findViewById(R.id.tv_total);
		adapter = new MyAdapter(context, R.layout.amount_child, list);
		listView.setAdapter(adapter);
		reloadData();
	}

	/**
	 * Copies the saved amounts into list rather than sharing the global list; close later stores
	 * list itself back into the global.
	 */
	private void reloadData()
	{
		if (Utils.isValidArrayList((ArrayList<?>) Globals.calculatedAmountList))
		{
			for (Double d : Globals.calculatedAmountList)
			{
				list.add(d);
			}
		}
		refresh();
	}

	private void refresh()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		// Example: amounts 100 and 250.5 give a total of 350.5, which is then shown through
		// getFormattedPrice.
		total = 0.0;
		if (Utils.isValidArrayList((ArrayList<?>) list))
		{
			for (Double d : list)
			{
				total = total + d;
			}
		}
		totalTv.setText(Utils.getFormattedPrice(total));
	}

	private View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

			case R.id.iv_cancel:
				Utils.dissmissKeyboard(amountEt);
				close("");
				break;
			case R.id.iv_ok:
				Utils.dissmissKeyboard(amountEt);
				// A zero total is returned as an empty string, the same as cancel.
				if (total > 0)
				{
					close(Utils.getFormattedPrice2(total));
				}
				else
				{
					close("");
				}
				break;

			case R.id.iv_add:
				String s = amountEt.getText().toString().trim();
				if (Utils.isValidString(s))
				{
					try
					{
						// Text such as "1.2.3" throws NumberFormatException, caught below to show
						// an alert, and the list stays unchanged.
						double val = new Double(s);
						if (!isEdit)
						{
							list.add(val);
						}
						else if (lPos != -1)
						{
							list.set(lPos, val);
						}
						// editing ends once the amount has been stored
						isEdit = false;
						lPos = -1;
						amountEt.setText("");
						refresh();
					}
					catch (NumberFormatException e)
					{
						Utils.showSimpleAlert(CalculatorScreen.this, getString(R.string.valid_amount));
					}
				}
				break;

			}
		}
	};

	private class MyAdapter extends ArrayAdapter<Double>
	{

		private LayoutInflater inflater;

		private int layoutId;

		private MyAdapter(Context context, int textViewResourceId, List<Double> objects)
		{
			super(context, 0, objects);
			this.layoutId = textViewResourceId;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call and convertView is ignored, so each row's tags
			// hold its current position.
			View view = inflater.inflate(layoutId, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.amount_tv = (TextView) view.findViewById(R.id.tv_amount);
			holder.edit_iv = (ImageView) view.findViewById(R.id.iv_edit);
			holder.del_iv = (ImageView) view.findViewById(R.id.iv_delete);
			holder.edit_iv.setTag(position);
			holder.del_iv.setTag(position);
			Double s = getItem(position);
			if (s != null)
			{
				holder.amount_tv.setText(Utils.getFormattedPrice(s));
			}
			holder.edit_iv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					int pos = ((Integer) v.getTag()).intValue();
					Double d = getItem(pos);
					isEdit = true;
					lPos = pos;
					// Example: 150.0 becomes "150" and 12.50 becomes "12.5", so the field shows
					// the amount without trailing zeros, with the cursor at its end.
					String amount = BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
					amountEt.setText(amount);
					amountEt.setSelection(amount.length());
				}
			});
			holder.del_iv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					int pos = ((Integer) v.getTag()).intValue();
					lPos = pos;
					list.remove(lPos);
					// a delete also ends any edit, whose position may have moved
					isEdit = false;
					lPos = -1;
					refresh();
				}
			});
			return view;
		}
	}

	private class ViewHolder
	{
		private TextView amount_tv;
		private ImageView edit_iv, del_iv;
	}

	/**
	 * An amount gives RESULT_OK. An empty amount gives RESULT_CANCELED only after the back key,
	 * and RESULT_OK otherwise, so the cancel button returns OK with "".
	 */
	private void close(String amount)
	{
		Intent intent = new Intent();
		intent.putExtra("CALCULATED_AMOUNT", amount);
		if (Utils.isValidString(amount))
		{
			setResult(RESULT_OK, intent);
		}
		else if (isBack)
		{
			setResult(RESULT_CANCELED, intent);
		}
		else
		{
			setResult(RESULT_OK, intent);
		}
		Globals.calculatedAmountList = list;
		finish();
	}

	/**
	 * Back is consumed here instead of by the default handler, so the list is still saved and a
	 * result is set.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			b = true;
			isBack = true;
			close("");
		}
		else
		{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
