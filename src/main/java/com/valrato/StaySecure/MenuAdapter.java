/*
 * Adapter for the navigation drawer list. It takes its titles from the R.array.menu resource and
 * its icons from iconIds by the same position, so each title index needs a matching icon entry.
 * Rows are inflated from custom_row or recycled, and then the title, the icon and the bottom
 * divider's visibility are set for that position.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class MenuAdapter extends BaseAdapter{


 final MainActivity mainActivity;
 
 public MenuAdapter(MainActivity mainActivity,Context context)
 {
	 super();
	 this.mainActivity=mainActivity;
	 this.context=context;
	 titles = context.getResources().getStringArray(R.array.menu);
}
 private Context context;
	public String[] titles;
	 
	 /**
	  * Icons line up with titles by index; getCount follows titles.length, so a title array longer
	  * than this array would fail in getView.
	  */
	 int[] iconIds = {R.drawable.icon_homepage_gray, R.drawable.icon_geofence_gray,
     		R.drawable.icon_trackme_gray,
     		R.drawable.icon_contacts_gray,R.drawable.icon_settings_gray,R.drawable.icon_safetytips_gray};
	 

	 /**
	  * BaseAdapter's defaults give a single view type, so any convertView can be reused for any
	  * position.
	  */
	 @Override
	 public int getViewTypeCount() {
	 	return super.getViewTypeCount();
	 }
	 
	 @Override
	 public int getItemViewType(int position) {
	 	return super.getItemViewType(position);
	 }
	 

	 @Override
	 public int getCount() {
	 	return titles.length;
	 }

	 @Override
	 public Object getItem(int position) {
	 	return this.titles[position];
	 }

	 @Override
	 public long getItemId(int position) {
	 	// The id is the position itself, since titles have no other key.
	 	return position;
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 
		 TextView textView;
		 ImageView imageView;
		 TextView divider;
		 
	 	// Inflate only when no recycled row is offered; otherwise the old row is refilled below.
	 	if(convertView == null)
	 	{
	 		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 		convertView = layoutInflater.inflate(R.layout.custom_row, parent, false);
	 	}
	 	
		textView = (TextView) convertView.findViewById(R.id.textView1);
		imageView = (ImageView) convertView.findViewById(R.id.imgview1);
		divider = (TextView) convertView
				.findViewById(R.id.custom_row_divider_bottom);
		
		  // Bottom divider only on rows 3 to 5
		  switch (position) {
		  case 3:
			  divider.setVisibility(View.VISIBLE);
			  break;
		  case 4:
			  divider.setVisibility(View.VISIBLE);

			  break;
		  case 5:
			  divider.setVisibility(View.VISIBLE);

			  break;
		default:
			  divider.setVisibility(View.GONE);
			  
			break;
		}
		 
		  textView.setText(titles[position]);
		  imageView.setImageResource(iconIds[position]);
	 	
	 
	 	return convertView;
	 }

}//END OF CLASS
