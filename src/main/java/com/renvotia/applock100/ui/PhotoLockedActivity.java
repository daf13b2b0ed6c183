/*
 * Lists the files in the hidden-photo folder named by PhotosSelectionActivity.hideImage in a grid
 * and lets the user move selected ones back out. GetHiddenPhotos fills photosPaths off the main
 * thread and then builds the ImageAdapter, whose SparseBooleanArray tracks checked positions. A
 * long press turns on selection mode and swaps the toolbar "add" icon to an unlock icon. Pressing
 * that item then runs Unlockphotos, which moves each file to its recorded original folder,
 * registers it with the media store and reloads the grid. Outside selection mode, a tap opens the
 * full-screen viewer and the add item opens the photo picker.
 */
package com.renvotia.applock100.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renvotia.applock100.DataBaseManager.ImageManager;
import com.renvotia.applock100.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoLockedActivity extends AppCompatActivity
{
	/**
	 * Stays null until the first listing finishes, which is why onUnlockClicked checks it.
	 */
	ImageAdapter imageAdapter;

	GridView gridView;
	/**
	 * Set by a long press; cleared after an unlock or when the last checked item is unchecked.
	 */
	public boolean enableSelectionMode = false;
	/**
	 * Set in onCreateOptionsMenu; the icon swaps in addButtonClicked and the adapter's listeners
	 * depend on the menu already existing.
	 */
	private Menu mOptionsMenu;
	ArrayList<String> photosPaths;
	/**
	 * Static, so it outlives any one instance; a true value makes the next onStart reload the
	 * grid.
	 */
	public static boolean isRefresh = false;
	ImageLoader imageLoader;
	private DisplayImageOptions options;
	ProgressDialog loading = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockedphoto);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("Photo Lock");
		}
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// The logo shows while loading and for empty URIs; RGB_565 uses two bytes per pixel
		// instead of four, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.applock_logo).showImageForEmptyUri(R.drawable.applock_logo).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory().cacheOnDisc().build();
		// onStart runs right after onCreate, and init has just been called, so clearing the flag
		// here avoids a second load.
		isRefresh = false;
		init();
	}

	/**
	 * Replaces photosPaths with a new empty list before the background scan, so each call rebuilds
	 * the grid from the folder contents instead of appending to the old list.
	 */
	public void init()
	{
		gridView = findViewById(R.id.gridview);
		photosPaths = new ArrayList<String>();
		new GetHiddenPhotos().execute();

	}

	public void addButtonClicked()
	{
		// In selection mode the same menu item acts as unlock and then returns the icon to add.
		if (enableSelectionMode)
		{
			onUnlockClicked();
			enableSelectionMode = false;
			mOptionsMenu.findItem(R.id.add).setIcon(R.drawable.ic_add_white);
		} else
		{
			Intent intent = new Intent(PhotoLockedActivity.this,
					PhotosSelectionActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (isRefresh)
		{
			init();
			isRefresh = false;
		}
	}

	/**
	 * Caches the two child views of a recycled cell so getView skips repeated lookups.
	 */
	static class ViewHolder
	{
		ImageView thumbnailImageView;
		ImageButton mCheckBox;

	}

	public class ImageAdapter extends ArrayAdapter<String>
	{
		Context mContext;
		LayoutInflater mInflater;
		SparseBooleanArray booleanArray;
		ArrayList<String> mList;

		public ImageAdapter(Context context, int resoureid,
							ArrayList<String> list)
		{
			super(context, resoureid, list);
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
			booleanArray = new SparseBooleanArray();
			this.mList = list;
		}

		/**
		 * Checked state is keyed by position, so the result keeps list order; for example,
		 * positions 0 and 2 checked in [a, b, c] gives [a, c].
		 */
		public ArrayList<String> getCheckedItems()
		{
			ArrayList<String> mTempArry = new ArrayList<String>();

			for (int i = 0; i < mList.size(); i++)
			{
				if (booleanArray.get(i))
				{
					mTempArry.add(mList.get(i));
				}
			}

			return mTempArry;
		}

		public Integer getCheckedcounts()
		{
			// Counting starts at 1, so the result is the checked count plus one; for example, two
			// checked items give 3.
			Integer in = 1;
			for (int i = 0; i < mList.size(); i++)
			{
				if (booleanArray.get(i))
				{
					in++;
				}
			}

			return in;
		}

		/**
		 * Gives the true number of checked positions; the click handler uses it to leave selection
		 * mode at zero.
		 */
		public Integer getCheckedCountForTextView()
		{
			Integer in = 0;
			for (int i = 0; i < mList.size(); i++)
			{
				if (booleanArray.get(i))
				{
					in++;
				}
			}

			return in;
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.imagegrid, null);
				holder = new ViewHolder();
				holder.thumbnailImageView = convertView
						.findViewById(R.id.thumbnailImageView);
				holder.mCheckBox = convertView
						.findViewById(R.id.rememberMeCheckBox);
				convertView.setTag(holder);
			} else
			{
				// view already defined, retrieve view holder
				holder = (ViewHolder) convertView.getTag();
			}
			String path = mList.get(position);
			try {
				imageLoader.displayImage("file://" + path, holder.thumbnailImageView, options);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Visibility is set on every bind because a recycled cell still carries the badge
			// state of its previous position.
			boolean checkState = booleanArray.get(position);
			if (checkState)
			{
				holder.mCheckBox.setVisibility(View.VISIBLE);

			} else
			{
				holder.mCheckBox.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (enableSelectionMode)
					{
						boolean value = booleanArray.get(position);
						ImageButton btn = v
								.findViewById(R.id.rememberMeCheckBox);
						if (value)
						{
							btn.setVisibility(View.GONE);
						}
						if (!value)
						{
							btn.setVisibility(View.VISIBLE);
						}

						// The badge is updated first, then the stored state is flipped for this
						// position.
						booleanArray.put(position, !value);

						int count = getCheckedCountForTextView();

						// Unchecking the last item ends selection mode and restores the add icon.
						if (count == 0)
						{
							enableSelectionMode = false;
							mOptionsMenu.findItem(R.id.add).setIcon(
									R.drawable.ic_add_white);
						}

					} else
					{
						Intent intent = new Intent(mContext,
								FullScreenViewActivity.class);
						// The viewer gets the whole path list plus the tapped index.
						intent.putExtra("MediaObjects", mList);
						intent.putExtra("Position", position);
						startActivityForResult(intent,1);
					}

				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					// Turning the mode on before performClick makes the long-pressed cell go
					// through the click path and become the first checked item.
					enableSelectionMode = true;
					mOptionsMenu.findItem(R.id.add).setIcon(R.drawable.ic_unlock);
					v.performClick();
					return true;
				}
			});
			return convertView;

		}

	}

	public class GetHiddenPhotos extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// listFiles returns null when the path is not a readable directory, which leaves the
			// list empty.
			File file = new File(PhotosSelectionActivity.hideImage);

			File[] list = file.listFiles();
			if (list != null)
			{
				for (int i = 0; i < list.length; i++)
				{
					File subfile = list[i];
					photosPaths.add(subfile.getPath());
					Log.d("333", subfile.getPath());

				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			// A new adapter is built on each load, so any earlier checks are dropped.
			imageAdapter = new ImageAdapter(PhotoLockedActivity.this,
					R.layout.imagegrid, photosPaths);
			gridView.setAdapter(imageAdapter);
		}
	}

	public void onUnlockClicked()
	{
		if (imageAdapter != null)
		{
			ArrayList<String> mTempArry = imageAdapter.getCheckedItems();
			// An empty selection only shows a toast; no task starts.
			if (mTempArry.size() > 0)
			{
				new Unlockphotos(mTempArry).execute();
			} else
			{
				Toast.makeText(PhotoLockedActivity.this, "Select at least one photo", Toast.LENGTH_LONG).show();

			}
		}
	}

	public class Unlockphotos extends AsyncTask<Void, String, Void>
	{
		ArrayList<String> mTempArry;
		public Unlockphotos(ArrayList<String> mTempArry)
		{
			this.mTempArry = mTempArry;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Any failure creating or showing the dialog is ignored.
			try
			{
				loading = new ProgressDialog(PhotoLockedActivity.this);
				loading.setMessage("Unhiding photos... ");
				loading.show();

			} catch (Exception e)
			{

			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			int totalFilesToMove = mTempArry.size();
			int filesmoved = 0;

			ImageManager imageManager = new ImageManager(
					PhotoLockedActivity.this);

			for (int i = 0; i < mTempArry.size(); i++)
			{
				File fileInVault = new File(mTempArry.get(i));
				// The original location is looked up by file name alone.
				String orgPath = imageManager.originalPath(fileInVault.getName());
				String parentDir;
				// TextUtils.isEmpty covers both null and "", so an unknown origin falls back to
				// the external storage root.
				if (!TextUtils.isEmpty(orgPath))
				{
					File tempFile = new File(orgPath);
					parentDir = tempFile.getParent();

				} else
				{
					parentDir = Environment.getExternalStorageDirectory().getPath();
				}
				createdir(parentDir);

				// The file keeps its name. When renameTo returns false, the file stays hidden, its
				// record is kept and it is not counted.
				File newfilee = new File(parentDir + "/" + fileInVault.getName());
				if (fileInVault.renameTo(newfilee))
				{
					ContentValues values = new ContentValues();

					// Registering the new path lets the media store list the restored photo.
					values.put(MediaStore.Images.Media.DATA, newfilee.getPath());
					values.put(MediaStore.Images.Media.DATE_TAKEN, newfilee.lastModified());

					ContentResolver contentResolver = getContentResolver();
					contentResolver.insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					getContentResolver().notifyChange(
							Uri.parse("file://" + newfilee.getPath()), null);

					filesmoved++;


					// The progress text counts only successful moves, for example "2/5".
					publishProgress(filesmoved + "/" + totalFilesToMove);
					// The database record is removed only after a successful move.
					imageManager.deletePath(fileInVault.getName());

				}

			}
			imageManager.closeDB();

			// KitKat and later request a scan of the storage root; older versions send a
			// media-mounted broadcast instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			} else
			{
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}


			return null;
		}

		@Override
		protected void onProgressUpdate(String... values)
		{

			super.onProgressUpdate(values);
			// Runs on the main thread and uses the dialog made in onPreExecute, prefixing the
			// count, for example "2/5 Unhiding photos... ".
			loading.setMessage("" + values[0] + " Unhiding photos... ");
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			try
			{
				if (loading.isShowing())
				{
					loading.dismiss();
				}
			} catch (Exception e)
			{

			}

			// Reloading the folder drops the moved photos from the grid.
			init();
			Toast.makeText(PhotoLockedActivity.this, "Photos unhidden done", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Creates the folder and any missing parents; a failure is only printed, and the move that
	 * follows then fails.
	 */
	public void createdir(String dirpath)
	{
		File dir = new File(dirpath);
		if (!dir.exists() || !dir.isDirectory())
		{
			// create new folder now.
			try
			{
				if (dir.mkdirs())
				{
					System.out.println("Directory created");
				} else
				{
					System.out.println("Directory is not created");
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate menu resource file.
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mOptionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle presses on the action bar items
		switch (item.getItemId())
		{
			case R.id.add:

				addButtonClicked();

				return true;
			case android.R.id.home:
				{
					finish();
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
