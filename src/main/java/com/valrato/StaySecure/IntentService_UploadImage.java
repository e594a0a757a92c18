/*
 * Handles each intent on the IntentService worker thread. The image at the imagePath uri is shrunk
 * to a 60x60 PNG, Base64-encoded and placed with fixed form fields in params, and then
 * ImageUploadRunnable runs with this service. Any exception while decoding or encoding drops that
 * intent with no upload. readResponse turns an HTTP response body into text and keeps the stream
 * in a field.
 */
package com.valrato.StaySecure;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IntentService_UploadImage extends IntentService {
	
	public static String UPLOAD_URL = 
			"http://192.168.1.16/uploads/Upload_image.php";
	
	Bitmap bitmap;
	private Uri imageUri;
	InputStream inputStream;
	ArrayList<NameValuePair> params;
	private String imagePath;
	
	public IntentService_UploadImage() {
		
		// The name is given to the worker thread that runs onHandleIntent.
		super("NetworkOperationService");
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		imagePath = intent.getStringExtra("imagePath");
		// The extra is parsed as a uri, which getBitmap then opens through the content resolver.
		imageUri = Uri.parse(imagePath);
		
		try {
			
			bitmap = 
				MediaStore.Images.Media.getBitmap(IntentService_UploadImage.this.getContentResolver(), imageUri);
			
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 60, 60);
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
			byte[] ba = bytearrayoutputstream.toByteArray();
			
			String s = Base64.encodeToString(ba, Base64.DEFAULT);
			
			 params = new ArrayList<NameValuePair>(); 
			 
			 params.add(new BasicNameValuePair("image", s)); 
			 params.add(new BasicNameValuePair("country", "India")); 
			 params.add(new BasicNameValuePair("city","Bangalore")); 
			 params.add(new BasicNameValuePair("simid", "11234569875465"));

		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			return;
			
		} catch (Exception e) {
			
			e.printStackTrace();
			return;
		}
		
		// The upload runs on the service's worker thread, one intent after another, so params and
		// inputStream are never shared by two uploads.
		new ImageUploadRunnable(IntentService_UploadImage.this).run();
		
	}
	
	/**
	 * Each read takes at most 512 bytes, so a 1200-byte body needs at least three reads, for
	 * example 512, 512 and 176.
	 */
	public String readResponse(HttpResponse res) throws IOException {
		
		String result = "";
		
		StringBuffer sb = new StringBuffer();
		
		inputStream = res.getEntity().getContent();
		
		int contentLength = (int) res.getEntity().getContentLength();
		
		Log.i("NetworkOperationService", "contentLength : " + contentLength);
		
		// An unknown length comes back negative; in that case the body is not read and an empty
		// string is returned.
		if (contentLength >= 0) {
			
			byte[] data = new byte[512];
			
			int len = 0;
			
			try {
				
				while (-1 != (len = inputStream.read(data))) {
					
					sb.append(new String(data, 0, len));
					
				}	
			} catch (IOException e) {
				
				e.printStackTrace();
				
			}
			
			// The stream is closed even when a read failed, and the text read up to that point is
			// still returned.
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			result = sb.toString();
			
			Log.i("NetworkOperationService", "Result : " + result);
			
		}
		
		return result;
		
	}

}
