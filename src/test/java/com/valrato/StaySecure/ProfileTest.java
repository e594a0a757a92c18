/*
 * Robolectric tests for the profile screen, the profile editor, the picture picker and the image
 * upload service. The helpers build on one another: openProfile sets main and profile, openEditor
 * needs profile and stores the start intent in edit, and returnResult replays the editor's result
 * through that same intent. Data goes into the "userInfo" preferences before a screen is built, or
 * comes back through them and StubServer after a save. Two nested classes replace device
 * behaviour: DeviceMedia makes getBitmap actually read its URI, and Media answers the media
 * store's call so the camera's output file can be known.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Set by openProfile and used by every later helper, so openProfile must run first.
	 */
	ActivityController<MainActivity> main;
	ProfileFragment profile;
	/**
	 * The editor's start intent. returnResult needs exactly this intent to route a result back to
	 * main.
	 */
	Intent edit;

	@Before
	public void setUp() {
		Host.start();
		// Runs for every test; the camera test expects its saved picture in the public Pictures
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The camera's part: a 400x300 photo file. */
	static File photo(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The photo is 400 by 300. Tests then check other widths: 300 for shown pictures, 256
			// after cropping and 60 for the served copy.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f;
	}

	void openProfile() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.userPicInNavigation).performClick();
		// The fragment is looked up only after Host.idle, so the transaction the click starts has
		// run by the time it is read.
		Host.idle();
		// The cast throws ClassCastException if content_frame holds any other fragment.
		profile = (ProfileFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Bitmap picture(View v, int id) {
		// Throws ClassCastException if the image is not backed by a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap();
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the argument; it stops at the
	 * first match.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return true;
		// The instanceof test in the loop condition makes leaf views loop zero times, so they fall
		// through to false.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	EditProfileActivity openEditor() {
		// Calls the handler directly with a fake item carrying only the id; no menu is inflated.
		profile.onOptionsItemSelected(new RoboMenuItem(R.id.editProfile));
		// getNextStartedActivity removes the intent it returns, so the editor intent is read only
		// once and kept in edit.
		edit = shadowOf(main.get()).getNextStartedActivity();
		return Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
	}

	void returnResult(Activity from) {
		shadowOf(main.get()).receiveResult(edit, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		// The pause and resume let main's resume path show what the result changed, which the
		// assertions read next.
		main.pause().resume();
	}

	@Test
	public void drawerHeaderOpensTheProfileWithThePhoto() throws Exception {
		// The preferences are written before openProfile, because the profile fills its fields
		// when it is built.
		File f = photo(new File(Host.app().getFilesDir(), "me.jpg"));
		Host.prefs("userInfo").edit().putString("Name", "Asha").putString("Number", "9876543210")
				.putString("countrycode", "+91").putString("Email", "asha@mail.example").putInt("Gender", 1)
				.putString("City", "Pune").putString("Country", "India").putString("imageUri", Uri.fromFile(f).toString())
				.commit();
		openProfile();
		View v = profile.getView(), header = main.get().getWindow().getDecorView();
		assertEquals("Asha", text(v, R.id.usrNameTextView));
		assertEquals("Asha", text(header, R.id.usernameInNavigation));
		assertEquals("9876543210", text(v, R.id.numberTextview));
		assertEquals("+91", text(v, R.id.countryCodeTV));
		assertEquals("asha@mail.example", text(v, R.id.emailTextView));
		// Gender 1 stored above is shown as "Female".
		assertEquals("Female", text(v, R.id.genderTextView));
		assertEquals("Pune, India", text(v, R.id.locationPreview));
		// Both the profile picture and the drawer picture come out 300 wide from the 400 by 300
		// file.
		for (Bitmap b : new Bitmap[] { picture(v, R.id.profilePicImg), picture(header, R.id.userPicInNavigation) })
			assertEquals(300, b.getWidth());
		// the photos leave room for the name and the drawer's rows, and for the whole profile
		assertTrue(header.findViewById(R.id.usernameInNavigation).getWidth() > 0);
		assertTrue(((ListView) header.findViewById(R.id.drawer_list)).getChildCount() > 0);
		View place = v.findViewById(R.id.locationPreview);
		int[] at = new int[2];
		place.getLocationInWindow(at);
		// The location row must be laid out with height and must end inside the window, so the
		// picture above it does not push it off screen.
		assertTrue(place.getHeight() > 0 && at[1] + place.getHeight() <= header.getHeight());
	}

	/** The device's getBitmap, which reads the URI (Robolectric's makes a bitmap for any URI). */
	@Implements(MediaStore.Images.Media.class)
	public static class DeviceMedia {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
			try (InputStream in = cr.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	@Test
	@Config(shadows = DeviceMedia.class)
	public void aPhotoThatCanNoLongerBeReadLeavesTheDefaultPicture() {
		// No file exists at this URI; with DeviceMedia in place, reading it throws.
		Host.prefs("userInfo").edit().putString("imageUri", "file:///gone.jpg").commit();
		openProfile();
		View screen = main.get().getWindow().getDecorView();
		for (int id : new int[] { R.id.profilePicImg, R.id.userPicInNavigation }) {
			assertNotNull(picture(screen, id));
			// getCreatedFromResId shows the image still comes from the icon_profile resource, not
			// from a decoded photo.
			assertEquals(R.drawable.icon_profile, shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId());
		}
	}

	/** Registration ends on the contacts screen, whose progress view its listener hides. */
	static String registered() {
		// The returned registration id is the key for StubServer.user and the push queue.
		return Host.registered("Asha", "9876543210");
	}

	@Test
	public void editorStoresNameGenderAndPlaceAndSendsThem() {
		String regId = registered();
		openProfile();
		EditProfileActivity e = openEditor();
		assertEquals("Asha", e.nameEdit.getText().toString());
		// The clear button shows only while the name has text: visible with the stored name, gone
		// once cleared.
		assertEquals(View.VISIBLE, e.clearNameButton.getVisibility());
		e.clearNameButton.performClick();
		assertEquals("", e.nameEdit.getText().toString());
		assertEquals(View.GONE, e.clearNameButton.getVisibility());
		e.nameEdit.setText("Asha Rao");
		e.femaleImage.performClick();
		assertEquals(R.drawable.ic_selected_female, shadowOf(e.femaleImage.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_unselected_male, shadowOf(e.maleImage.getDrawable()).getCreatedFromResId());
		e.findViewById(R.id.locationBtn).performClick();
		// The fix is given after the locate click, and the place name arrives later, so it is
		// polled with await instead of read at once.
		Host.fix(12.9716, 77.5946);
		Host.await("place name", () -> e.locationText.getText().toString().equals("Bengaluru, India"));
		assertEquals(View.GONE, e.progressBar.getVisibility());
		e.findViewById(R.id.saveProfileBtn).performClick();
		assertTrue(e.isFinishing());
		// The save reaches the server after the editor has finished, so the server record is
		// polled. Gender is stored there as the string "1".
		Host.await("server profile", () -> "Asha Rao".equals(StubServer.user(regId).get("Name")));
		assertEquals("1", StubServer.user(regId).get("Gender"));
		assertEquals("Bengaluru", StubServer.user(regId).get("City"));
		assertEquals("India", StubServer.user(regId).get("Country"));
		returnResult(e);
		View v = profile.getView();
		assertEquals("Asha Rao", text(v, R.id.usrNameTextView));
		assertEquals("Female", text(v, R.id.genderTextView));
		assertEquals("Bengaluru, India", text(v, R.id.locationPreview));
	}

	@Test
	public void savingOfflineLeavesTheProfileAndSaysNetworkUnavailable() {
		Host.prefs("userInfo").edit().putString("Name", "Asha").commit();
		openProfile();
		EditProfileActivity e = openEditor();
		e.nameEdit.setText("Asha Rao");
		// Setting a null active network makes the device look offline. The editor still finishes,
		// but the stored name stays unchanged.
		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		e.findViewById(R.id.saveProfileBtn).performClick();
		assertTrue(e.isFinishing());
		returnResult(e);
		assertTrue(shows(main.get().getWindow().getDecorView(), "Network unavailable, Please try again later."));
		assertEquals("Asha", Host.prefs("userInfo").getString("Name", null));
	}

	@Test
	public void photoFromTheCameraIsCroppedSavedShownAndSent() throws Exception {
		String regId = registered();
		// Takes any pushes already queued for this id, so the later deliver count sees only those
		// sent after the upload.
		StubServer.takeGcm(regId);
		openProfile();
		profile.profileImageView.performClick();
		ActivityController<ImageSelectionActivity> c = Robolectric.buildActivity(ImageSelectionActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		ImageSelectionActivity s = c.get();
		s.galleryButton.performClick();
		IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		// The gallery pick uses request code 4. The result that follows must start a crop whose
		// data is the picked URI.
		assertEquals(4, pick.requestCode);
		Uri picked = Uri.fromFile(photo(new File(Host.app().getFilesDir(), "g.jpg")));
		shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(s).getNextStartedActivityForResult().intent.getData());

		// Registering Media lets the camera intent's EXTRA_OUTPUT be the URI that Media.call
		// returns, and sets Media.file from the path it is given.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		s.cameraButton.performClick();
		IntentForResult cam = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		assertEquals(Media.URI, cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The photo is written only after the camera intent starts, because Media.file is set when
		// that intent is built.
		photo(Media.file);
		shadowOf(s).receiveResult(cam.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(Media.file), crop.intent.getData());
		// The crop asks for outputX 256. The test returns the camera photo scaled to the requested
		// width and height as the "data" extra.
		int w = crop.intent.getIntExtra("outputX", 0), h = crop.intent.getIntExtra("outputY", 0);
		assertEquals(256, w);
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(Media.file.getPath()), w, h, true);
		shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(s.isFinishing());
		// The stored imageUri must point into Pictures/StaySecure and hold the 256-wide crop.
		File saved = new File(Uri.parse(Host.prefs("userInfo").getString("imageUri", "")).getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StaySecure"),
				saved.getParentFile());
		assertEquals(256, BitmapFactory.decodeFile(saved.getPath()).getWidth());

		// The image name is awaited only after the selection screen is destroyed.
		c.destroy();
		Host.await("image name", () -> Host.prefs("userInfo").contains("Image"));
		String name = Host.prefs("userInfo").getString("Image", null);
		assertEquals(name, StubServer.user(regId).get("Image"));
		// The copy the server hands out is 60 pixels wide, unlike the 256-wide file kept on the
		// device.
		assertEquals(60, served(name).getWidth());
		// Exactly one push is waiting for this id; delivering it posts the "Profile picture saved"
		// notification.
		assertEquals(1, Host.deliver(regId));
		assertEquals("Profile picture saved", shadowOf(shadowOf((NotificationManager) Host.app()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0)).getContentText());
		main.pause().resume();
		// After resume the profile shows the new picture 300 wide.
		assertEquals(300, picture(profile.getView(), R.id.profilePicImg).getWidth());
	}

	@Test
	public void turningTheScreenUnderTheCameraSendsThePhotoOnceAndALaterCancelKeepsIt() throws Exception {
		String regId = registered();
		StubServer.takeGcm(regId);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ActivityController<ImageSelectionActivity> c = Robolectric.buildActivity(ImageSelectionActivity.class).setup();
		c.get().cameraButton.performClick();
		IntentForResult cam = shadowOf(c.get()).getNextStartedActivityForResult();
		photo(Media.file);
		// The camera result arrives at the recreated instance, so the crop below shows the output
		// file survived the restart.
		c.recreate(); // the screen turns while the camera is in front
		shadowOf(c.get()).receiveResult(cam.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(Media.file), crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		shadowOf(c.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		c.destroy();
		Host.await("image name", () -> Host.prefs("userInfo").contains("Image"));
		// Host.settle gives a second upload time to appear before the pushes are counted; exactly
		// one must have been sent.
		Host.settle(1000);
		assertEquals(1, StubServer.takeGcm(regId).size());

		// back on the screen: the gallery, then cancel
		File saved = new File(Uri.parse(Host.prefs("userInfo").getString("imageUri", "")).getPath());
		ImageSelectionActivity s = Robolectric.buildActivity(ImageSelectionActivity.class).setup().get();
		s.galleryButton.performClick();
		// Cancelling a later gallery pick must not delete the picture already saved.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(saved.exists());
	}

	/** The device's media store, which names the camera's output file by a content URI. */
	public static class Media extends ContentProvider {
		static final Uri URI = Uri.parse("content://media/external/images/media/1");
		/**
		 * Static and overwritten by every call, so it names the file of the latest camera intent.
		 */
		static File file;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			file = new File(arg);
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, URI);
			return b;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static Bitmap served(String name) throws Exception {
		// Fetches the named file from the media host and decodes it. decodeByteArray returns null
		// if the bytes are not an image.
		byte[] b = new URL("http://www.media-host.example/files/" + name).openStream().readAllBytes();
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	@Test
	@Config(shadows = DeviceMedia.class)
	public void uploadServicePostsTheImage() throws Exception {
		// A static field, so this URL stays set for later tests in the same JVM.
		IntentService_UploadImage.UPLOAD_URL = "http://www.media-host.example/uploads/Upload_image.php";
		File f = photo(new File(Host.app().getFilesDir(), "up.jpg"));
		Host.app().startService(new Intent(Host.app(), IntentService_UploadImage.class).putExtra("imagePath",
				Uri.fromFile(f).toString()));
		String[] name = new String[1];
		Host.await("upload", () -> ShadowLog.getLogsForTag("NetworkOperationService").stream()
				.anyMatch(l -> l.msg.startsWith("Result : Image uploaded: ") && (name[0] = l.msg.substring(25)) != null));
		assertEquals(60, served(name[0]).getHeight());
		// the same service, handed a path it cannot open, sends nothing more
		IntentService_UploadImage service = Robolectric.buildService(IntentService_UploadImage.class).create().get();
		// Called directly, outside the service queue. Together with the earlier start this makes
		// two uploads.
		service.onHandleIntent(new Intent().putExtra("imagePath", Uri.fromFile(f).toString()));
		service.onHandleIntent(new Intent().putExtra("imagePath", "file:///gone.jpg"));
		Host.settle(1000);
		// Two successes only: the started service and the first direct call. The missing file adds
		// no "Image uploaded" log.
		assertEquals(2, ShadowLog.getLogsForTag("NetworkOperationService").stream()
				.filter(l -> l.msg.startsWith("Result : Image uploaded: ")).count());
	}
}
