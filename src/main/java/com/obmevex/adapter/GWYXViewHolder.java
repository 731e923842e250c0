/*
 * Plain holder bundling one row's layout, image view and text view for reuse.
 */
package com.obmevex.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GWYXViewHolder{
	
	RelativeLayout layout;
	ImageView imageView;
	TextView textView;
}
