/*
 * Adds nothing to ListView; the (Context, AttributeSet) constructor is the one layout inflation
 * calls, so the view can be declared in XML.
 */
package com.valrato.StaySecure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List for the country picker. With fast scroll on and a SectionIndexer adapter, the platform
 * fast scroller shows the section letters and jumps to them.
 */
public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
