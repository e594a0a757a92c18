/*
 * Lets the user set a profile picture from the camera or a chosen image. Request code 1 returns a
 * camera capture and code 4 returns a uri in the result data; both go to cropImage, whose square
 * result comes back as code 3. Code 3 saves that bitmap as a JPEG in a fresh file from
 * createImageFile, records its uri in the userInfo preferences and finishes. When the screen is
 * finishing, onDestroy shrinks the image at imageUri, encodes it and posts it with the stored user
 * fields. imageUri survives recreation through the saved state, while imageFile and imageDir are
 * static.
 */
package com.valrato.StaySecure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class ImageSelectionActivity extends Activity{
	
	Button cameraButton, galleryButton;
	Uri imageUri;
	static File imageFile;
	static File imageDir = null;
	public static String imageName = "image.jpg";
	String imageBaseName, imageExtension;
	SharedPreferences userPrefs, userInfoPrefs;
	SharedPreferences.Editor editor;
	@SuppressLint("InlinedApi")
	View.OnClickListener clickListener = 
			new ImageSourceClickListener(ImageSelectionActivity.this);
	
	private String logTag = "ImageSelectionActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated screen takes back the uri saved in onSaveInstanceState, which the camera
		// result under code 1 then crops.
		if(savedInstanceState != null)
			imageUri = savedInstanceState.getParcelable("imageUri");
		
			setContentView(R.layout.imageselection_layout);
			
			userPrefs = getSharedPreferences("userInfo", MODE_PRIVATE);
			
			cameraButton = (Button)findViewById(R.id.CameraBtn);
			galleryButton = (Button)findViewById(R.id.GalleryBtn);
			
			cameraButton.setOnClickListener(clickListener);
			galleryButton.setOnClickListener(clickListener);
			
			}
	
	/**
	 * A touch-down that no child view handles finishes the screen, which starts the upload in
	 * onDestroy when imageUri is set.
	 */
	@Override
	    public boolean onTouchEvent(MotionEvent event) { 
	 
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        
	        	finish();
	        	return true;
	        }

	        return super.onTouchEvent(event);
	    }
	
	final void startCameraIntent(){
		
		Intent cameraIntent = new Intent();
		cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// The camera writes to imageUri, the same field that case 1 later crops.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cameraIntent, 1);
		
		}
	
	final void createImageFile(){
		
		// If external storage is not mounted, nothing is created, and imageFile and imageUri keep
		// their earlier values.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				imageDir = new File(Environment.getExternalStoragePublicDirectory
						(Environment.DIRECTORY_PICTURES) + "/StaySecure");
			else
				imageDir = new File(Environment.getExternalStorageDirectory() + "/dcim/StaySecure");
			
			// A missing folder is created; an existing one first loses its jpg files, so only the
			// picture about to be written remains there.
			if(!imageDir.exists())
				imageDir.mkdirs();
			else{
				try {
					deleteImages(imageDir);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			
			try {
				
				imageBaseName = "IMG_" + timeStamp;
				imageExtension = ".jpg";
				
				// imageName holds the plain name, but createTempFile puts random characters
				// between the prefix and the suffix, so the file on disk has a longer name than
				// imageName.
				imageName = imageBaseName + imageExtension;
				
				imageFile = File.createTempFile("IMG_" + timeStamp, ".jpg", imageDir);
				
				if(imageFile == null)
					Log.i(logTag, "Why null here ???????????????????????");
				else
					Log.i(logTag, "Hell Yeah!!! Image is not null");
				
				// After an IOException, imageUri keeps whatever value it had before.
				imageUri = Uri.fromFile(imageFile);
				
			} catch (IOException e) {
				e.printStackTrace();
				Log.i(logTag, "Exception in createFile method");
			}
		}
	}
	
	/**
	 * Walks folders recursively and deletes only files whose path ends in jpg. The match is
	 * case-sensitive, so a .JPG or .png file stays.
	 */
	void deleteImages(File parentDir) throws IOException{
		
	    if (parentDir.isDirectory()) {
	       
	    	File[] children = parentDir.listFiles();
	           
	    	for (File child : children) 
	           deleteImages(child);
	           
	    }else if (parentDir.getAbsolutePath().endsWith("jpg")) {
	           
	    	if (!parentDir.delete()) 
	               new FileNotFoundException("Failed to delete file: " + parentDir);
	           
	    }
}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other result code is ignored entirely.
		if(resultCode == RESULT_OK || resultCode == RESULT_CANCELED){
			
			// A cancel from any request removes the reserved file, if one is still set.
			if(resultCode == RESULT_CANCELED){
				if(imageFile != null){
					if(imageFile.exists()){
						if(imageFile.delete())
							Log.v(logTag, "File deleted successfully!!!");
						else
							Log.v(logTag, "Error deleting file");
					}else
						Log.v(logTag, "Image doesn't exists");
				}else
					Log.v(logTag, "Image is null returned");
			}
		
			switch(requestCode){
				case 1:
					if(resultCode == RESULT_OK){
						
						cropImage(imageUri);
				
					}
					break;
				
				case 3 :
										
					// Without a network, the cropped bitmap is dropped and the screen closes
					// without saving it.
					if(new NetworkConnectivityChecker(ImageSelectionActivity.this).isNetworkAvailable()){
						
						if(resultCode == RESULT_OK){
						    // The crop returns its bitmap under data because cropImage asked for
						    // return-data.
						    Bitmap thePic = data.getExtras().getParcelable("data");
						          
						    // This clears older jpg files and reserves a new file and uri before
						    // the bitmap is written to it.
						    createImageFile();
						    FileOutputStream fos = null;
						    try {
						    	fos = new FileOutputStream(imageFile);
						        thePic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						                    
						        // The media scan makes the new file visible to other apps that
						        // read the media store.
						        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						        mediaScanIntent.setData(ImageSelectionActivity.this.imageUri);
						        sendBroadcast(mediaScanIntent);
						        
						        editor = userPrefs.edit();
						        // commit writes synchronously, so the uri is stored before finish
						        // runs.
						        editor.putString("imageUri", ImageSelectionActivity.this.imageUri.toString()).commit();
						        // The saved photo is no longer the reserved file that a later cancel removes.
						        imageFile = null;
						        
						    } catch (Exception e) {
						    	e.printStackTrace();
						    }finally{
						    	if(fos != null)
						    		try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
						    }
						 
						    // Finishing sends the flow to onDestroy, which uploads the image at
						    // imageUri.
						    finish();
						    
						}
					}else{
					
						com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar
								.with(ImageSelectionActivity.this)
								.text("Network unavailable, Please try again later."));
						
						finish();
						
					}
					
					break;
				
				case 4 :
					
					if(resultCode == RESULT_OK){
						
						cropImage(data.getData());
						
					}
			}
		}
		
	}
	
	private void cropImage(Uri imageUri){
		
		// Asks for a 1:1 crop scaled to 256 by 256 and returned as a bitmap in the result extras,
		// which case 3 reads.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(imageUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 256);
        cropIntent.putExtra("outputY", 256);
        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra("noFaceDetection", true);
        
        startActivityForResult(cropIntent, 3);
		
	}

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		
		// imageUri stays set after a cancel deletes the file, so an upload is still attempted. In
		// that case encodeImageToBase64 yields null and the could_not_save_image message is shown.
		// A screen destroyed only to be recreated leaves the upload to the new one.
		if(imageUri != null && isFinishing()){
			uploadImage(imageUri); 
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the uri lets a recreated screen still find the file the camera writes.
		outState.putParcelable("imageUri", imageUri);
	}
	
	private void uploadImage(Uri uri){
		
		userInfoPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		String url = getString(R.string.save_image);
	
		String encodedImage = encodeImageToBase64(uri);
		
		if(encodedImage == null){
			com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar
					.with(ImageSelectionActivity.this).text(R.string.could_not_save_image));
		}else{
			
			// Missing Country, SimID or GcmRegID entries are sent as empty strings.
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("Image", encodedImage);
			params.put("Country", 
					userInfoPrefs.getString("Country", ""));
			params.put("SimID", 
					userInfoPrefs.getString("SimID", ""));
			params.put("GcmRegID", 
					userInfoPrefs.getString("GcmRegID", ""));
			
			// Responses and errors go to listeners that are given this activity, which is already
			// finishing when the request is queued.
			JsonObjectRequest jsonObjectRequest = 
					new JsonObjectRequest(
							com.android.volley.Request.Method.POST, 
							url, 
							params, 
							new ImageUrlResponseListener(ImageSelectionActivity.this), 
							new ProfileImageErrorListener(ImageSelectionActivity.this));
			
			AppController.getInstance().addToRequestQueue(jsonObjectRequest);
			
		}
		
	}
	
	/**
	 * Returns null when loading or encoding throws anything; uploadImage turns that null into a
	 * message.
	 */
	private String encodeImageToBase64(Uri uri){
		
		Bitmap bitmap = null;
		byte[] imageByteArray;
		String encodedString = null;
		
		try {
			
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// extractThumbnail scales and centre-crops to 60 by 60, so a 1024x768 image keeps its
			// middle 768x768 square, scaled down.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 60, 60);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
			
			imageByteArray = byteArrayOutputStream.toByteArray();
			
			// Base64.DEFAULT breaks the output into lines, so the text contains newline
			// characters.
			encodedString = Base64.encodeToString(imageByteArray, Base64.DEFAULT);
			
						
		} catch (FileNotFoundException e) {
	
			e.printStackTrace();
			
		} catch (IOException e) {
	
			e.printStackTrace();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return encodedString;
		
	}
	
}
