/*
 * Chat list adapter that draws each row from the shared static AppController.messages list: name,
 * text, time and a profile picture. A message with an image name longer than two characters has
 * its picture fetched in the background through ChatPictureDownloadTask. Otherwise the bundled
 * profile icon is shaped on the spot with BitmapUtils. Own and other messages are told apart by
 * comparing the sender name with the "Name" value in UserChatFragment.userPrefs.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class UserChatAdapter extends BaseAdapter {

    private Context context;

    public UserChatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
    	// The row count reads the static list on each call, so rows follow whatever
    	// AppController.messages holds at that moment.
    	return AppController.messages.size();
    }

    /**
     * getItem and getItemId return constants for every position; getView reads the list directly
     * instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses recycled rows; the three text fields are set again below for each position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.msg_listview_item,
                    parent, false);
        }
        LinearLayout messageRoot=(LinearLayout)convertView.findViewById(R.id.msgItemRoot);
        TextView lblFrom = (TextView) convertView.findViewById(R.id.msg_name);
        TextView txtMsg = (TextView) convertView.findViewById(R.id.msg);
        TextView txtTime = (TextView) convertView.findViewById(R.id.msg_time);
        ImageView userPic=(ImageView)convertView.findViewById(R.id.userProfilePic);
        ChatMessage chatMessage = AppController.messages.get(position);
        
        lblFrom.setText(chatMessage.getName());
        txtMsg.setText(chatMessage.getMessage());
        txtTime.setText(chatMessage.getTime());
        String imageUrl = chatMessage.getImageUrl();
        Log.e("Image Url Check", String.valueOf(imageUrl));
        // Values of two characters or fewer count as no picture. Example: "a.jpg" becomes the base
        // path followed by "a.jpg".
        if (imageUrl != null && imageUrl.length() > 2) {
			imageUrl = "http://www.media-host.example/files/" + imageUrl;
			Log.e("Image Url", imageUrl);
			// A match with the stored user name marks the message as the user's own. The empty
			// default matches only an empty sender name.
			if (chatMessage.getName().equals(
					UserChatFragment.userPrefs.getString("Name", ""))) {
				loadProfileImage(imageUrl, userPic, true);
			} else {
				loadProfileImage(imageUrl, userPic, false);
			}
		}else{
        	Bitmap bitmapDefaultProfile=BitmapFactory.decodeResource(context.getResources(),
        			R.drawable.ic_icon_profile);
        	
        	if (chatMessage.getName().equals(
        			UserChatFragment.userPrefs.getString("Name", ""))) {
        		// The own and other formatters take the view's current width as their size
        		// argument.
        		bitmapDefaultProfile=BitmapUtils.formatOwnPicture(bitmapDefaultProfile,
        				userPic.getWidth());
        		userPic.setImageBitmap(bitmapDefaultProfile);
        	}else{
        		bitmapDefaultProfile=BitmapUtils.formatOtherPicture(bitmapDefaultProfile,
        				userPic.getWidth());
        		userPic.setImageBitmap(bitmapDefaultProfile);
			}
        	
        	Logger.logDebug("Image URL ELSE", "Image URL Is null");
        	}
   	 
        return convertView;
    }
    
    /**
     * Downloads in a background task; isOwnMessage carries the own/other flag chosen above, with
     * true for the user's own messages.
     */
    private void loadProfileImage(String url,ImageView profileImage,
			boolean isOwnMessage) {
		new ChatPictureDownloadTask(this,url, isOwnMessage, profileImage).execute();
	}

}
