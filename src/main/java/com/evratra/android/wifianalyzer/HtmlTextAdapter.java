/*
 * Supplies list rows in white whose labels are parsed as HTML, so labels may carry markup such as
 * line breaks or bold text, with size scaled from the density values passed in.
 */
package com.evratra.android.wifianalyzer;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class HtmlTextAdapter extends BaseAdapter {

	String[] labels = null;

	// color codes
	int colors[] = null;
	Context context = null;
	View view = null;
	LayoutInflater inflater = null;

	// scaling factors
	float density = 0;
	int densityDpi = 0;

	// constructor
	public HtmlTextAdapter(Context context, String[] labels, float density,
			int densityDpi, int colors[]) {
		super();

		this.labels = new String[labels.length];
		this.colors = new int[colors.length];

		this.density = density;
		this.labels = labels;
		this.colors = colors;
		this.context = context;
		this.densityDpi = densityDpi;
	}

	@Override
	public int getCount() {

		return (labels != null) ? labels.length : 0;
	}

	@Override
	public Object getItem(int position) {

		return labels[position];
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Size is density × 6 × 160 / densityDpi with a floor of 12; for example density 2.0 at 320
	 * dpi gives 6, so 12 is used.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// calculate scaling factor
		double densityScale = this.density * 6 * 160 / this.densityDpi;

		// get the inflation service
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// inflate the label layout
		view = inflater.inflate(R.layout.viewitem, null);

		// The stored colour array plays no part here; every row is set to white.
		TextView text = (TextView) view.findViewById(R.id.textView1);

		// set the color
		text.setTextColor(Color.WHITE);

		// set the size
		text.setTextSize((float) Math.max(12.0, densityScale));

		// set the text
		text.setText(Html.fromHtml(" " + labels[position]));

		// A new row is inflated on each call and also kept in the view field, overwriting the
		// previous one.
		return view;
	}

}
