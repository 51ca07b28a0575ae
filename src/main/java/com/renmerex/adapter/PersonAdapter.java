/*
 * Binds a list of Person objects to ListView rows inflated from person_item. Each row gets the
 * person's name and trade, plus an image fetched from MDSCConstants.URL joined with the person's
 * path.
 */
package com.renmerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmerex.R;
import com.renmerex.entity.Person;
import com.renmerex.util.MDSCConstants;

import java.util.ArrayList;

/**
 * The rows of the follow list: each person's image, name and trade.
 */
public class PersonAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Person> persons;

	public PersonAdapter(Context context, ArrayList<Person> persons) {
		inflater = LayoutInflater.from(context);
		this.persons = persons;
	}

	/**
	 * Swaps the list reference rather than copying its contents, then redraws. The adapter reads
	 * the caller's list directly, so it must not be null.
	 */
	public void changeData(ArrayList<Person> persons) {
		this.persons = persons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Person getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The ListView may hand back a row it used before. Every field is set again below, so
			// no old value survives.
			convertView = inflater.inflate(R.layout.person_item, null);
		}
		Person p = persons.get(position);
		((TextView) convertView.findViewById(R.id.person_name)).setText(p.getName());
		((TextView) convertView.findViewById(R.id.person_trade)).setText(p.getTrade());
		// ImageLoader loads the image asynchronously into the reused view.
		ImageLoader.getInstance().displayImage(MDSCConstants.URL + p.getPath(),
				(ImageView) convertView.findViewById(R.id.person_image));
		return convertView;
	}
}
