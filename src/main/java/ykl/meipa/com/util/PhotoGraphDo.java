package ykl.meipa.com.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.example.testpic.Bimp;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the gallery. The path of the
 * result is added to {@link Bimp#drr} and announced with the broadcast
 * {@link #ACTION_SELECT_IMAGE}.
 */
public class PhotoGraphDo {

	/** Sent, to this app only, when a picture has been added to Bimp.drr. */
	public static final String ACTION_SELECT_IMAGE = "select.image.action";

	/** The request code of the gallery pick; FeedActivity handles only request 1. */
	public static final int REQUEST_SELECT_PHOTO = 1;

	/** The camera's pictures go to Pictures/ykl (Android 10 and later). */
	private static final String CAMERA_FOLDER = "ykl";

	private static final int NONE = 0;
	private static final int CAMERA = 1;
	private static final int GALLERY = 2;

	private static PhotoGraphDo instance;

	/** What the last started request was. */
	private int pending = NONE;
	/** The file the camera was asked to write. */
	private File cameraFile;
	/** The address given to the camera: a MediaStore entry, or the file itself. */
	private Uri cameraUri;

	private PhotoGraphDo() {
	}

	public static synchronized PhotoGraphDo getInstance() {
		if (instance == null) {
			instance = new PhotoGraphDo();
		}
		return instance;
	}

	/**
	 * Opens the camera, which writes the picture to a new file of this app.
	 */
	public void photo(Activity activity, int requestCode) {
		String name = "ykl_" + System.currentTimeMillis() + ".jpg";
		File dir;
		// From Android 10 this is only the folder MediaStore puts the entry in; the camera writes
		// through cameraUri.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// where MediaStore puts the entry made in createCameraUri
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CAMERA_FOLDER);
		} else {
			dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
			}
			// The folder must exist before the camera writes into it.
			dir.mkdirs();
		}
		cameraFile = new File(dir, name);
		// The planned file is kept as a fallback for when no path can be read back from cameraUri.
		cameraUri = createCameraUri(activity, name, cameraFile);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		// Lets the camera app write to the address it is given.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// Set before starting so onActivityResult knows what came back; set back to NONE when no
		// app opens.
		pending = CAMERA;
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			pending = NONE;
			ToastUtil.Show(activity, "无法打开相机");
		}
	}

	/**
	 * Opens the gallery (request {@link #REQUEST_SELECT_PHOTO}).
	 */
	public void toSelectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Set before starting so onActivityResult knows what came back; set back to NONE when no
		// app opens.
		pending = GALLERY;
		try {
			activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
		} catch (Exception e) {
			pending = NONE;
			ToastUtil.Show(activity, "无法打开相册");
		}
	}

	/**
	 * Reads the result of the last request: the picture's path, or "" when there is
	 * none (cancelled, or no request pending). A path is added to Bimp.drr and
	 * announced with {@link #ACTION_SELECT_IMAGE}.
	 */
	public String onActivityResult(Activity activity, int resultCode, Intent data) {
		// Read and cleared first, so a second result without a new request returns "".
		int request = pending;
		pending = NONE;
		String path = "";
		if (request == CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				path = getPath(activity, cameraUri);
				// When the entry gives no DATA path, the file the camera was asked to write is
				// used.
				if (TextUtils.isEmpty(path) && cameraFile != null) {
					path = cameraFile.getAbsolutePath();
				}
			} else if (cameraUri != null && "content".equals(cameraUri.getScheme())) {
				// nothing was taken: drop the empty MediaStore entry
				try {
					activity.getContentResolver().delete(cameraUri, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Cleared after every camera result, taken or not.
			cameraUri = null;
			cameraFile = null;
		} else if (request == GALLERY) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// A gallery result without data gives "".
				path = getPath(activity, data.getData());
			}
		}
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		// Added before the broadcast so receivers already find it in Bimp.drr.
		Bimp.drr.add(path);
		Intent intent = new Intent(ACTION_SELECT_IMAGE);
		// Keeps the broadcast inside this app.
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
		return path;
	}

	/**
	 * From Android 7 a file: address may not be handed to another app, so the camera
	 * gets a MediaStore entry for the file instead (from Android 10 MediaStore picks
	 * the path from the folder and name); the file address is used on older systems
	 * or when no entry can be made.
	 */
	private Uri createCameraUri(Activity activity, String name, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + CAMERA_FOLDER);
			} else {
				// Before Android 10 the entry is pointed at the planned file itself.
				values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			}
			try {
				Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (uri != null) {
					return uri;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Also used below Android 7, and when the insert fails or gives null.
		return Uri.fromFile(file);
	}

	/** The file path of a file: address, or the MediaStore DATA of a content: one. */
	private String getPath(Activity activity, Uri uri) {
		if (uri == null) {
			return "";
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath() == null ? "" : uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// An empty cursor, or no DATA value, gives "".
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				return path == null ? "" : path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, success or not.
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}
