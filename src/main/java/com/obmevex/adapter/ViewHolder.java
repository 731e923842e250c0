/*
 * Package-level holder that keeps one row's TextView for reuse.
 */
package com.obmevex.adapter;

import android.widget.TextView;

class ViewHolder{
	
	TextView textView;
}
