/*
 * Pairs a title TextView with an ImageView in package-visible fields.
 */
package com.renmerex.view;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
	public TextView title;
	public ImageView image;
}
